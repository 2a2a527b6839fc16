/*
 * Card-style download card that differs from the base fragment only in its layout, which is chosen
 * by page card mode. Binding, download and click handling all come from DownloadIntroduceFragment.
 */
package com.meltara.speech.introduce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;

/**
 * @Description 下载互动 - 卡片样式
 */
public class DownloadCardFragment extends DownloadIntroduceFragment {

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int pageCardMode = landingDetails.getMaterialConfig().getPageCardMode();
        int layoutId;
        // 101, 102 and 103 map to the first three styles, and any other value falls through to
        // style 4, so an unknown mode still inflates a layout. Each layout must carry the views
        // the base bindViews looks up.
        if (pageCardMode == 101) {
            layoutId = R.layout.xlx_voice_fragment_introduce_interact_download_card;
        } else if (pageCardMode == 102) {
            layoutId = R.layout.xlx_voice_fragment_introduce_interact_download_card_style2;
        } else if (pageCardMode == 103) {
            layoutId = R.layout.xlx_voice_fragment_introduce_interact_download_card_style3;
        } else {
            layoutId = R.layout.xlx_voice_fragment_introduce_interact_download_card_style4;
        }
        return inflater.inflate(layoutId, container, false);
    }
}
