/*
 * Popup that lists preset comment phrases in a RecyclerView. The owner fills adapter.words and
 * sets sendListener. Tapping a row goes through onWordClick, which forwards the phrase and then
 * dismisses the popup, while the close icon only dismisses. The popup spans the full width at its
 * content height.
 */
package com.meltara.speech.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语弹窗：点击一条常用语即发送并关闭
 */
public class CommentPopup extends PopupWindow {

    public interface OnSendListener {
        void onSend(String text);
    }

    public OnSendListener sendListener;

    public final WordsAdapter adapter = new WordsAdapter();

    public CommentPopup(Activity activity) {
        // The last argument makes the popup focusable, so while it is shown it takes input focus,
        // and the back key dismisses it.
        super(LayoutInflater.from(activity).inflate(R.layout.xlx_voice_popup_live_comment, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        View root = getContentView();
        RecyclerView wordsView = root.findViewById(R.id.xlx_voice_rv_common_words);
        wordsView.setLayoutManager(new LinearLayoutManager(activity));
        wordsView.setAdapter(adapter);
        root.findViewById(R.id.xlx_voice_iv_close).setOnClickListener(v -> dismiss());
    }

    /**
     * The listener is called before dismiss, so it runs while the popup is still showing. With no
     * listener set, a tap still closes the popup.
     */
    public void onWordClick(String word) {
        if (sendListener != null) {
            sendListener.onSend(word);
        }
        dismiss();
    }

    public class WordsAdapter extends RecyclerView.Adapter<WordHolder> {

        /**
         * getItemCount and onBindViewHolder read this list directly, so after it is replaced or
         * changed the adapter must be notified before the rows reflect it.
         */
        public List<String> words = new ArrayList<>();

        @NonNull
        @Override
        public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xlx_voice_item_live_common_word, parent, false);
            return new WordHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WordHolder holder, int position) {
            // The word is captured at each bind. A recycled holder gets a new click listener for
            // its new position, so a tap always sends the phrase currently shown in that row.
            final String word = words.get(position);
            holder.wordView.setText(word);
            holder.itemView.setOnClickListener(v -> onWordClick(word));
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }

    public static class WordHolder extends RecyclerView.ViewHolder {
        public final TextView wordView;

        public WordHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.xlx_voice_tv_common_word);
        }
    }
}
