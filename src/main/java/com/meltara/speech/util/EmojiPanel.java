/*
 * Adds an emoji grid below an input and swaps it with the soft keyboard. attach must run first,
 * because it builds panelView and appends it, hidden, to the container. inputView must be set
 * before toggle or an emoji tap, while placeholderView is optional. setEmojis fills the grid, a
 * tap goes through insert, and setVisible shows or hides the panel and the placeholder together.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：在容器里放一个表情网格，点击表情插入输入框；与软键盘互相切换
 */
public class EmojiPanel {

    public static final int COLUMNS = 8;

    public final Context context;

    public EditText inputView;

    /**
     * Takes the panel's height while the panel shows, so what stands on it stays above the panel.
     */
    public View placeholderView;

    public RecyclerView panelView;

    public final EmojiAdapter adapter = new EmojiAdapter();

    public int panelHeight;

    public EmojiPanel(Context context) {
        this.context = context;
    }

    public EmojiPanel attach(ViewGroup container) {
        // 240 dp is both the panel's height and the height given to the placeholder; at density 3
        // that is 720 px.
        panelHeight = (int) DimenUtils.dpToPx(240);
        panelView = new RecyclerView(context);
        panelView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        panelView.setAdapter(adapter);
        panelView.setBackgroundColor(0xFFF5F5F5);
        panelView.setVisibility(View.GONE);
        container.addView(panelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight));
        return this;
    }

    public void setEmojis(List<String> emojis) {
        // The adapter keeps the caller's list itself, so later changes to that list need another
        // setEmojis before they are drawn.
        adapter.emojis = emojis;
        adapter.notifyDataSetChanged();
    }

    /**
     * Panel open: it closes and the keyboard comes up. Otherwise the keyboard goes down and the
     * panel opens.
     */
    public void toggle() {
        // isShown is also false when an ancestor is hidden or the panel is detached, and then
        // toggle takes the opening branch.
        if (panelView.isShown()) {
            setVisible(false);
            KeyboardUtils.show(context, inputView);
        } else {
            KeyboardUtils.hide(context, inputView);
            setVisible(true);
        }
    }

    public void setVisible(boolean visible) {
        panelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (placeholderView != null) {
            // The placeholder must already have layout params, that is, sit in a layout, or this
            // line throws.
            placeholderView.getLayoutParams().height = panelHeight;
            placeholderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the emoji at the cursor, replacing any selected text.
     */
    public void insert(String emoji) {
        Editable text = inputView.getText();
        // A missing cursor gives -1, which is clamped to 0, so the emoji goes at the start. min
        // and max order a backward selection: 5 to 2 replaces 2..5.
        int start = Math.max(inputView.getSelectionStart(), 0);
        int end = Math.max(inputView.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    public class EmojiAdapter extends RecyclerView.Adapter<EmojiHolder> {

        public List<String> emojis = new ArrayList<>();

        @NonNull
        @Override
        public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setTextSize(24);
            view.setGravity(Gravity.CENTER);
            int padding = (int) DimenUtils.dpToPx(8);
            view.setPadding(0, padding, 0, padding);
            return new EmojiHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiHolder holder, int position) {
            final String emoji = emojis.get(position);
            holder.emojiView.setText(emoji);
            // The listener is set at each bind, so a recycled view inserts the emoji of its
            // current position.
            holder.emojiView.setOnClickListener(v -> insert(emoji));
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }
    }

    public static class EmojiHolder extends RecyclerView.ViewHolder {
        public final TextView emojiView;

        public EmojiHolder(TextView itemView) {
            super(itemView);
            emojiView = itemView;
        }
    }
}
