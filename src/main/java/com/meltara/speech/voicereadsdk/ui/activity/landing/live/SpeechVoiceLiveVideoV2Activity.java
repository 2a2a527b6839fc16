/*
 * Plays a live-stream landing page inside a LiveVideoView that holds the comments, likes and
 * download button. onCreate builds the player and its LivePlayerListener, then the view, then
 * starts the close countdown carried over from the previous page, and finally starts playback.
 * While the page is resumed, a one-second loop on the main handler runs ProgressTickRunnable.
 * onPause stops that loop, pauses the player and releases the view; onResume restarts all three.
 * The helper objects (listener, tick runnable, quit listener, close timer) are each given this
 * activity, which is why its fields are public.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.dialog.MicPermissionDialog;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.livevideo.LiveCountDownTimer;
import com.meltara.speech.livevideo.LivePlayerListener;
import com.meltara.speech.livevideo.ProgressTickRunnable;
import com.meltara.speech.livevideo.QuitClickListener;
import com.meltara.speech.livevideo2.LiveVideoView;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoStrategyHolder;

/**
 * 直播落地页（广告类型 7）：播放直播流，看满奖励时长后向服务端确认奖励，承载评论、点赞与下载
 */
public class SpeechVoiceLiveVideoV2Activity extends BaseActivity {

    /**
     * Period of tickLoop; each run posts itself again after this delay.
     */
    public static final long TICK_MS = 1000L;

    public LandingPageDetails landingDetails;
    public AdvertDistributeDetails advertDetails;

    public IVideoPlayer player;
    public LivePlayerListener playerListener;
    public String liveUrl;

    /**
     * Uses the main looper, so the tick loop and reload posts run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pending show of the loading view while the stream buffers.
     */
    public Runnable showLoadingRunnable;
    public View loadingView;

    public MicPermissionDialog retryDialog;
    /**
     * Reloads since the last manual retry; LivePlayerListener stops reloading on its own at 3.
     */
    public int retryCount;
    /**
     * False after a message poll failed on the network: a play end then asks the user at once.
     */
    public boolean pollNetworkOk = true;

    /**
     * Watched time before the player's last position discontinuity.
     */
    public long positionOffset;
    public long rewardDurationMs;
    /**
     * The watch reward is reached (and sent to the server for checking).
     */
    public boolean rewardDone;

    public LiveVideoView liveVideoView;
    public TextView countdownText;
    public View closeLayout;
    public View closeDivider;
    public QuitClickListener quitListener;
    public LiveCountDownTimer closeTimer;

    public ProgressTickRunnable progressTick;
    /**
     * A loop that posts itself again; onResume removes any pending copy before posting, so only
     * one loop runs at a time.
     */
    public final Runnable tickLoop = new Runnable() {
        @Override
        public void run() {
            progressTick.run();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public IVideoPlayer getVideoPlayer() {
        return player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landingDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingDetails.getAdvertDetails();
        // Seconds become milliseconds: a wait of 30 gives 30000.
        rewardDurationMs = (long) (landingDetails.getRewardWaitSecond() * 1000);
        liveUrl = landingDetails.getAdvertTypeConfig().getLiveUrl();

        // The view takes the player in its constructor, so the player comes first.
        player = VideoStrategyHolder.createVideoPlayer(this);
        playerListener = new LivePlayerListener(this);
        player.setMediaListener(playerListener);

        // LiveView supplies the layout and shows the like count next to the like button.
        liveVideoView = new LiveView(this);
        liveVideoView.details = landingDetails;
        liveVideoView.advertDetails = advertDetails;
        // The downloader is obtained by ad id, log id and package name, and the view is added as
        // its listener.
        liveVideoView.downloadManager = AppDownloader.obtain(this, advertDetails.getAdId(), advertDetails.getLogId(), advertDetails.getPackageName());
        liveVideoView.downloadManager.addListener(liveVideoView);
        setContentView(liveVideoView);
        liveVideoView.scaleView(liveVideoView.downloadButton, 1.1F);

        loadingView = findViewById(R.id.xlx_voice_loading);
        countdownText = findViewById(R.id.xlx_voice_tv_reward_count_down);
        closeDivider = findViewById(R.id.xlx_voice_reward_divider);
        closeLayout = findViewById(R.id.xlx_voice_layout_close);
        quitListener = new QuitClickListener(this);
        closeLayout.setOnClickListener(quitListener);

        // The close button waits out what is left of the previous page's close countdown; with
        // none left it shows at once.
        long closeCountDown = getIntent().getLongExtra("extra_close_count_down", 0);
        // The timer gets the lifecycle and the leftover milliseconds, for example 4000 left gives
        // a 4-second wait.
        closeTimer = new LiveCountDownTimer(this, getLifecycle(), closeCountDown);
        if (closeCountDown > 0) {
            closeTimer.start();
        } else {
            // Calling onFinish directly runs the finish path with no countdown at all.
            closeTimer.onFinish();
        }

        progressTick = new ProgressTickRunnable(this);
        // The player draws into the view's player surface, so it is wired only after
        // setContentView has created that view.
        player.setPlayerView(liveVideoView.playerView, liveVideoView.ratioFrame);
        player.play(liveUrl);
    }

    /**
     * Plays the live url again from the start. Posted, so the player first finishes the callbacks
     * of the play that ended.
     */
    public void reloadVideo() {
        // retryCount goes up at once, before the posted play runs.
        retryCount++;
        handler.post(() -> player.play(liveUrl));
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume() starts the ad info, the message draining and the polling.
        liveVideoView.resume();
        // The player resumes before the tick loop restarts.
        player.replay();
        // Removing the callback first stops a second loop from starting when onResume runs again.
        handler.removeCallbacks(tickLoop);
        handler.post(tickLoop);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(tickLoop);
        player.pause();
        liveVideoView.release();
    }

    /**
     * Back closes the emoji panel first; otherwise it is the close button, once that shows.
     */
    @Override
    public void onBackPressed() {
        // The emoji panel takes back first; while the close button is hidden, back does nothing.
        if (liveVideoView.emojiPanel.panelView.isShown()) {
            liveVideoView.hideEmojiPanel();
        } else if (closeLayout.getVisibility() == View.VISIBLE) {
            quitListener.onClick(closeLayout);
        }
    }

    @Override
    public void onDestroy() {
        // Passing null drops every pending tick and reload post, so none of them runs after the
        // player is released below.
        handler.removeCallbacksAndMessages(null);
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        // The listener is cleared before release.
        player.clearMediaListener(playerListener);
        player.release();
        super.onDestroy();
    }

    /**
     * 直播页的视图：布局 xlx_voice_activity_live_video，点赞数显示在点赞按钮旁
     */
    public static class LiveView extends LiveVideoView {

        public LiveView(SpeechVoiceLiveVideoV2Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.xlx_voice_activity_live_video;
        }

        @Override
        public void onLoveCountChanged(int count) {
            // The count is shown as a plain decimal number.
            loveCountText.setText(String.valueOf(count));
        }
    }
}
