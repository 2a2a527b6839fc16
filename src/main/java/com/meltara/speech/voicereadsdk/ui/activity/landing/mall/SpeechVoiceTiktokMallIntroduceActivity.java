/*
 * Plays a looping goods video and moves its overlay through stages by play position: the intro
 * (0), the feature text from 3000 ms (1), and the stage-three panel from 8000 ms (2). A 200 ms
 * tick on the main handler reads the position and passes it to updateStage. Every animation is
 * stored in mallView.animator so that resetStages can cancel it. The player's repeat callback
 * calls resetStages on each loop, putting the views back for stage 0. The tick runs only between
 * onResume and onPause, and onPause copies the current frame into the poster view.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.mall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.meltara.speech.base.BaseActivity;
import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.livevideo2.HideGoodsTextEndListener;
import com.meltara.speech.livevideo2.MallVideoView;
import com.meltara.speech.livevideo2.ScaleUpdateListener;
import com.meltara.speech.livevideo2.TranslateXUpdateListener;
import com.meltara.speech.livevideo2.TranslateYUpdateListener;
import com.meltara.speech.media.EmptyMediaListener;
import com.meltara.speech.util.SimpleClickListener;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertGoodsInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoStrategyHolder;

/**
 * 抖音商城商品视频落地页（广告类型 2）：商品视频循环播放，随播放进度依次展示
 * 商品介绍、卖点文案、第三环节商品面板；购物车与购买按钮打开商品
 */
public class SpeechVoiceTiktokMallIntroduceActivity extends BaseActivity {

    /**
     * Play positions at which the feature text and the stage-three panel come in.
     */
    public static final long STAGE_FEATURE_MS = 3000L;
    /**
     * Position, in play milliseconds, at which stage 1 moves on to stage 2.
     */
    public static final long STAGE_INTRODUCE3_MS = 8000L;
    /**
     * Interval of stageTick, so a stage starts at most about 200 ms after its position is passed.
     */
    public static final long TICK_MS = 200L;

    public LandingPageDetails landingDetails;
    public AdvertGoodsInfo goodsInfo;
    public IVideoPlayer videoPlayer;
    public MallVideoView mallView;

    /**
     * Uses the main looper, so the stage changes touch views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every loop of the video starts the stages again.
     */
    public final EmptyMediaListener mediaListener = new EmptyMediaListener() {
        @Override
        public void onPlayRepeat(int times) {
            resetStages();
        }
    };

    /**
     * A loop that posts itself again; onResume clears any pending copy before posting, so only one
     * loop runs.
     */
    public final Runnable stageTick = new Runnable() {
        @Override
        public void run() {
            updateStage(videoPlayer.getCurrentPosition());
            handler.postDelayed(this, TICK_MS);
        }
    };

    public IVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landingDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        goodsInfo = landingDetails.getAdvertTypeConfig().getGoodsInfo();

        // The view takes the player in its constructor, so the player comes first.
        videoPlayer = VideoStrategyHolder.createVideoPlayer(this);
        videoPlayer.setMediaListener(mediaListener);
        // REPEAT_MODE_ONE loops the single video, so onPlayRepeat fires on every pass and the
        // stages start over.
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);

        mallView = new MallVideoView(this, null);
        mallView.landingDetails = landingDetails;
        setContentView(mallView);
        // The goods data is bound before resetStages and play, so stage 0 shows filled views from
        // the first frame.
        bindGoods();
        resetStages();

        videoPlayer.setPlayerView(mallView.playerView, mallView.ratioFrame);
        videoPlayer.play(goodsInfo.getVideoUrl());
    }

    public void bindGoods() {
        // The poster is loaded first; onPause may later replace it with a video frame.
        ImageLoader.getInstance().loadImage(this, goodsInfo.getPosterUrl(), mallView.posterView);
        ImageLoader.getInstance().loadImage(this, goodsInfo.getGoodsLogo(), mallView.goodsLogoView);
        // The same logo goes into both the top bar and the stage-three panel.
        ImageLoader.getInstance().loadImage(this, goodsInfo.getGoodsLogo(), mallView.goodsLogo3View);
        mallView.goodsNameView.setText(goodsInfo.getGoodsName());
        // The goods name is shown in three places: the intro, the top bar and the stage-three
        // panel.
        mallView.goodsName2View.setText(goodsInfo.getGoodsName());
        mallView.goodsName3View.setText(goodsInfo.getGoodsName());
        mallView.goodsDescView.setText(goodsInfo.getGoodsDesc());
        mallView.promotionView.setText(goodsInfo.getGoodsPromotion());
        mallView.introduceView.setText(goodsInfo.getGoodsIntroduce());
        mallView.goodsIntroduce3View.setText(goodsInfo.getGoodsIntroduce());
        mallView.trolleyTipView.setText(goodsInfo.getTrolleyTip());
        mallView.trolleySubTipView.setText(goodsInfo.getTrolleySubTip());
        mallView.buyView.setText(goodsInfo.getBuyText());
        mallView.buy3View.setText(goodsInfo.getBuyText());
        // The panel's buy button opens the goods like the other two.
        mallView.buy3View.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                MallVideoView.jumpToShop(mallView);
            }
        });
    }

    /**
     * Back to stage 0: the running animation stops and the moved views go back in place.
     */
    public void resetStages() {
        // The field is cleared before cancel, so it no longer refers to the stopped animator.
        // Cancelling also fires onAnimationCancel, which keeps showIntroduce3Step's end listener
        // from opening the panel.
        ValueAnimator animator = mallView.animator;
        mallView.animator = null;
        if (animator != null) {
            animator.cancel();
        }
        // The views are put back after the animation stops, so no late update moves them again.
        mallView.promotionLayout.setTranslationX(0F);
        mallView.promotionLayout.setTranslationY(0F);
        mallView.introduceLayout.setTranslationX(0F);
        mallView.introduceLayout.setTranslationY(0F);
        mallView.introduce3Layout.setScaleX(1F);
        mallView.introduce3Layout.setScaleY(1F);
        // The feature text stays hidden until stage 1.
        mallView.featureGroup.setVisibility(View.INVISIBLE);
        mallView.showIntroStep();
    }

    public void updateStage(long position) {
        // Each branch needs the stage before it, so at most one stage changes per tick. A jump to
        // 9000 ms while at stage 0 gives stage 1 on this tick and stage 2 on the next tick, 200 ms
        // later.
        if (mallView.stage == 0 && position >= STAGE_FEATURE_MS) {
            showFeatureStep();
        } else if (mallView.stage == 1 && position >= STAGE_INTRODUCE3_MS) {
            showIntroduce3Step();
        }
    }

    /**
     * Stage 1: the goods logo and name come up at the top, and the feature text slides in from
     * the right.
     */
    public void showFeatureStep() {
        mallView.stage = 1;
        mallView.featureGroup.setVisibility(View.VISIBLE);
        mallView.promotionLayout.setVisibility(View.VISIBLE);
        mallView.introduceLayout.setVisibility(View.VISIBLE);
        // Animates a value from the view's width down to 0 over 500 ms, for example 1080 to 0, and
        // TranslateXUpdateListener applies it.
        ValueAnimator animator = ValueAnimator.ofFloat(mallView.getWidth(), 0F);
        animator.addUpdateListener(new TranslateXUpdateListener(mallView));
        animator.setDuration(500L);
        mallView.animator = animator;
        animator.start();
    }

    /**
     * Stage 2: the feature text slides down out of sight, then the stage-three panel grows in and
     * the goods name and description leave.
     */
    public void showIntroduce3Step() {
        mallView.stage = 2;
        mallView.featureGroup.setVisibility(View.INVISIBLE);
        // Animates from 0 to the view's height over 300 ms, which TranslateYUpdateListener
        // applies.
        ValueAnimator animator = ValueAnimator.ofFloat(0F, mallView.getHeight());
        animator.addUpdateListener(new TranslateYUpdateListener(mallView));
        animator.setDuration(300L);
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after a cancel as well, so this flag keeps a
            // reset in the middle of the animation from opening the panel.
            public boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    showIntroduce3Panel();
                }
            }
        });
        mallView.animator = animator;
        animator.start();
    }

    public void showIntroduce3Panel() {
        mallView.promotionLayout.setVisibility(View.INVISIBLE);
        mallView.introduceLayout.setVisibility(View.INVISIBLE);
        mallView.introduce3Layout.setVisibility(View.VISIBLE);
        // A scale from 0 to 1 over 400 ms for the panel. HideGoodsTextEndListener takes over once
        // it ends.
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.addUpdateListener(new ScaleUpdateListener(mallView));
        animator.addListener(new HideGoodsTextEndListener(mallView));
        animator.setDuration(400L);
        // Stored like the other animations, so resetStages can cancel this one too.
        mallView.animator = animator;
        animator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player resumes before the stage tick restarts.
        videoPlayer.replay();
        handler.removeCallbacks(stageTick);
        handler.post(stageTick);
    }

    /**
     * The poster takes the current frame, so the page does not show black while the video comes
     * back.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(stageTick);
        videoPlayer.pause();
        // The frame can be null; the poster then keeps the image it already had.
        Bitmap frame = mallView.getPlayBitmap();
        if (frame != null) {
            mallView.posterView.setImageBitmap(frame);
        }
    }

    @Override
    public void onDestroy() {
        // Passing null drops the pending stage tick, so it cannot read the position of the player
        // released below.
        handler.removeCallbacksAndMessages(null);
        videoPlayer.clearMediaListener(mediaListener);
        videoPlayer.release();
        super.onDestroy();
    }
}
