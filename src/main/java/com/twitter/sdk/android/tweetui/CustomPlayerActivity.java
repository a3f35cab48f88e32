/*
 * Plays one video passed in the PLAYER_ITEM extra through a PlayerController with
 * swipe-to-dismiss, and, for URLs that are not m3u or m3u8 playlists, offers a save menu that
 * downloads the file with DownloadManager and copies it into a Movies folder. The save path runs
 * from the menu click or a permission grant to generateFileName and then startDownload, which
 * stores downloadFile, query and downloadId in fields. downloadReceiver reads those fields when
 * ACTION_DOWNLOAD_COMPLETE arrives, then retries, or copies the finished file and registers it
 * with MediaStore. parseUrl has to run before generateFileName because the file name and MIME type
 * come from the extension and mimeType it sets.
 */
package com.twitter.sdk.android.tweetui;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.MyApplication;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.tweetui.internal.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomPlayerActivity extends Activity {
    /**
     * Created in onCreate; onPause, onResume and onDestroy forward to it, so those callbacks
     * assume onCreate reached the PlayerController constructor.
     */
    PlayerController dismissHandler;

    /**
     * Static, so each new instance replaces the logger that every instance uses through
     * logScribeItem.
     */
    static VideoScribeCallback scribeLogger;
    /**
     * Taken from the singleton at construction; onCreate replaces it with the saved copy when the
     * activity is recreated.
     */
    private TimelineSettings settings = TimelineSettings.getInstance();
    private TimelineHelper helper = TimelineHelper.getInstance();
    private DownloadManager downloadManager;
    /**
     * Set by each enqueue; the receiver filters by the id carried in the broadcast, not by this
     * field.
     */
    private long downloadId;
    /**
     * Recreated by startDownload and reused by the receiver, which narrows it to the broadcast's
     * id before querying.
     */
    private DownloadManager.Query query;
    /**
     * Cache file the DownloadManager writes to; the receiver copies from it and deletes it once
     * the copy succeeds.
     */
    private File downloadFile;
    private String fileName = "";
    /**
     * Counts failed or unmatched completions across all downloads of this instance and is never
     * reset, so at most three retries run in total.
     */
    private int retryCount = 0;
    /**
     * Set once in onCreate from the extension; when true the save menu is never inflated.
     */
    private boolean isStream = false;
    /**
     * Filled by parseUrl and written into MediaStore rows; stays null when MimeTypeMap does not
     * know the extension.
     */
    private String mimeType = "";
    /**
     * Filled by parseUrl and appended to the generated file name.
     */
    private String extension = "";

    /**
     * Looks up the finished download by the id in the broadcast and acts on its status: FAILED, or
     * no matching row, triggers retryDownload while retryCount is below 3; SUCCESSFUL moves the
     * file into storage; PAUSED, PENDING and RUNNING are ignored.
     */
    private BroadcastReceiver downloadReceiver
            = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Falls back to -1 when the broadcast carries no id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.d("xxx", "End Download download Id = " + downloadId);
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    Log.d("status", Integer.toString(status));
                    Log.d("reason", Integer.toString(reason));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // retryCount starts at 0, so if every attempt fails the counter goes
                            // 1, 2, 3 and the fourth failure stops retrying.
                            if(retryCount<3) {
                                retryCount++;
                                retryDownload();
                            }
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            // Only a file present in the cache dir is copied; otherwise the
                            // completion is just logged.
                            if (downloadFile.exists()) {
                                File appDir = null;
                                // The first removable volume wins; null entries are skipped
                                // because getExternalFilesDirs returns null for volumes that are
                                // not available.
                                for (File entry : getExternalFilesDirs(null)) {
                                    if (entry != null && Environment.isExternalStorageRemovable(entry)) {
                                        // Cuts the app-specific path at the first "files", e.g.
                                        // "/storage/card/Android/data/pkg/files" becomes
                                        // "/storage/card/Android/data/pkg/", to which the app-name
                                        // folder is appended.
                                        String externalDir = entry.getPath().substring(0, entry.getPath().indexOf("files"));
                                        appDir = new File(externalDir + File.separator + getString(R.string.app_name));
                                        break;
                                    }
                                }

                                File saveFile = null;
                                if (appDir != null) {
                                    try {
                                        // A failed mkdirs is only printed; on SDK below 29 the
                                        // copy into the missing folder then fails and ends this
                                        // case. A SecurityException is rethrown after printing and
                                        // leaves onReceive.
                                        if (!appDir.exists()) {
                                            System.out.println("以下のデレクトリをさくせいします：" + appDir);
                                            if (appDir.mkdirs()) {
                                                System.out.println("ディレクトリの作成に成功しました");
                                            } else {
                                                System.out.println("ディレクトリの作成に失敗しました");
                                            }
                                        }
                                    } catch(SecurityException e){
                                        e.printStackTrace();
                                        throw e;
                                    }
                                    saveFile = new File(appDir.getPath() + File.separator + fileName);
                                } else {
                                    File movieDir;
                                    // Up to SDK 29 the shared public Movies folder is used; later
                                    // versions use the app-specific Movies folder.
                                    if (Build.VERSION.SDK_INT<=29) {
                                        movieDir = new File(
                                                Environment.getExternalStoragePublicDirectory(
                                                        Environment.DIRECTORY_MOVIES)
                                                        + File.separator +getString(R.string.app_name));
                                    } else {
                                        movieDir = new File(
                                                getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                                                        + File.separator +getString(R.string.app_name));
                                    }
                                    try {
                                        if (!movieDir.exists()) {
                                            System.out.println("以下のデレクトリをさくせいします：" + movieDir);
                                            if (movieDir.mkdirs()) {
                                                System.out.println("ディレクトリの作成に成功しました");
                                            } else {
                                                System.out.println("ディレクトリの作成に失敗しました");
                                            }
                                        }
                                    } catch(SecurityException e){
                                        e.printStackTrace();
                                        throw e;
                                    }

                                    saveFile = new File(movieDir.getPath() + File.separator
                                            + fileName);
                                }

                                // Below SDK 29 the file is copied by path and registered through
                                // the DATA column; from 29 a MediaStore row with RELATIVE_PATH
                                // Movies/<app name> is created and the bytes are written through
                                // its URI, so there saveFile only feeds the log line.
                                if (Build.VERSION.SDK_INT<29) {
                                    if (!copyDownloadedFile(saveFile)) {
                                        break;
                                    }
                                    insertMediaStore(saveFile.getPath());
                                } else {
                                    ContentValues values = new ContentValues();
                                    values.put(
                                            MediaStore.MediaColumns.MIME_TYPE,
                                            mimeType);
                                    values.put(
                                            MediaStore.MediaColumns.RELATIVE_PATH,
                                            Environment.DIRECTORY_MOVIES
                                                    + File.separator
                                                    + getString(R.string.app_name));

                                    String title = fileName;
                                    values.put(
                                            MediaStore.MediaColumns.TITLE,
                                            title);

                                    values.put(
                                            MediaStore.MediaColumns.DISPLAY_NAME,
                                            fileName);

                                    // DATE_ADDED is in seconds, hence the millisecond clock
                                    // divided by 1000.
                                    values.put(
                                            MediaStore.MediaColumns.DATE_ADDED,
                                            System.currentTimeMillis() / 1000);

                                    // Targets the primary external volume; the new row's file is
                                    // named by DISPLAY_NAME inside the RELATIVE_PATH folder.
                                    Uri uri = getContentResolver().insert(
                                            MediaStore.Video.Media.getContentUri(
                                                    MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                            values);
                                    try (InputStream is = new FileInputStream(downloadFile);
                                         OutputStream os = getContentResolver().openOutputStream(uri)) {

                                        // Copies in 4096-byte blocks; read returns -1 at end of
                                        // stream, and only the i bytes actually read are written.
                                        int blockSize = 4*1024;
                                        byte[] bytes = new byte[blockSize];
                                        int i = 0;
                                        while ((i = is.read(bytes)) != -1) {
                                            os.write(bytes, 0, i);
                                        }

                                        os.flush();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }

                                // A failed copy breaks out of the switch, so the cached download is
                                // deleted only after it has been copied.
                                downloadFile.delete();
                                System.out.println("Renamed:" + saveFile.getPath());
                                Toast.makeText(CustomPlayerActivity.this, R.string.Saved, Toast.LENGTH_LONG).show();
                            } else {
                                System.out.println("No File:" + downloadFile.getPath());
                            }

                            break;
                        }
                    }
                } else {
                    // No row for the id is treated like a failure, under the same cap of three
                    // retries.
                    if(retryCount<3) {
                        retryCount++;
                        retryDownload();
                    }
                }
                // Reached after every break above, since those breaks leave only the switch.
                c.close();
            }
        }
    };

    /**
     * Builds the static scribe logger. If TweetUi.getInstance throws IllegalStateException, the
     * stack trace is logged, the Twitter SDK is initialized with the application context, and the
     * logger is built once more; a second exception propagates.
     */
    public CustomPlayerActivity() {
        try {
            scribeLogger = new VideoScribeListener(TweetUi.getInstance());
        } catch (IllegalStateException e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter( stringWriter );
            e.printStackTrace( printWriter );
            String stack_trace_line = stringWriter.toString();
            Log.e("TweetUi", "CustomPlayerActivity() : " + stack_trace_line);
            helper.initializeTwitterSdk(MyApplication.getAppContext());
            scribeLogger = new VideoScribeListener(TweetUi.getInstance());
        }
    }

    /**
     * Builds "MOV_" plus the local time to the second plus "." plus extension, e.g. extension
     * "mp4" gives "MOV_", the 15-character yyyyMMdd_HHmmss stamp and ".mp4"; an empty extension
     * leaves a trailing dot.
     */
    private void generateFileName() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        // 名前の重複チェックが必要
        fileName = "MOV_" + simpleDate.format(now) + "."+extension;
    }

    /**
     * Used below SDK 29 to add the copied file to the video collection by its absolute path.
     */
    private void insertMediaStore(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATA, path);
        getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Needs fileName set first, since it names the cache file, and replaces downloadFile, query,
     * downloadManager and downloadId on each call.
     */
    private void startDownload(String url){
        String fileDir = getExternalCacheDir().getPath() + File.separator + fileName;
        downloadFile = new File(fileDir);

        // Removes a leftover file of the same name before the new download is enqueued.
        if(downloadFile.exists()){
            downloadFile.delete();
        }

        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

        query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_FAILED);
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        Uri uri = Uri.parse(url);
        DownloadManager.Request req = new DownloadManager.Request(uri);
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        // The destination is the app's external cache dir, where the receiver later finds
        // downloadFile.
        req.setDestinationUri(Uri.fromFile(downloadFile));

        downloadId = downloadManager.enqueue(req);

        Log.d("xxx", "Start Download download Id = " + downloadId);
    }

    /**
     * Forwards the SCRIBE_ITEM from the launching intent to the static logger as an impression.
     */
    private void logScribeItem(com.twitter.sdk.android.core.internal.scribe.ScribeItem scribeItem) {
        scribeLogger.onImpression(scribeItem);
    }

    /**
     * セットする言語の情報をSharedPreferencesから取得し、Configuration
     * に反映する。
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Log.d("KeepScrollPosition", "changeLang():CPA:attachBaseContext:"+newBase);
        SharedPreferences pref = newBase.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        int lang = pref.getInt("userLocaleNum", -1);
        // Runs before onCreate, using the settings instance captured at construction; the stored
        // number, -1 when absent, is passed on, and the base context is then wrapped by
        // wrapWithLocale.
        settings.setSelectedTheme(lang);
        super.attachBaseContext(TimelineSettings.wrapWithLocale(newBase));
    }


    /**
     * Copies in 256-byte chunks. Returns false after an IOException, which can leave saveFile
     * partial or missing.
     */
    public boolean copyDownloadedFile(File saveFile){
        try (FileInputStream in = new FileInputStream(downloadFile);
             FileOutputStream out = new FileOutputStream(saveFile)) {

            byte[] buf = new byte[256];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    void parseUrl(String url) {
        String simpleUrl = url;
        if (simpleUrl.indexOf("?") > -1) {
            simpleUrl = simpleUrl.substring(0, simpleUrl.indexOf("?"));
        }
        try {
            extension = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(simpleUrl, "UTF-8"));
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the URL from the launching intent and restarts with the same fileName, so the retry
     * writes to the same cache path.
     */
    public void retryDownload() {
        try {
            Thread.sleep(1000);// 1秒後に再実行
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        Intent intent = getIntent();
        PlayerActivity.PlayerItem item = (PlayerActivity.PlayerItem) intent.getSerializableExtra("PLAYER_ITEM");
        startDownload(item.q);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No enter animation, and the slide-out animation for the closing activity, matching
        // onDismiss.
        overridePendingTransition(0, R.anim.tw__slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the superclass throws IllegalStateException, the trace is logged and the helper
        // restarts the app; execution then continues with the lines below.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalStateException e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter( stringWriter );
            e.printStackTrace( printWriter );
            String stack_trace_line = stringWriter.toString();
            Log.e("TweetUi", "onCreate(savedInstanceState) : " + stack_trace_line);
            helper.restartApp(CustomPlayerActivity.this);
        }
        setContentView(R.layout.custom_tw__player_activity);
        // Restores the settings saved under "UtilCommon" by onSaveInstanceState and makes that
        // copy the shared instance.
        if (savedInstanceState != null) {
            settings = (TimelineSettings) savedInstanceState.getSerializable("UtilCommon");
            TimelineSettings.setInstance(settings);
        }

        getWindow().setStatusBarColor(Color.BLACK);

        // Registered here and unregistered in onDestroy, so completions are only handled while
        // this activity exists.
        registerReceiver(
                downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Intent intent = getIntent();
        PlayerActivity.PlayerItem item = (PlayerActivity.PlayerItem) intent.getSerializableExtra("PLAYER_ITEM");

        final View content = findViewById(android.R.id.content);
        content.setBackgroundColor(Color.BLACK);
        dismissHandler = new PlayerController(
                content,
                new com.twitter.sdk.android.tweetui.internal.SwipeToDismissTouchListener.Callback() {
                    @Override
                    public void onDismiss() {
                        finish();
                        overridePendingTransition(0, R.anim.tw__slide_out);
                    }

                    @Override
                    public void onMove(float transparentRate) {
                    }
                });
        // Must come after the PlayerController is built; the same item supplies the URL used for
        // parsing and downloads below.
        dismissHandler.prepare(item);

        logScribeItem(
                (com.twitter.sdk.android.core.internal.scribe.ScribeItem) intent.getSerializableExtra("SCRIBE_ITEM"));

        final Toolbar toolbar = content.findViewById(R.id.toolbar);

        settings.applyToolbarPopupTheme(toolbar);

        // Keeps the toolbar drawn above the video view.
        toolbar.bringToFront();
        final VideoView videoView = content.findViewById(R.id.video_view);
        // 再生・一時停止とToolbarの表示・非表示切替
        videoView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One tap both toggles playback and fades the toolbar in or out over 150
                        // ms.
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.start();
                        }
                        if (toolbar.getVisibility()==View.VISIBLE) {
                            com.twitter.sdk.android.tweetui.internal.AnimationUtils.fadeOut(
                                    toolbar,
                                    50 * 3);
                        } else {
                            com.twitter.sdk.android.tweetui.internal.AnimationUtils.fadeIn(
                                    toolbar,
                                    50 * 3);
                        }
                    }
                });

        // CloseBtn
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });


        parseUrl(item.q);
        Log.d("VideoQuality", "url : "+item.q);
        // Playlist URLs get no save menu, so isStream is read only by the check below.
        if ("m3u8".equals(extension)||"m3u".equals(extension)) {
            isStream = true;
        }

        if (!isStream) {
            // Menu
            toolbar.inflateMenu(R.menu.gallery);
            toolbar.setOnMenuItemClickListener(
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(final MenuItem item_) {
                            if (item_.getItemId() == R.id.save) {
                                // With the permission, saving starts at once; otherwise the
                                // request below leads to onRequestPermissionsResult.
                                int perm = androidx.core.content.ContextCompat.checkSelfPermission(
                                        CustomPlayerActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (perm == PackageManager.PERMISSION_GRANTED) { // 許可
                                    generateFileName();
                                    startDownload(item.q);
                                } else { // 拒否
                                    // 許可を求める
                                    int MY_PERMISSIONS_REQUEST = 10;
                                    androidx.core.app.ActivityCompat.requestPermissions(
                                            CustomPlayerActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST);
                                }
                                // Returning true marks the save item as handled; any other item
                                // falls through to false.
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // The controller is released before the activity, and the receiver is unregistered last.
        dismissHandler.onDestroy();
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onPause() {
        dismissHandler.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            case 10:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = getIntent();
                    // The item is read again from the intent because the one in onCreate is a
                    // local variable.
                    final PlayerActivity.PlayerItem item =
                            (PlayerActivity.PlayerItem) intent.getSerializableExtra(
                                    "PLAYER_ITEM");
                    generateFileName();
                    startDownload(item.q);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissHandler.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current shared settings under the key onCreate restores from.
        outState.putSerializable("UtilCommon", TimelineSettings.getInstance());
    }
}
