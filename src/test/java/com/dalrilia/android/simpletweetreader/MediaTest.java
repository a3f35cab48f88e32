/*
 * Exercises the media viewers opened from timeline rows (the photo gallery, the video player and
 * the YouTube player) and saving media to the shared media store. Helpers find a row by its text
 * prefix and lay it out. Others register test files behind the content URIs the save code inserts,
 * and finishDownload plays the system download service for videos. Each save is judged by its
 * toast, the inserted columns and the bytes written, compared with what the test server serves.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dalrilia.android.hometimeline.R;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CustomGalleryActivity;
import com.twitter.sdk.android.tweetui.CustomPlayerActivity;
import com.twitter.sdk.android.tweetui.YouTubePlayerActivity;
import com.twitter.sdk.android.tweetui.internal.VideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class MediaTest extends AppTestBase {
    /**
     * The permission the save paths ask for. The gallery test denies it once, and both save tests
     * grant it through the application shadow.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Like waitFor, but lets the clock run too (Picasso batches its results for 200 ms). */
    static void waitTicking(BooleanSupplier condition) {
        // Each of up to 100 rounds advances the main looper by 100 ms and sleeps 20 ms so
        // background threads can post back, so at most 10 s of simulated time pass before the
        // final check. A condition that is already true returns at once without advancing the
        // clock.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static ViewGroup mediaOfRow(SwipeRefreshTimelineActivity home, String text) {
        return row(home, text).findViewById(R.id.custom_tweet_media_view);
    }

    /** The first row whose tweet text starts with the given words, scrolled into view. */
    static View row(SwipeRefreshTimelineActivity home, String text) {
        // Positions are adapter items, while getChildAt counts only the laid-out children, which
        // is why the child index below is offset.
        ListView list = list(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not Tweets, and tweets without text, are skipped.
            if (item instanceof Tweet && ((Tweet) item).text != null && ((Tweet) item).text.startsWith(text)) {
                // setSelection alone does not create child views. The explicit 480 by 2000 measure
                // and layout do, and the child index is then the position minus the first visible
                // one (item 7 with first visible 5 is child 2).
                list.setSelection(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void clickMenu(Activity activity, int id) {
        // performIdentifierAction runs the same handler a tap on the toolbar item would, here with
        // no flags.
        activity.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(id, 0);
    }

    /** What the media provider would hand out for the row the code inserts: a file of the test's. */
    static File catchMediaStoreWrite(Activity activity, String type) throws Exception {
        // The suffix is the media type passed in. deleteOnExit removes the file once the JVM ends.
        File file = File.createTempFile("saved", type);
        file.deleteOnExit();
        // Row id 1 matches the first insert into this resolver. The shadow hands this stream to
        // whatever opens that URI for writing.
        Uri row = Uri.parse("content://media/external_primary/" + type + "/media/1");
        shadowOf(activity.getContentResolver()).registerOutputStream(row, new FileOutputStream(file));
        return file;
    }

    /** The second row the code inserts lies on a full disk: writing to it fails. */
    static void fillDiskOfSecondWrite(Activity activity, String type) throws Exception {
        Uri row = Uri.parse("content://media/external_primary/" + type + "/media/2");
        // Writes to /dev/full fail for lack of space, so saving into the second inserted row
        // throws.
        shadowOf(activity.getContentResolver()).registerOutputStream(row, new FileOutputStream("/dev/full"));
    }

    static ContentValues inserted(Activity activity) {
        // Only the first insert statement is read, the one made by the first save.
        return shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
    }

    @Test
    public void tappedPhotoOpensTheGalleryAndSaveStoresTheServedImageAfterPermission() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        mediaOfRow(home, "Sunset from the pier").getChildAt(0).performClick();
        CustomGalleryActivity gallery = startNext(home, CustomGalleryActivity.class);
        assertEquals(1, gallery.<ViewPager>findViewById(R.id.tw__view_pager).getAdapter().getCount());
        File saved = catchMediaStoreWrite(gallery, "images");

        clickMenu(gallery, R.id.save);
        // Without the permission, save asks for it with request code 10 instead of writing.
        assertEquals(10, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED, so the save must be dropped and no toast shown.
        gallery.onRequestPermissionsResult(10, new String[]{STORAGE}, new int[]{-1});
        waitTicking(() -> true);
        assertNull(ShadowToast.getLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        clickMenu(gallery, R.id.save);
        // The image is written off the main thread, so the clock keeps ticking until the toast
        // shows up.
        waitTicking(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures/Home Timeline", inserted(gallery).getAsString("relative_path"));
        assertTrue(inserted(gallery).getAsString("_display_name").matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        BufferedImage image = ImageIO.read(saved);
        // Reads the same image straight from the test server as the reference.
        BufferedImage served = ImageIO.read(new URL(server.baseUrl() + "media/1785626468152246273.png:large"));
        assertEquals(served.getWidth(), image.getWidth());
        assertEquals(served.getHeight(), image.getHeight());
        // JPEG is lossy, so each channel may differ by up to 6. Shifts 0, 8 and 16 pick blue,
        // green and red from the ARGB int: for 0xFF336699, >> 8 & 255 gives 0x66, which is 102.
        for (int xy : new int[]{2, 48}) { // two points of the served picture, through JPEG
            for (int shift : new int[]{0, 8, 16}) {
                int expected = served.getRGB(xy, xy) >> shift & 255;
                assertEquals(expected, image.getRGB(xy, xy) >> shift & 255, 6);
            }
        }
        // A save that fills the disk says nothing.
        fillDiskOfSecondWrite(gallery, "images");
        clickMenu(gallery, R.id.save);
        // A second insert shows the save reached the failing stream. A toast count still at 1
        // shows the failure produced no toast.
        waitTicking(() -> shadowOf(gallery.getContentResolver()).getInsertStatements().size() == 2);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void secondPhotoOfTheGridOpensTheGalleryAtThatPage() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        // Child 1 of the media view is the second tile, so the pager opens on page 1 rather than
        // 0.
        mediaOfRow(home, "Two photos from the trip").getChildAt(1).performClick();
        CustomGalleryActivity gallery = startNext(home, CustomGalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.tw__view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void withImagesOffThePhotoAndVideoIconsOpenTheGalleryAndThePlayer() {
        // The key is "showImage" followed by an account id. false hides the media container and
        // leaves the photo and video icons.
        dataSave().edit().putBoolean("showImage1200000000000000101", false).commit();
        SwipeRefreshTimelineActivity home = signIn("alice");
        View photoRow = row(home, "Two photos from the trip");
        assertEquals(View.GONE, photoRow.findViewById(R.id.tw__aspect_ratio_media_container).getVisibility());
        photoRow.findViewById(R.id.alternate_image_view).performClick();
        ViewPager pager = startNext(home, CustomGalleryActivity.class).findViewById(R.id.tw__view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The icon opens the gallery at the first page, unlike a tap on a specific tile.
        assertEquals(0, pager.getCurrentItem());

        row(home, "Short demo of the new player").findViewById(R.id.alternate_video_view).performClick();
        VideoView video = startNext(home, CustomPlayerActivity.class).findViewById(R.id.video_view);
        // The same URL as a direct tap on the video, so the icon path plays the same variant.
        assertEquals(server.baseUrl() + "media/1785663713571766273-2176.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void tappedVideoPlaysTheBestVariantAndSaveCopiesTheDownload() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        mediaOfRow(home, "Short demo of the new player").getChildAt(0).performClick();
        CustomPlayerActivity player = startNext(home, CustomPlayerActivity.class);
        VideoView video = player.findViewById(R.id.video_view);
        String url = server.baseUrl() + "media/1785663713571766273-2176.mp4";
        assertEquals(url, shadowOf(video).getVideoURIString());
        // START then PAUSE after one tap shows that tapping the video toggles playback.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        File saved = catchMediaStoreWrite(player, "video");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        clickMenu(player, R.id.save);
        // The first download fails silently. The next call expects a request count of 2 without
        // another menu tap, so the code queues a new download on its own after the failure.
        File cached = finishDownload(player, 1, DownloadManager.STATUS_FAILED);
        assertNull(ShadowToast.getLatestToast());
        finishDownload(player, 2, DownloadManager.STATUS_SUCCESSFUL);

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(inserted(player).getAsString("_display_name").matches("MOV_\\d{8}_\\d{6}\\.mp4"));
        assertEquals("Movies/Home Timeline", inserted(player).getAsString("relative_path"));
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // The downloaded copy is deleted once it has been copied into the media store.
        assertFalse(cached.exists());
        // A save that fills the disk keeps the download and says nothing.
        fillDiskOfSecondWrite(player, "video");
        clickMenu(player, R.id.save);
        // The third request's file stays on disk because the copy into the media store failed.
        assertTrue(finishDownload(player, 3, DownloadManager.STATUS_SUCCESSFUL).exists());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Does what the system's download service does with the request: fetches it, then broadcasts the result. */
    private static File finishDownload(Activity player, int requests, int status) throws Exception {
        // Asserting the count first proves the code enqueued exactly this many requests. Request n
        // is then looked up by id n minus 1.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) player.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(requests, downloads.getRequestCount());
        long id = requests - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        File file = new File(request.getDestination().getPath());
        // The download's file name follows the same MOV_ date and time pattern as the media store
        // entry.
        assertTrue(file.getName().matches("MOV_\\d{8}_\\d{6}\\.mp4"));
        // Only a successful status gets the served bytes. A failed one leaves the destination
        // unwritten.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.write(file.toPath(), in.readAllBytes());
            }
        }
        request.setStatus(status);
        // The broadcast carries the id so the code's receiver can look up the status. Idling the
        // main looper runs that receiver before returning.
        player.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    @Test
    public void youTubeLinkOpensThePlayerWithItsIdAndItsMenuAndTapsWork() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        mediaOfRow(home, "You have to watch this").getChildAt(0).performClick();
        YouTubePlayerActivity player = startNext(home, YouTubePlayerActivity.class);
        // The player gets the video id and a start time of 0 as intent extras.
        assertEquals("dQw4w9WgXcQ", player.getIntent().getSerializableExtra("YT_VIDEO_ID"));
        assertEquals(0, player.getIntent().getSerializableExtra("YT_START_TIME"));
        Toolbar toolbar = player.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.screen_expand).isVisible());
        clickMenu(player, R.id.screen_expand);
        assertFalse(toolbar.getMenu().findItem(R.id.screen_expand).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.screen_collapse).isVisible());
        clickMenu(player, R.id.screen_collapse);
        assertTrue(toolbar.getMenu().findItem(R.id.screen_expand).isVisible());

        player.findViewById(R.id.parent_layout).performClick();
        // The first tap on the layout hides the toolbar only after a delay, so the clock is moved
        // 300 ms. The second tap shows it again at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        player.findViewById(R.id.parent_layout).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }
}
