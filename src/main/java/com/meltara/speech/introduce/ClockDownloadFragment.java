/*
 * Clock-style download card. It picks one of two layouts by page card mode, then adds a list of
 * sign pictures on top of the shared ad header and button. For mode 202 only, it also sets a
 * caption from the material config.
 */
package com.meltara.speech.introduce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.adapter.SignPictureAdapter;
import com.meltara.speech.voicereadsdk.R;

/**
 * @Description 下载互动 - 打卡样式
 */
public class ClockDownloadFragment extends DownloadIntroduceFragment {

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Mode 105 selects the vertical layout, and every other mode, 202 included, uses the
        // standard one. Both layouts must contain the ids read in bindViews, both here and in the
        // base class.
        int pageCardMode = landingDetails.getMaterialConfig().getPageCardMode();
        int layoutId = pageCardMode == 105
                ? R.layout.xlx_voice_fragment_introduce_interact_download_clock_vertical
                : R.layout.xlx_voice_fragment_introduce_interact_download_clock;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        RecyclerView rvSignPics = view.findViewById(R.id.xlx_voice_rv_red_envelope);
        rvSignPics.setAdapter(new SignPictureAdapter(landingDetails.getMaterialConfig().getSignPictures()));

        TextView tvPicTips = view.findViewById(R.id.xlx_voice_tv_red_envelope);
        // For any mode but 202, the caption keeps whatever text the layout defines.
        if (landingDetails.getMaterialConfig().getPageCardMode() == 202) {
            tvPicTips.setText(landingDetails.getMaterialConfig().getOverPicTips());
        }
    }
}
