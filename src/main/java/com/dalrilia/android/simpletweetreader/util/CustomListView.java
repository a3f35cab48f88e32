/*
 * A ListView that reports touches to its activity for swipe handling and restores a scroll
 * position in a list mixed with native ads. restoreScrollPosition finds the target row through the
 * post adapter. For rows from 50 on, adjustSelectionForAds uses reflection on the ad placer to
 * fill ad slots every 50 rows up to the target, then shifts the selection by the number of ads
 * placed.
 */
package com.dalrilia.android.simpletweetreader.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalrilia.android.simpletweetreader.SwipeRefreshTimelineActivity;
import com.dalrilia.android.simpletweetreader.timeline.HomeTimelineFragment;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.NativeAd;
import com.twitter.sdk.android.tweetui.TweetListAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CustomListView extends ListView {

    /**
     * Must be set through setActivity before any touch reaches the view, since both touch methods
     * call into it directly.
     */
    private SwipeRefreshTimelineActivity activity;
    private float lastX;
    private float lastY;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(SwipeRefreshTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up events that reach this method also go to handleSwipe with the start point saved on
        // the last down event; the event still goes on to ListView.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.handleSwipe(event, this.lastX, this.lastY);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.activity.handleSwipe(event, this.lastX, this.lastY);
                break;
            case MotionEvent.ACTION_UP :
                this.activity.handleSwipe(event, this.lastX, this.lastY);
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public boolean restoreScrollPosition(TweetListAdapter tweetListAdapter, List<Long> itemIdList, int selectFirstPos, MoPubAdAdapter moPubAdAdapter) {
        Log.d("KeepScrollPosition", "itemIdList : " + itemIdList);
        // With no saved ids there is nothing to find, so the list jumps to the top and the restore
        // counts as done.
        if (itemIdList == null || itemIdList.isEmpty()) {
            setSelection(0);
            return true;
        }

        // The code treats a negative index as a miss and returns false without moving the list.
        int position = tweetListAdapter.getTweetIndexes(itemIdList, selectFirstPos);
        Log.d("KeepScrollPosition", "position : " + position);
        if (position >= 0) {
            if (position == 0) {
                setSelection(0);
            } else if (position <= 49) {
                moPubAdAdapter.setSelection(this, position - 1);
            } else {
                adjustSelectionForAds(moPubAdAdapter, position);
            }
            return true;
        }

        return false;
    }

    public void adjustSelectionForAds(MoPubAdAdapter moPubAdAdapter, int selection) {
        Log.d("KeepScrollPosition", "reflection : moPubAdAdapter.getCount() : " + moPubAdAdapter.getCount());
        // The last fragment in the manager is taken as the current tab; it decides whether the
        // slot at 0 counts.
        List<Fragment> fragList = activity.getSupportFragmentManager().getFragments();
        Fragment tab = fragList.get(fragList.size() - 1);

        // The placer's private placement data and its placeAd and tryPlaceAd methods are reached
        // through reflection with access checks turned off.
        MoPubStreamAdPlacer streamAdPlacer = TimelineHelper.getInstance().getStreamAdPlacer(moPubAdAdapter);
        Object placementData = getPlacementData(streamAdPlacer);
        Method placeAdMethod = getPlaceAdMethod(placementData);

        Method tryPlaceAdMethod = getTryPlaceAd();

        // 選択位置より前に入る広告を配置し直し、その数だけ選択位置をずらす
        int adNum = 0;
        try {
            // Slot 0 is used only on the home timeline tab; if it is empty, tryPlaceAd is asked to
            // fill it, and the ad is read again only when that call reports success.
            NativeAd nativeAd0 = (NativeAd) streamAdPlacer.getAdData(0);
            if(tab instanceof HomeTimelineFragment) {
                if (nativeAd0 == null) {
                    boolean canBeReplace = (boolean) tryPlaceAdMethod.invoke(streamAdPlacer, 0);
                    if (canBeReplace) {
                        nativeAd0 = (NativeAd) streamAdPlacer.getAdData(0);
                    }
                }

                if (nativeAd0 != null) {
                    adNum++;
                    Log.d("KeepScrollPosition", "reflection : getNativeAd0 : " + nativeAd0);
                }
            }

            NativeAd nativeAd50 = (NativeAd) streamAdPlacer.getAdData(50);
            if (nativeAd50 == null) {
                boolean canBeReplace = (boolean) tryPlaceAdMethod.invoke(streamAdPlacer, 50);
                if (canBeReplace) {
                    nativeAd50 = (NativeAd) streamAdPlacer.getAdData(50);
                }
            }

            if(nativeAd50 != null) {
                adNum++;
                Log.d("KeepScrollPosition", "reflection : nativeAd50 : " + nativeAd50);
            } else if (nativeAd0 != null) {
                    placeAdMethod.invoke(placementData, 50, nativeAd0);
                    adNum++;
                    nativeAd50 = nativeAd0;
                    Log.d("KeepScrollPosition", "reflection : nativeAd50 : " + "null");
            }

            if (nativeAd0 != null || nativeAd50 != null) {
                // Fills slots 100, 150 and onward up to the target's adjusted position, which is
                // read again on each pass so newly placed ads can raise it; multiples of 100 take
                // the slot-0 ad when there is one.
                for (int i = 100; i <= moPubAdAdapter.getAdjustedPosition(selection); i += 50) {
                    if (i % 100 == 0 && nativeAd0 != null) {
                        placeAdMethod.invoke(placementData, i, nativeAd0);
                        Log.d("KeepScrollPosition", "reflection : placeNativeAd0 : " + i);
                    } else {
                        placeAdMethod.invoke(placementData, i, nativeAd50);
                        Log.d("KeepScrollPosition", "reflection : placeNativeAd50 : " + i);
                    }
                    adNum++;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.d("KeepScrollPosition", "reflection : " + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.d("KeepScrollPosition", "reflection : " + e);
        }
        Log.d("KeepScrollPosition", "adNum : " + adNum);

        // Example: target 120 on the home tab with ads at 0 and 50 gives adNum 2, plus one at 100,
        // so 3 if the adjusted position stays under 150, and the selection becomes 120 + 3 - 1 =
        // 122.
        int newSelection = selection + adNum - 1;
        // Multiples of 50 are the slots this method fills with ads, so a selection that lands on
        // one steps back a row.
        if(newSelection % 50 == 0) {
            newSelection -= 1;
        }
        Log.d("KeepScrollPosition", "adjustedPosition : " + newSelection);
        setSelection(newSelection);
        Log.d("KeepScrollPosition", "reflection : moPubAdAdapter.getCount() : " + moPubAdAdapter.getCount());
    }

    /**
     * Reads the placer's private mPlacementData field; if reading fails after the field is found,
     * the error is logged and null is returned.
     */
    private Object getPlacementData(MoPubStreamAdPlacer streamAdPlacer) {
        Object placementData = null;
        Field placementDataField = null;
        try {
            placementDataField = streamAdPlacer.getClass().getDeclaredField("mPlacementData");
            placementDataField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Log.d("KeepScrollPosition", "reflection : " + e);
        }
        try {
            placementData = placementDataField.get(streamAdPlacer);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.d("KeepScrollPosition", "reflection : " + e);
        }
        return placementData;
    }

    private Method getPlaceAdMethod(Object placementData) {
        Method placeAdMethod = null;
        try {
            placeAdMethod = placementData.getClass().getDeclaredMethod("placeAd", int.class, NativeAd.class);
            placeAdMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.d("KeepScrollPosition", "reflection : " + e);
        }
        return placeAdMethod;
    }

    /**
     * Looks up tryPlaceAd(int) on MoPubStreamAdPlacer itself rather than on the placer's runtime
     * class, and logs and returns null if it is absent.
     */
    private Method getTryPlaceAd() {
        Method tryPlaceAdMethod = null;
        try {
            tryPlaceAdMethod = MoPubStreamAdPlacer.class.getDeclaredMethod("tryPlaceAd", int.class);
            tryPlaceAdMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.d("KeepScrollPosition", "reflection : " + e);
        }
        return tryPlaceAdMethod;
    }
}
