/*
 * Tag-style download card. Besides the shared ad header and button from the base class, it builds
 * one rounded, coloured label per page tag from the material config. At bind time it adds those
 * labels to a single LinearLayout.
 */
package com.meltara.speech.introduce;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;

import java.util.Arrays;
import java.util.List;

/**
 * @Description 下载互动 - 标签样式
 */
public class TagDownloadFragment extends DownloadIntroduceFragment {

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xlx_voice_fragment_introduce_interact_download_tag, container, false);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        LinearLayout layoutTag = view.findViewById(R.id.xlx_voice_layout_tag);
        // Clears existing children first, so only the generated labels remain, even if bindViews
        // runs again on the same view.
        layoutTag.removeAllViews();

        int dp3 = getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_3);
        int dp8 = getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_8);
        // Background and text colours are paired by index and cycle every three tags: for tag
        // index 4, 4 % 3 = 1 picks the second entry of each list. An empty tag list adds nothing.
        List<String> bgs = Arrays.asList("#FFF3E8", "#EBF7FF", "#FFECEC");
        List<String> textColors = Arrays.asList("#FF7800", "#009CFF", "#FF3058");
        List<String> tags = landingDetails.getMaterialConfig().getPageTags();
        for (int i = 0; i < tags.size(); i++) {
            TextView tvTag = new TextView(getContext());
            tvTag.setText(tags.get(i));
            tvTag.setPadding(dp3, 0, dp3, 0);
            tvTag.setGravity(Gravity.CENTER);
            tvTag.setTextColor(Color.parseColor(textColors.get(i % textColors.size())));
            // The size is already in pixels from the dimension resource, so COMPLEX_UNIT_PX keeps
            // it from being scaled a second time.
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_11));
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 8dp on both sides, so adjacent tags sit 16dp apart, while the height matches the
            // row.
            params.setMargins(dp8, 0, dp8, 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(getResources().getDimension(R.dimen.xlx_voice_dp_3));
            bg.setColor(Color.parseColor(bgs.get(i % bgs.size())));
            tvTag.setBackground(bg);
            layoutTag.addView(tvTag, params);
        }
    }
}
