/*
 * Binds live-room chat messages into single TextViews. Each row is one styled string: the sender's
 * nickname plus a full-width colon in a highlight color, then the plain message text. The data is
 * the public items field, which callers fill or replace and then notify the adapter about.
 */
package com.meltara.speech.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播评论列表：一行一条消息，昵称着色在前，内容在后
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    public final Context context;

    /**
     * Starts empty, so getItemCount is 0 until messages are added.
     */
    public List<LiveVideoDataInfo.ImListDTO> items = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xlx_voice_item_live_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        LiveVideoDataInfo.ImListDTO item = items.get(position);
        // A fresh builder is made for every bind, so a message with neither nickname nor content
        // still replaces the text a recycled row showed before.
        SpannableStringBuilder text = new SpannableStringBuilder();
        String nickname = item.getNickname();
        if (nickname != null) {
            text.append(nickname).append("\uff1a");
            // The span is set before the content is appended and is exclusive at both ends, so it
            // covers only the nickname and colon. For example, nickname "Ann" gives a span over
            // 0..4, and the content after it stays uncolored.
            text.setSpan(new ForegroundColorSpan(0xFFFFD37A), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (item.getContent() != null) {
            text.append(item.getContent());
        }
        holder.commentView.setText(text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public final TextView commentView;

        public CommentHolder(View itemView) {
            super(itemView);
            commentView = itemView.findViewById(R.id.xlx_voice_tv_comment);
        }
    }
}
