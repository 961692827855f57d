/*
 * Plays a video full screen from the video_url extra, and only when that value starts with http;
 * otherwise a toast is shown. The activity closes when the video completes or the close button is
 * tapped. onPause saves the position, and the prepared listener seeks back to it, so playback
 * continues where it stopped after a resume.
 */
package com.lorlenix.wysdk.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lorlenix.wysdk.api.WyGame;
import com.lorlenix.wysdk.api.result.OnExitListener;
import com.lorlenix.wysdk.base.BaseActivity;
import com.lorlenix.wysdk.utils.LogUtil;
import com.lorlenix.wysdk.utils.ResourceHelper;
import com.lorlenix.wysdk.utils.ToastUtil;

public class WyVideoActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    private ImageView closeButton;
    private String videoUrl = "";
    /**
     * Milliseconds saved in onPause; it is 0 until the first pause, so the first prepare starts
     * from the beginning.
     */
    private int seekPosition = 0;

    private void playVideo(String url) {
        try {
            Uri uri = Uri.parse(url);
            // Match-parent size plus all four parent-edge rules stretch the VideoView over the
            // whole layout.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(rlp);
            videoView.setOnCompletionListener(new VideoCompletionListener());
            videoView.setVideoURI(uri);
            LogUtil.log("start video");
            videoView.start();
            // Fires when playback is ready, including after resume() reopens the video; the seek
            // and restart are posted to the main looper.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            videoView.seekTo(seekPosition);
                            videoView.start();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any error while setting up or starting playback is logged, and the screen stays
            // without video.
            LogUtil.log("播放视频异常：" + e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button id is resolved by name at runtime, matching the lookup used in
        // onCreate.
        if (id == ResourceHelper.getResId("wy_video_close_iv", "id")) {
            LogUtil.log("video closed");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResId("wy_activity_video", "layout"));
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("video_url");
        }
        videoView =  findViewById(ResourceHelper.getResId("wy_video_view", "id"));
        closeButton =  findViewById(ResourceHelper.getResId("wy_video_close_iv", "id"));
        closeButton.setOnClickListener(this);
        // Rejects empty URLs and anything not starting with http; e.g. a local file path gets only
        // the toast.
        if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http")) {
            playVideo(videoUrl);
        } else {
            ToastUtil.show("参数异常，请检查！！！");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always shows the exit prompt, and the method then returns false.
            WyGame.exit(this, new OnExitListener() {
                @Override
                public void onExit() {
                }
            });//弹出退出框
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved before pausing so that the prepared listener can seek back to it.
        seekPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the video, after which onPrepared restores seekPosition.
        videoView.resume();
    }

    class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtil.log("video completed");
            // Completion closes the activity the same way as the close button.
            finish();
        }
    }
}
