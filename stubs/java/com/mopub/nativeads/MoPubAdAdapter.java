// Stand-in for the MoPub SDK's MoPubAdAdapter: wraps the app's adapter and shows its rows. No ad is ever
// requested, so no ad row is placed and positions map one to one. TimelineHelper reads mStreamAdPlacer by
// reflection.
package com.mopub.nativeads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Passes each call on to the wrapped adapter at the same position. Unlike MoPub's adapter, it adds
 * no ad rows or ad view types and ignores the context.
 */
public class MoPubAdAdapter extends BaseAdapter {
    private final Adapter mOriginalAdapter;
    private final MoPubStreamAdPlacer mStreamAdPlacer = new MoPubStreamAdPlacer();

    public MoPubAdAdapter(Context context, Adapter originalAdapter) {
        mOriginalAdapter = originalAdapter;
    }

    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
        mStreamAdPlacer.registerAdRenderer(adRenderer);
    }

    /**
     * True only when something has been put into the placer's placement data, which this stub
     * never does by itself.
     */
    public boolean isAd(int position) {
        return mStreamAdPlacer.getAdData(position) != null;
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    public int getAdjustedPosition(int originalPosition) {
        return originalPosition;
    }

    /** Selects the row of the app's adapter at originalPosition. */
    public void setSelection(ListView listView, int originalPosition) {
        listView.setSelection(getAdjustedPosition(originalPosition));
    }

    public void destroy() {
        mStreamAdPlacer.destroy();
    }

    @Override
    public int getCount() {
        return mOriginalAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mOriginalAdapter.getItem(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return mOriginalAdapter.getItemId(getOriginalPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mOriginalAdapter.getView(getOriginalPosition(position), convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return mOriginalAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mOriginalAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mOriginalAdapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !(mOriginalAdapter instanceof ListAdapter) || ((ListAdapter) mOriginalAdapter).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return !(mOriginalAdapter instanceof ListAdapter) || ((ListAdapter) mOriginalAdapter).isEnabled(getOriginalPosition(position));
    }

    // The list observes the app's adapter directly, so its notifyDataSetChanged() reaches the list.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mOriginalAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mOriginalAdapter.unregisterDataSetObserver(observer);
    }
}
