/*
 * Shared base for the download-style introduce cards. onCreate reads the landing page details from
 * the arguments, and subclasses inflate a layout. onViewCreated binds the ad icon, name,
 * introduction and rotating button, then attaches a progress callback built on that button to the
 * ad's downloader. A button click reports an event, marks the fragment clicked and runs
 * performDownloadAction, which either advances the host activity or launches the download.
 * onDestroyView detaches the callback again.
 */
package com.meltara.speech.introduce;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltara.speech.crash.DownloadProgressCallback;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.util.ButtonEffects;
import com.meltara.speech.util.ClickEventUtil;
import com.meltara.speech.util.DownloadLauncher;
import com.meltara.speech.util.SimpleClickListener;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.introduce.SpeechVoiceMediaIntroduceActivity;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import java.util.List;

/**
 * @Description 媒体介绍页 - 下载互动基类
 */
public class DownloadIntroduceFragment extends IntroduceFragmentBase {

    public LandingPageDetails landingDetails;
    public AdvertDistributeDetails advertDetails;
    public XlxVoiceVerticalTextSwitcher buttonSwitcher;
    public AppDownloader downloader;
    public DownloadProgressCallback progressCallback;
    /**
     * Set on the first button click and never reset here; isClicked returns it.
     */
    public boolean clicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so subclasses can read landingDetails there. The arguments
        // must carry this parcelable, or the next line throws.
        landingDetails = getArguments().getParcelable("extra_landing_page_details");
        advertDetails = landingDetails.getAdvertDetails();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the progress callback below is built, because it assigns buttonSwitcher,
        // which that callback is constructed with.
        bindViews(view);

        downloader = AppDownloader.obtain(getContext(), advertDetails.getAdId(), advertDetails.getLogId(), advertDetails.getPackageName());
        progressCallback = new DownloadProgressCallback(buttonSwitcher, landingDetails.getAdvertTypeConfig().getPageConfig());
        downloader.addListener(progressCallback);

    }

    public void bindViews(View view) {
        ImageView ivIcon = view.findViewById(R.id.xlx_voice_iv_ad_icon);
        ImageLoader.getInstance().loadImage(getContext(), advertDetails.getIconUrl(), ivIcon);

        TextView tvName = view.findViewById(R.id.xlx_voice_tv_ad_name);
        tvName.setText(advertDetails.getAdName());

        TextView tvIntroduce = view.findViewById(R.id.xlx_voice_tv_ad_introduce);
        // 广告类型为3时从广告类型配置读取介绍，否则使用素材配置
        boolean isTypeThree = TextUtils.equals(landingDetails.getAdvertDetails().getAdvertType(), "3");
        String introduce = isTypeThree ? landingDetails.getAdvertTypeConfig().getAdIntroduce() : landingDetails.getMaterialConfig().getPageIntroduce();
        tvIntroduce.setText(introduce);

        buttonSwitcher = view.findViewById(R.id.xlx_voice_tv_download);
        buttonSwitcher.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                ClickEventUtil.report("material_page_click", landingDetails);
                clicked = true;
                // Status 0 never takes the installed-package early return in
                // performDownloadAction, so a click always launches the download for ads that are
                // not type 1.
                performDownloadAction(0);
            }
        });

        List<String> buttons = landingDetails.getMaterialConfig().getButtons();
        buttonSwitcher.setTextList(buttons);
        ButtonEffects.apply(buttonSwitcher, landingDetails.getMaterialConfig().getButtonEffects());
    }

    @Override
    public void performDownloadAction(int status) {
        // Advert type 1 skips downloading and asks the host activity for its next step, so the
        // host must be a SpeechVoiceMediaIntroduceActivity or the cast fails.
        if (TextUtils.equals(advertDetails.getAdvertType(), "1")) {
            SpeechVoiceMediaIntroduceActivity activity = (SpeechVoiceMediaIntroduceActivity) getActivity();
            activity.startNextStep(false);
        } else {
            if (status == 1) {
                if (downloader.hasApkFile()) {
                    // 状态为1且已有安装包时直接返回
                    return;
                }
            }
            // Reached for status 0, or for status 1 when no package file exists yet. For example,
            // status 1 with an existing package returns above without launching.
            DownloadLauncher.launch(getContext(), downloader, landingDetails, "broadcast_download_click");
        }
    }

    @Override
    public boolean isClicked() {
        return clicked;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onViewCreated, so the downloader stops driving a button whose
        // view is gone.
        downloader.removeListener(progressCallback);
    }
}
