/*
 * Shows a list of picture URLs, one row per URL, each fetched in the background through the shared
 * ImageLoader into the row's ImageView. The list is kept as given, so the caller's later changes
 * to it show once the adapter is notified.
 */
package com.meltara.speech.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.voicereadsdk.R;

import java.util.List;

/**
 * 打卡图片列表
 */
public class SignPictureAdapter extends RecyclerView.Adapter<SignPictureAdapter.PictureHolder> {

    public final List<String> signPictures;

    public SignPictureAdapter(List<String> signPictures) {
        this.signPictures = signPictures;
    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xlx_voice_item_sign_picture, parent, false);
        return new PictureHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
        // The loader tags the ImageView with this URL, so a recycled row shows only the picture
        // for its newest position, even if an older download finishes later.
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(), signPictures.get(position), holder.pictureView);
    }

    /**
     * No pictures in the material config means an empty list.
     */
    @Override
    public int getItemCount() {
        return signPictures == null ? 0 : signPictures.size();
    }

    public static class PictureHolder extends RecyclerView.ViewHolder {
        public final ImageView pictureView;

        public PictureHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.xlx_voice_iv_sign_picture);
        }
    }
}
