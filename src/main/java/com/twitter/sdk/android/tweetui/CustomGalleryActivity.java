/*
 * Shows a tweet's media in a swipeable ViewPager, colors the status bar and pager from the app's
 * theme settings, and lets the user save the current image. onCreate reads a GalleryItem from the
 * intent and builds the pager and toolbar. A page listener sends scribe impressions and
 * navigations through scribeController, and swipe-to-dismiss and back both send a dismiss event
 * before closing. Saving runs from the toolbar menu through a storage permission check to
 * saveImage, where Picasso loads the large image into imageTarget. Its callback writes a JPEG on
 * the main thread, either straight to a file or through MediaStore depending on API level. The
 * TimelineSettings instance is stored in the saved state and reinstalled as the shared instance
 * when the activity is re-created.
 */
package com.twitter.sdk.android.tweetui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.MyApplication;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Gallery screen that applies the app's theme colors and can save the shown image.
 */
public class CustomGalleryActivity extends Activity {
    /**
     * Set in onCreate from readGalleryItem; saveImage and scribeItemAt index its entities by pager
     * position, so both need onCreate to have run first.
     */
    GalleryItem galleryItem;
    /**
     * Starts as the shared instance; onCreate replaces it with the copy from saved state when the
     * activity is re-created.
     */
    private TimelineSettings utilCommon = TimelineSettings.getInstance();
    private TimelineHelper crashReporter = TimelineHelper.getInstance();
    GalleryScribeClient scribeController;

    /**
     * Built once in the constructor and reused by every save; Picasso keeps only a weak reference
     * to a Target, so this field keeps the callback alive until the load finishes.
     */
    private com.squareup.picasso.Target imageTarget;


    /**
     * Resolves and creates the target folder before any load: up to API 29 it is an app-named
     * subfolder of the public Pictures directory, above that an app-named subfolder of the app's
     * own external Pictures directory. A SecurityException is printed and rethrown, so it escapes
     * the constructor.
     */
    private  com.squareup.picasso.Target createImageTarget(){
        Log.d("picassoImageTarget"," picassoImageTarget");
        File directory;
        if (Build.VERSION.SDK_INT  <= 29) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ File.separator + MyApplication.getAppContext().getString(R.string.app_name));
        }else{
            directory = new File(MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + MyApplication.getAppContext().getString(R.string.app_name));
        }

        try {
            // A false result from mkdirs is not treated as an error here; a direct file write into
            // the missing folder then fails with an IOException in the save callback.
            if (!directory.exists()) {
                if (directory.mkdirs()) {
                    Log.d("picassoImageTarget", " directory has been made.");
                }
            }
        } catch (SecurityException se) {
            se.printStackTrace();
            throw se;
        }
        // Posting to the main looper runs the write and the Toast on the UI thread, whichever
        // thread delivers the bitmap.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Effectively final copy so the anonymous Target can capture the folder chosen above.
        final File targetDir = directory;
        return new com.squareup.picasso.Target() {
            @Override
            public void onBitmapFailed(Drawable drawable) { }

            @Override
            public void onPrepareLoad(Drawable drawable) { }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom source) {
                // Names the file from the local time to the second, e.g. a save at 14:05:09 gives
                // IMG_yyyyMMdd_140509.jpg with that day's date, so two saves in the same second
                // share a name.
                String imagePath = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                String attachName = targetDir.getAbsolutePath() + File.separator + imagePath;

                final String filePath = attachName;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //saving bitmap image to a file
                        File mediaFile = new File(filePath);
                        FileOutputStream writer = null;
                        try {
                            // Below API 29 the bitmap goes straight to filePath; from API 29 on, a
                            // MediaStore row is inserted under Pictures/<app name> with the same
                            // display name and its stream is used, so filePath then only appears
                            // in logs.
                            if(Build.VERSION.SDK_INT < 29){
                                writer = new FileOutputStream(mediaFile);
                            }else {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_name));
                                values.put(MediaStore.Images.Media.TITLE, imagePath);
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, imagePath);
                                // MediaStore stores DATE_ADDED in seconds since the epoch, hence
                                // the division of the millisecond clock by 1000.
                                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);

                                Uri externalUri = getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                                writer = (FileOutputStream) getContentResolver().openOutputStream(externalUri);
                            }

                            // JPEG at quality 100; a false result from compress becomes an
                            // IOException so the catch below logs it and returns before the Toast.
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, writer)) {
                                throw new IOException("JPEG not written: " + filePath);
                            }
                            writer.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("picassoImageTarget", "AttachName : " + filePath);
                            // The finally block still runs on this early return, so the stream is
                            // closed on failure too.
                            return;
                        }finally{
                            // A failure to close is only printed; by this point flush has
                            // succeeded, so the code still goes on to the scan and the Toast.
                            try{
                                if (writer != null) {
                                    writer.close();
                                }
                            }catch(IOException e){
                                e.printStackTrace();
                            }
                        }

                        Log.i("image", "image saved to >>>" + mediaFile.getAbsolutePath());
                        // scan the image so that it is shown in the gallery
                        if(Build.VERSION.SDK_INT < 29) {
                            scanMediaFile(filePath);
                        }

                        Toast.makeText(CustomGalleryActivity.this, R.string.Saved, Toast.LENGTH_LONG).show();

                    }
                });
            }
        };
    }
    /**
     * Broadcasts a media scanner request for the file URI so the new image becomes visible to
     * gallery apps.
     */
    private void scanMediaFile(String photoPath) { Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); File file = new File(photoPath); Uri contentUri = Uri.fromFile(file); mediaScanIntent.setData(contentUri); sendBroadcast(mediaScanIntent); }
    /**
     * Saves the page the pager currently shows; appending ":large" to the HTTPS media URL requests
     * the large size, and the result arrives later in imageTarget.
     */
    private void saveImage(){
        ViewPager viewPager = findViewById(R.id.tw__view_pager);
        com.twitter.sdk.android.core.models.MediaEntity mediaEntity = galleryItem.entities.get(viewPager.getCurrentItem());
        com.squareup.picasso.Picasso.with(this).load(mediaEntity.mediaUrlHttps + ":large").into(imageTarget);
    }

    /**
     * The save target and scribe client are built at construction, before attachBaseContext and
     * onCreate. If creating the client throws IllegalStateException, the trace is logged,
     * initializeTwitterSdk is called with the application context, and the client is created
     * again; a second failure propagates.
     */
    public CustomGalleryActivity() {
        super();
        imageTarget = createImageTarget();
        try {
            scribeController = new GalleryScribeClientImpl(TweetUi.getInstance());
        }catch(IllegalStateException e){
            final StringWriter sw = new StringWriter();

            // 例外スタックトレースを文字列に変換
            e.printStackTrace(new PrintWriter(sw));

            String errDetail = sw.toString();
            Log.e("TweetUi", "CustomGalleryActivity() : " + errDetail);

            // 初期化をやり直してから再度生成する
            crashReporter.initializeTwitterSdk(MyApplication.getAppContext());

            scribeController = new GalleryScribeClientImpl(TweetUi.getInstance());
        }
    }

    // 言語情報登録をオーバーライド
    @Override
    public void attachBaseContext(Context newBase) {
        // Reads "userLocaleNum" from the "DataSave" preferences (-1 when absent), passes it to
        // setSelectedTheme, and attaches the context returned by wrapWithLocale, so this
        // activity's resources come from that wrapped context.
        Log.d("KeepScrollPosition", "changeLang():CGA:attachBaseContext:"+newBase);
        SharedPreferences prefs = newBase.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        int userLocaleNum = prefs.getInt("userLocaleNum", -1);
        utilCommon.setSelectedTheme(userLocaleNum);
        super.attachBaseContext(utilCommon.wrapWithLocale(newBase));
    }

    /**
     * An intent carrying "MEDIA_ENTITY" yields a one-page gallery with id 0 starting at position
     * 0; otherwise the "GALLERY_ITEM" extra is returned as is, which is null if that extra is
     * absent.
     */
    GalleryItem readGalleryItem() {
        com.twitter.sdk.android.core.models.MediaEntity entity = (com.twitter.sdk.android.core.models.MediaEntity) getIntent().getSerializableExtra("MEDIA_ENTITY");
        if(entity != null){
            return new GalleryItem(0, Collections.singletonList(entity));
        }else{
            return (GalleryItem) getIntent().getSerializableExtra("GALLERY_ITEM");
        }
    }

    /**
     * pageIndex starts at -1, meaning no impression sent yet; it is shared by both callbacks below
     * and only counts upward.
     */
    ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            int pageIndex = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first callback at position 0 with zero offset logs an impression for page 0
                // and moves pageIndex to 0, so this branch fires at most once.
                if (pageIndex == -1 && position == 0 && positionOffset == 0) {
                    scribeItemAt(position);
                    pageIndex++;
                }
            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }

            @Override
            public void onPageSelected(int position) {
                // From the second page on, the navigate event for the page being left comes before
                // the new impression. Example: open at page 0, then swipe to page 1: impression(0)
                // with pageIndex 0, then navigate, pageIndex 1, impression(1).
                if (pageIndex >= 0) {
                    endScribe();
                }
                pageIndex++;
                scribeItemAt(position);
            }
        };
    }

    com.twitter.sdk.android.tweetui.internal.SwipeToDismissTouchListener.Callback createDismissListener() {
        return new com.twitter.sdk.android.tweetui.internal.SwipeToDismissTouchListener.Callback() {
            @Override
            public void onMove(float percentComplete){
                // NOOP
            }

            // Sends the dismiss event, closes, and plays the slide-out animation with no enter
            // animation, matching the back button.
            @Override
            public void onDismiss() {
                dismissGallery();
                finish();
                overridePendingTransition(0, R.anim.tw__slide_out);
            }
        };
    }

    void dismissGallery() {
        scribeController.dismiss();
    }

    void scribeItemAt(int position) {
        // position must be a valid index into entities; the scribe item pairs the gallery id with
        // that entity.
        com.twitter.sdk.android.core.models.MediaEntity entity = galleryItem.entities.get(position);
        com.twitter.sdk.android.core.internal.scribe.ScribeItem item = com.twitter.sdk.android.core.internal.scribe.ScribeItem.fromMediaEntity(galleryItem.id, entity);
        scribeController.impression(item);
    }

    void endScribe() {
        scribeController.navigate();
    }

    void startScribe() {
        scribeController.show();
    }

    @Override
    public void onBackPressed() {
        // Same dismiss event and exit animation as a swipe dismissal, so both ways out are logged
        // alike.
        dismissGallery();
        super.onBackPressed();
        overridePendingTransition(0, R.anim.tw__slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // If the superclass throws IllegalStateException, the trace is logged and restartApp
            // is called, and the method then carries on building the screen.
            super.onCreate(savedInstanceState);
        }catch(IllegalStateException e) {
            final StringWriter sw = new StringWriter();

            // 例外スタックトレースを文字列に変換
            e.printStackTrace(new PrintWriter(sw));

            String errDetail = sw.toString();
            Log.e("TweetUi", "onCreate(savedInstanceState) : " + errDetail);
            crashReporter.restartApp(CustomGalleryActivity.this);
        }
        setContentView(R.layout.custom_tw__gallery_activity);

        galleryItem = readGalleryItem();
        // The show event is sent only on first creation, not on re-creation; on re-creation the
        // stored settings replace the field and are installed as the shared instance.
        if(savedInstanceState == null){
            startScribe();
        }else{
            utilCommon = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            utilCommon.setInstance(utilCommon);
        }
        // ステータスバーの色
        if (utilCommon.getThemeColor() == TimelineSettings.primaryDarkBlueColor) {
            // First of a chain keyed on the theme color: dark blue is checked first, so it keeps
            // its color even when getDefaultNightMode returns 2, while any other theme with that
            // night mode gets the dark black color. Plain blue and unmatched colors keep the
            // window's default.
            getWindow().setStatusBarColor(getResources().getColor(R.color.darkBlueColorPrimaryDark));
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryDarkBlackColor || androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2){
            getWindow().setStatusBarColor(getResources().getColor(R.color.darkBlackColorPrimaryDark));

        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryBlueColor){
            // 既定の色のまま
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryBlueLightColor){
            getWindow().setStatusBarColor(getResources().getColor(R.color.blueLightColorPrimaryDark));
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryGreenColor){
            getWindow().setStatusBarColor(getResources().getColor(R.color.greenColorPrimaryDark));
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryYellowColor){
            getWindow().setStatusBarColor(getResources().getColor(R.color.yellowColorPrimaryDark));
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryOrangeColor){
            getWindow().setStatusBarColor(getResources().getColor(R.color.orangeColorPrimaryDark));
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryBrownColor){
            getWindow().setStatusBarColor(getResources().getColor(R.color.brownColorPrimaryDark));
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryPinkColor){
            getWindow().setStatusBarColor(getResources().getColor(R.color.pinkColorPrimaryDark));
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryPurpleColor){
            getWindow().setStatusBarColor(getResources().getColor(R.color.purpleColorPrimaryDark));
        }else if(utilCommon.getThemeColor() == TimelineSettings.primaryBlackColor){
            getWindow().setStatusBarColor(getResources().getColor(R.color.blackColorPrimaryDark));
        }

        // The adapter receives the dismiss callback, so swiping a page away closes the whole
        // gallery.
        GalleryAdapter galleryAdapter = new GalleryAdapter(this, createDismissListener());
        galleryAdapter.addAll(galleryItem.entities);

        ViewPager viewPager = findViewById(R.id.tw__view_pager);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.tw__gallery_page_margin));
        viewPager.addOnPageChangeListener(createPageChangeListener());
        viewPager.setAdapter(galleryAdapter);
        // Opens at the item's starting position; every index used later comes from this same
        // entities list.
        viewPager.setCurrentItem(galleryItem.position);

        // Only the dark blue theme changes the pager background; other themes keep the layout's
        // color.
        if (utilCommon.getThemeColor() == TimelineSettings.primaryDarkBlueColor) {
            // スクリーンの背景色
            viewPager.setBackgroundColor(TimelineSettings.screenBgDarkBlueColor);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        utilCommon.applyToolbarPopupTheme(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes directly, without the dismiss event or slide-out animation that back and
                // swipe use.
                finish();
            }
        });

        toolbar.inflateMenu(R.menu.gallery);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // With permission already granted the image is saved at once; otherwise request
                // code 10 is used, which onRequestPermissionsResult matches. True marks the save
                // item as handled; other items return false.
                if(menuItem.getItemId() == R.id.save){
                    if (androidx.core.content.ContextCompat.checkSelfPermission(CustomGalleryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED) {
                        saveImage();
                    }else{
                        androidx.core.app.ActivityCompat.requestPermissions(CustomGalleryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    }
                    return true;
                }else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Saves only if the first result is a grant; a denial or an empty result does
                // nothing, and other request codes fall through the switch untouched.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
            return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current shared instance rather than the field, under the key onCreate reads
        // back.
        outState.putSerializable("UtilCommon", TimelineSettings.getInstance());
    }

    /**
     * Serializable bundle of a scribe id, the page to show first, and the media list, passed in
     * the "GALLERY_ITEM" extra, so the list and its entities are serialized along with it.
     */
    public static class GalleryItem implements Serializable {
        final public long id;
        final public int position;
        final public List<com.twitter.sdk.android.core.models.MediaEntity> entities;

        /**
         * Creates a GalleryItem with an id of 0L.
         *
         * @param position the position to show first
         * @param entities the entities available for page views
         */
        public GalleryItem(int position, List<com.twitter.sdk.android.core.models.MediaEntity> entities) {
            this(0L, position, entities);
        }

        /**
         * Creates a GalleryItem
         *
         * @param id       an identifier for the gallery used for scribing.
         * @param position the position to show first
         * @param entities the entities available for page views
         */
        public GalleryItem(long id, int position, List<com.twitter.sdk.android.core.models.MediaEntity> entities) {
            this.id = id;
            this.position = position;
            this.entities = entities;
        }
    }
}
