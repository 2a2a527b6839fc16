/*
 * Full-screen FrameLayout for a mall video landing page. It inflates its layout and binds the
 * player, poster, goods text, promotion and introduce panels, trolley and buy buttons, and a
 * third-stage introduction card to public fields. Listener classes in this package animate those
 * fields directly. The hosting activity supplies the video player, and both shop buttons go
 * through jumpToShop, which reads advert and goods data from landingDetails. showIntroStep returns
 * the panels to the first stage, and attaching to a window starts the notes and ad-icon animations
 * and cancels any leftover animator.
 */
package com.meltara.speech.livevideo2;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.meltara.speech.anim.ViewAnimHelper;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.util.GoodsBuyHelper;
import com.meltara.speech.util.SimpleClickListener;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.req.BaseAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertGoodsInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.ui.activity.landing.mall.SpeechVoiceTiktokMallIntroduceActivity;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceNotesLayout;

public class MallVideoView extends FrameLayout {

    /**
     * Read by jumpToShop, so it must be set before the trolley or buy button can be clicked.
     */
    public LandingPageDetails landingDetails;

    public XlxVoiceNotesLayout notesLayout;

    public TextureView playerView;
    public AspectRatioFrameLayout ratioFrame;
    public ImageView posterView;

    public TextView goodsDescView, goodsNameView;

    /**
     * 第二环节内容
     */
    public ImageView goodsLogoView;
    public TextView goodsName2View, promotionView, introduceView;
    public View promotionLayout, introduceLayout;
    public Group featureGroup;

    /**
     * 谷歌介绍视频背景
     */
    public View googleIntroBgView;

    /**
     * 手推车按钮
     */
    public View trolleyLayout;
    public TextView trolleyTipView, trolleySubTipView;

    /**
     * 马上抢购按钮
     */
    public View buyLayout;
    public TextView buyView;

    /**
     * 广告角标动画
     */
    public View adIconAnimView;

    /**
     * 第三环节内容
     */
    public View introduce3Layout;
    public ImageView goodsLogo3View;
    public TextView goodsName3View, goodsIntroduce3View, buy3View;

    /**
     * Presentation stage counter; in this class only showIntroStep writes it, resetting it to 0.
     */
    public int stage = 0;

    /**
     * Cancelled and set to null in onAttachedToWindow.
     */
    public ValueAnimator animator;

    public IVideoPlayer videoPlayer;

    public SpeechVoiceTiktokMallIntroduceActivity activity;

    /**
     * Delegates to the three-argument constructor with null attributes and a default style of 0.
     */
    public MallVideoView(SpeechVoiceTiktokMallIntroduceActivity activity, AttributeSet attrs) {
        this(activity, null, 0);
    }

    public MallVideoView(SpeechVoiceTiktokMallIntroduceActivity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        videoPlayer = activity.getVideoPlayer();
        // Attaching the inflated layout to this view (attachToRoot true) makes its widgets
        // children here, which the findViewById calls in initViews rely on.
        LayoutInflater.from(activity).inflate(R.layout.xlx_voice_activity_video_mall, this, true);
        // MATCH_PARENT in both directions makes the view fill its parent when it is added without
        // other layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initViews();
    }

    /**
     * Must run after inflation, since each lookup searches this view's children; the other methods
     * expect every field set here to be non-null.
     */
    public final void initViews() {
        posterView = findViewById(R.id.xlx_voice_iv_poster);

        notesLayout = findViewById(R.id.xlx_voice_notes);

        // 播放视频
        playerView = findViewById(R.id.xlx_voice_player_view);
        ratioFrame = findViewById(R.id.xlx_voice_ratio_frame);

        goodsDescView = findViewById(R.id.xlx_voice_tv_goods_desc);

        // 商品
        goodsLogoView = findViewById(R.id.xlx_voice_iv_goods_logo);
        goodsNameView = findViewById(R.id.xlx_voice_tv_goods_name);
        goodsName2View = findViewById(R.id.xlx_voice_tv_goods_name2);
        promotionView = findViewById(R.id.xlx_voice_tv_goods_promotion);
        promotionLayout = findViewById(R.id.xlx_voice_layout_promotion);
        introduceLayout = findViewById(R.id.xlx_voice_layout_introduce);
        introduceView = findViewById(R.id.xlx_voice_tv_goods_introduce);
        featureGroup = findViewById(R.id.xlx_voice_gp_feature);

        // 谷歌介绍视频背景
        googleIntroBgView = findViewById(R.id.xlx_voice_iv_google_introduce_bg);

        // 手推车
        trolleyLayout = findViewById(R.id.xlx_voice_layout_trolley);
        trolleyTipView = findViewById(R.id.xlx_voice_tv_trolley_tip);
        trolleySubTipView = findViewById(R.id.xlx_voice_tv_trolley_sub_tip);

        // 马上抢购
        buyLayout = findViewById(R.id.xlx_voice_layout_buy);
        buyView = findViewById(R.id.xlx_voice_tv_buy);

        // 广告角标动画
        adIconAnimView = findViewById(R.id.xlx_voice_iv_ad_icon_anim);

        // The trolley and buy buttons share one action, jumpToShop.
        trolleyLayout.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                jumpToShop(MallVideoView.this);
            }
        });

        buyLayout.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                jumpToShop(MallVideoView.this);
            }
        });

        // 第三环节内容
        introduce3Layout = findViewById(R.id.xlx_voice_layout_introduce3);
        goodsLogo3View = findViewById(R.id.xlx_voice_iv_goods_logo3);
        goodsName3View = findViewById(R.id.xlx_voice_tv_goods_name3);
        goodsIntroduce3View = findViewById(R.id.xlx_voice_tv_goods_introduce3);
        buy3View = findViewById(R.id.xlx_voice_tv_buy3);
        // The third-stage close button hides the card and shows the goods name and description
        // again, undoing what HideGoodsTextEndListener hides.
        findViewById(R.id.xlx_voice_iv_close3).setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                // 隐藏第三环节内容
                introduce3Layout.setVisibility(GONE);
                goodsNameView.setVisibility(VISIBLE);
                goodsDescView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Static and handed the view so the anonymous click listeners can pass MallVideoView.this. The
     * app-info report and the shopping_click event are both recorded before the purchase target is
     * opened.
     */
    public static void jumpToShop(MallVideoView mallVideoView) {
        AdvertDistributeDetails advertDetails = mallVideoView.landingDetails.getAdvertDetails();
        AdvertGoodsInfo goodsInfo = mallVideoView.landingDetails.getAdvertTypeConfig().getGoodsInfo();
        MonitorReporter.reportAppInfo(BaseAppInfo.createFromAdvertDetails(advertDetails));
        EventTracker.track("shopping_click");
        GoodsBuyHelper.open(mallVideoView.activity, advertDetails.getLogId(), goodsInfo.getBuyUrlType(), goodsInfo.getBuyUrl(), goodsInfo.getPackageNames(), goodsInfo.getUnInstallTips());
    }

    /**
     * Ends with the poster, ad icon, notes, intro background, trolley button and goods name and
     * description visible. The promotion, introduce and third-stage panels end INVISIBLE, whatever
     * state earlier stages left behind.
     */
    public void showIntroStep() {
        posterView.setVisibility(VISIBLE);
        adIconAnimView.setVisibility(INVISIBLE);
        notesLayout.setVisibility(INVISIBLE);
        googleIntroBgView.setVisibility(INVISIBLE);
        promotionLayout.setVisibility(INVISIBLE);
        introduceLayout.setVisibility(INVISIBLE);
        trolleyLayout.setVisibility(INVISIBLE);
        goodsNameView.setVisibility(INVISIBLE);
        goodsDescView.setVisibility(INVISIBLE);
        introduce3Layout.setVisibility(INVISIBLE);


        adIconAnimView.setVisibility(VISIBLE);
        notesLayout.setVisibility(VISIBLE);
        googleIntroBgView.setVisibility(VISIBLE);

        trolleyLayout.setVisibility(VISIBLE);
        goodsNameView.setVisibility(VISIBLE);
        goodsDescView.setVisibility(VISIBLE);

        stage = 0;
    }

    /**
     * Copies the current frame from the TextureView; TextureView.getBitmap returns null while its
     * surface texture is not available.
     */
    public Bitmap getPlayBitmap() {
        return playerView.getBitmap();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so that startAnim runs on a later main-thread message, after this attach callback
        // returns.
        notesLayout.post(notesLayout::startAnim);
        ViewAnimHelper.start(adIconAnimView, 5000L);

        // An animator left from an earlier attachment is cancelled and dropped so it stops
        // updating these views.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

}
