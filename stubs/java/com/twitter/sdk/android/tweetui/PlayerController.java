// Stand-in for Twitter Kit's tweetui PlayerController: plays a PlayerItem in the root's video_view
// (looping, with media controls when asked, progress view hidden once prepared); a swipe on the
// video dismisses. prepare(item) starts it.
package com.twitter.sdk.android.tweetui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;

import com.twitter.sdk.android.tweetui.internal.VideoView;
import com.twitter.sdk.android.tweetui.internal.SwipeToDismissTouchListener;

class PlayerController {
    private final SwipeToDismissTouchListener.Callback callback;
    private final VideoView videoView;
    private final View progressView;
    private int seekPosition;
    private boolean playing = true;

    PlayerController(View root, SwipeToDismissTouchListener.Callback callback) {
        this.callback = callback;
        this.videoView = root.findViewById(com.dalrilia.android.hometimeline.R.id.video_view);
        this.progressView = root.findViewById(com.dalrilia.android.hometimeline.R.id.video_progress_view);
    }

    /**
     * The item's callToActionUrl and callToActionText are never read here, while Twitter Kit's
     * controller shows them as a call-to-action button over the video.
     */
    void prepare(final PlayerActivity.PlayerItem item) {
        videoView.setOnTouchListener(SwipeToDismissTouchListener.createFromView(videoView, callback));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setLooping(item.looping);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        });
        if (item.showVideoControls) {
            MediaController controller = new MediaController(videoView.getContext());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
        }
        videoView.setVideoURI(Uri.parse(item.q));
        videoView.requestFocus();
        videoView.start();
    }

    void onDestroy() {
        videoView.stopPlayback();
    }

    void onPause() {
        playing = videoView.isPlaying();
        seekPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    void onResume() {
        if (seekPosition != 0) {
            videoView.seekTo(seekPosition);
        }
        if (playing) {
            videoView.start();
        }
    }
}
