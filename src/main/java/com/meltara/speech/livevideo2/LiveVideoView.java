/*
 * Builds a full-screen live-video landing view: it inflates a layout chosen by a subclass, binds
 * its widgets, and wires up comment input, an emoji panel, like taps and a download button.
 * bindDetails fills in the ad info and starts the message flow. fetchMessages requests chat
 * messages, and MessagePollCallback hands them to onMessagesLoaded, which queues them in
 * pendingMessages; the callback then reposts the next poll on the main handler. drainMessages,
 * enqueued on taskQueue, moves queued messages into the comment list. release stops polling and
 * cancels the pending call and tasks, and resume clears the flag and rebinds.
 */
package com.meltara.speech.livevideo2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.adapter.CommentAdapter;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.image.ImageLoader;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.net.ApiException;
import com.meltara.speech.net.EmptyResultCallback;
import com.meltara.speech.popup.CommentPopup;
import com.meltara.speech.progress.ProgressUtils;
import com.meltara.speech.util.DownloadLauncher;
import com.meltara.speech.util.EmojiPanel;
import com.meltara.speech.util.EmojiPanelTouchListener;
import com.meltara.speech.util.KeyboardUtils;
import com.meltara.speech.util.SimpleClickListener;
import com.meltara.speech.util.TaskQueue;
import com.meltara.speech.util.ToastUtil;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceLoveLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import retrofit2.Call;

/**
 * Subclasses supply getLayoutId, which the constructor calls while subclass fields still hold
 * their default values, so it must not depend on them.
 */
public abstract class LiveVideoView extends FrameLayout implements AppDownloader.DownloadListener {

    public static final int DEFAULT_VALUE;
    /**
     * The in-flight poll request, replaced on every fetch, kept so release can cancel it.
     */
    public Call<HttpResponse<LiveVideoDataInfo>> liveDataCall;
    /**
     * The Runnable most recently posted by schedulePoll; release removes it from the handler.
     */
    public Runnable pollTask;
    public ViewGroup emojiContainer;
    public EmojiPanel emojiPanel;
    /**
     * Pending fade-out posted by scheduleHide; hideAdView sets it back to null when it runs.
     */
    public Runnable hideTask;
    public AnimatorSet slideAnimator;
    public AppDownloader downloadManager;
    /**
     * elapsedRealtime of the last drain that passed the time gate; it starts at 0, so the first
     * check passes.
     */
    public long lastDrainTime;
    public LandingPageDetails details;
    public SpeechVoiceLiveVideoV2Activity activity;
    public AdvertDistributeDetails advertDetails;
    public AspectRatioFrameLayout ratioFrame;
    public TextureView playerView;
    public RecyclerView commentList;
    public ImageView liveIcon;
    public TextView liveNameText;
    public TextView watchCountText;
    public CommentAdapter adapter;
    public View rootView;
    public View commentLayout;
    public TextView commonWordsButton;

    public View sendMsgLayout;
    public EditText msgInput;
    public TextView sendButton;

    public ViewGroup adInfoLayout;
    public TextView msgHintText;
    public XlxVoiceLoveLayout loveLayout;
    public TextView loveCountText;

    public ViewGroup tagLayout;
    public ImageView adIcon;
    public TextView adDescText;
    public TextView adNameText;
    public TextView downloadButton;
    /**
     * Set by release and read by fetchMessages, so a poll that is already posted does nothing
     * after release.
     */
    public boolean destroyed = false;
    /**
     * Filled oldest-first by onMessagesLoaded and emptied one at a time by drainMessages.
     */
    public Queue<LiveVideoDataInfo.ImListDTO> pendingMessages = new LinkedList<>();
    public boolean keyboardVisible = false;
    /**
     * Sent as maxMsgId; "0" on the first poll, then the id of the first entry of the latest
     * non-empty batch.
     */
    public String lastMsgId = "0";
    public int loveCount = 0;
    /**
     * Bound to the main looper, so poll and hide tasks run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before the next poll; MessagePollCallback replaces it with the
     * server's value on each success.
     */
    public int pollInterval = 1000;

    public final IVideoPlayer videoPlayer;

    public final TaskQueue taskQueue = new TaskQueue();

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The order matters: the layout must be inflated before bindViews, and initEmojiPanel needs
     * emojiContainer and msgInput from bindViews. details and advertDetails are not set here; they
     * must be assigned before bindDetails, resume or a click uses them.
     */
    public LiveVideoView(SpeechVoiceLiveVideoV2Activity activity) {
        super(activity);
        this.activity = activity;

        videoPlayer = activity.getVideoPlayer();
        LayoutInflater.from(activity).inflate(getLayoutId(), this, true);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bindViews();
        initEmojiPanel();
        bindListeners();

        adapter = new CommentAdapter(activity);
        commentList.setAdapter(adapter);
    }

    public void bindViews() {
        playerView = findViewById(R.id.xlx_voice_player_view);
        ratioFrame = findViewById(R.id.xlx_voice_ratio_frame);
        commentList = findViewById(R.id.xlx_voice_rv_comment);
        liveIcon = findViewById(R.id.xlx_voice_iv_live_icon);
        liveNameText = findViewById(R.id.xlx_voice_tv_live_name);
        watchCountText = findViewById(R.id.xlx_voice_tv_watch_count);

        rootView = findViewById(R.id.root_layout);
        commentLayout = findViewById(R.id.xlx_voice_layout_comment);
        commonWordsButton = findViewById(R.id.xlx_voice_tv_common_words);

        sendMsgLayout = findViewById(R.id.xlx_voice_layout_send_msg);
        msgInput = findViewById(R.id.xlx_voice_edt_send_msg);
        sendButton = findViewById(R.id.xlx_voice_tv_send);

        adInfoLayout = findViewById(R.id.xlx_voice_layout_ad_info);
        msgHintText = findViewById(R.id.xlx_voice_tv_send_msg_hint);
        loveLayout = findViewById(R.id.xlx_voice_love_view);
        loveCountText = findViewById(R.id.xlx_voice_tv_love_number);

        tagLayout = findViewById(R.id.xlx_voice_layout_tag);
        emojiContainer = findViewById(R.id.xlx_voice_layout_emoji_container);
        // This emoji button also reveals the send row, so the panel opens together with its input.
        findViewById(R.id.xlx_voice_iv_send_emoji).setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                sendMsgLayout.setVisibility(VISIBLE);
                emojiPanel.toggle();
            }
        });

        // This button only toggles the panel and leaves the send row as it is.
        findViewById(R.id.xlx_voice_iv_emoji).setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                emojiPanel.toggle();
            }
        });

        adIcon = findViewById(R.id.xlx_voice_iv_ad_icon);
        adDescText = findViewById(R.id.xlx_voice_tv_ad_desc);
        adNameText = findViewById(R.id.xlx_voice_tv_ad_name);
        downloadButton = findViewById(R.id.xlx_voice_tv_download);
    }

    public void bindListeners() {
        msgHintText.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                KeyboardUtils.show(activity, msgInput);
                EventTracker.track("live_comment_click");
            }
        });
        rootView.setOnClickListener(v -> LiveVideoView.this.onRootClick(v));
        msgInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's background shows whether there is text to send.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setBackgroundResource(R.drawable.xlx_voice_live_video_send_normal_bg);
                } else {
                    sendButton.setBackgroundResource(R.drawable.xlx_voice_live_video_send_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                sendMessage();
            }
        });
        commonWordsButton.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTracker.track("live_phrases_click");
                CommentPopup commentPopup = new CommentPopup(activity);
                // Phrases from the popup go straight to sendComment, skipping the tracking event
                // and input clearing in sendMessage.
                commentPopup.sendListener = input -> {
                    sendComment(input);
                };
                List<String> commonWords = details.getAdvertTypeConfig().getPageContent().getCommonWords();
                CommentPopup.WordsAdapter wordsAdapter = commentPopup.adapter;
                // With no configured phrases, the adapter's current list is emptied; otherwise the
                // adapter takes the config's list itself.
                if (commonWords == null) {
                    wordsAdapter.words.clear();
                } else {
                    wordsAdapter.words = commonWords;
                }
                wordsAdapter.notifyDataSetChanged();
                commentPopup.showAtLocation(LiveVideoView.this, Gravity.BOTTOM, 0, 0);
            }
        });
        // A reported height above zero means the soft keyboard is shown.
        KeyboardUtils.observe(activity, height -> onKeyboardHeightChanged(height));
        msgInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        downloadButton.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                onDownloadClick();
            }
        });
    }

    /**
     * Each tap does one thing, in priority order: hide the keyboard, else close the emoji panel,
     * else send a like.
     */
    private void onRootClick(View view) {
        if (keyboardVisible) {
            hideKeyboard();
        } else {
            if (emojiPanel.panelView.isShown()) {
                emojiPanel.setVisible(false);
                sendMsgLayout.setVisibility(GONE);
            } else if (loveLayout != null) {
                loveLayout.playLove();
                // The count grows even without a count view; onLoveCountChanged runs only when
                // that view exists.
                int count = ++loveCount;
                if (loveCountText != null) {
                    onLoveCountChanged(count);
                }
            }
        }
    }

    /**
     * When the keyboard closes while the emoji panel is showing, the send row stays visible so the
     * panel keeps its input; otherwise it becomes INVISIBLE, which keeps its space in the layout.
     */
    private void onKeyboardHeightChanged(int height) {
        keyboardVisible = height > 0;
        if (keyboardVisible) {
            sendMsgLayout.setVisibility(VISIBLE);
        } else if (!emojiPanel.panelView.isShown()) {
            sendMsgLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only the IME send action is consumed; returning false lets other actions be handled by
     * default.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hook for subclasses to show the new like count; empty here.
     */
    public void onLoveCountChanged(int count) {
    }

    /**
     * Empty input is ignored. Otherwise the text is tracked, sent, and then cleared from the
     * field.
     */
    public final void sendMessage() {
        String content = msgInput.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            EventTracker.track("live_published_click", Collections.singletonMap("content", content));
            sendComment(msgInput.getText().toString());
            msgInput.setText("");
        }
    }

    /**
     * The request is fire-and-forget: only errors are surfaced, as a toast. The panel, the send
     * row and the keyboard close at once, whatever the outcome.
     */
    public final void sendComment(String content) {
        ApiClient.SingletonHolder.INSTANCE.sendLiveComment(advertDetails.getAdId(), content, this.getNickname()).enqueue(new EmptyResultCallback<Object>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.show(e.message);
            }
        });
        emojiPanel.setVisible(false);
        sendMsgLayout.setVisibility(GONE);
        hideKeyboard();
    }

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(msgInput.getWindowToken(), 0);
        }
    }

    /**
     * The panel is attached to emojiContainer and given msgInput as its target; the touch listener
     * on the input lets the panel react when the user touches the text field.
     */
    public void initEmojiPanel() {
        EmojiPanel panel = new EmojiPanel(activity).attach(emojiContainer);
        panel.inputView = msgInput;
        msgInput.setOnTouchListener(new EmojiPanelTouchListener(panel));
        panel.placeholderView = findViewById(R.id.xlx_voice_placeholder);
        emojiPanel = panel;
    }

    public void hideEmojiPanel() {
        if (emojiPanel.panelView.isShown()) {
            emojiPanel.setVisible(false);
            sendMsgLayout.setVisibility(GONE);
        }
    }

    /**
     * Each call creates a new Runnable and stores it in pollTask, so release can remove the one
     * most recently posted.
     */
    public final void schedulePoll() {
        this.pollTask = LiveVideoView.this::fetchMessages;
        mainHandler.postDelayed(pollTask, pollInterval);
    }

    /**
     * Sends adId and lastMsgId as maxMsgId. MessagePollCallback reschedules on both success and
     * error, so the loop runs until destroyed is set.
     */
    public final void fetchMessages() {
        if (!destroyed) {
            ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
            HashMap map = new HashMap<>();
            map.put("adId", advertDetails.getAdId());
            map.put("maxMsgId", lastMsgId);
            liveDataCall = apiClient.service.getLiveVideoData(apiClient.buildParams(map));
            liveDataCall.enqueue(new MessagePollCallback(this));
        }
    }

    /**
     * The first fetch runs immediately, without waiting for pollInterval. Emojis are split on
     * single spaces: "a b c" gives three entries, while a double space gives an empty one.
     */
    public void bindDetails(LandingPageDetails details) {
        this.fillAdInfo(details);
        this.enqueueDrain();
        this.fetchMessages();
        this.emojiPanel.setEmojis(Arrays.asList(details.getAdvertTypeConfig().getEmojiList().split(" ")));
    }

    /**
     * The header comes from the advert details, and the tag chips and app card come from the page
     * content.
     */
    public void fillAdInfo(LandingPageDetails details) {
        AdvertDistributeDetails advertDetails = details.getAdvertDetails();
        PageContent adConfig = details.getAdvertTypeConfig().getPageContent();
        ImageLoader.getInstance().loadImage(activity, advertDetails.getIconUrl(), liveIcon);
        liveNameText.setText(advertDetails.getAdName());
        msgHintText.setText(details.getAdvertTypeConfig().getChetTip());

        List<PageContent.AdTagDTO> adTags = adConfig.getAdTags();
        // Tags are rebuilt from scratch, so calling this again through resume does not duplicate
        // them.
        tagLayout.removeAllViews();

        for (PageContent.AdTagDTO tag : adTags) {
            View view = LayoutInflater.from(activity).inflate(R.layout.xlx_voice_layout_live_video_tag, tagLayout, false);
            ImageLoader.getInstance().loadImage(activity, tag.getIcon(), view.findViewById(R.id.xlx_voice_iv_tag_icon));
            ((TextView) view.findViewById(R.id.xlx_voice_tv_tag)).setText(tag.getText());
            tagLayout.addView(view);
        }

        ImageLoader.getInstance().loadImage(activity, adConfig.getAppIcon(), adIcon);
        adNameText.setText(adConfig.getAppName());
        adDescText.setText(adConfig.getAdIntroduce());
        downloadButton.setText(adConfig.getAppButton());
    }

    public final void enqueueDrain() {
        taskQueue.enqueue(() -> LiveVideoView.this.drainMessages());
    }

    // Shows one queued message per tick, or immediately when the backlog grows beyond three.
    private void drainMessages() {
        // A backlog above three bypasses the 700 ms gap, so a burst is shown faster. lastDrainTime
        // is the time of the last check here, not of the last network poll.
        if (pendingMessages.size() > 3 || SystemClock.elapsedRealtime() - lastDrainTime > 700L) {
            LiveVideoDataInfo.ImListDTO dto = pendingMessages.poll();
            if (dto != null) {
                // The check is made after poll. With 5 queued, the backlog gate passes and 4
                // remain, so the whole list is refreshed. With 3 queued after a 700 ms gap, 2
                // remain, so only the new row is announced.
                boolean notify = pendingMessages.size() < 3;
                adapter.items.add(dto);
                if (notify) {
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                } else {
                    // In a burst the whole list is refreshed.
                    adapter.notifyDataSetChanged();
                }
                // The list always jumps to the newest row.
                commentList.scrollToPosition(adapter.items.size() - 1);
            }
            // This runs even when the queue was empty, so a message that arrives just after an
            // empty check waits for the next 700 ms window.
            lastDrainTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Does nothing until a downloadManager is set.
     */
    public void onDownloadClick() {
        if (downloadManager != null) {
            // The click is reported to the server only when the app is neither installed nor
            // already downloaded, so it is checked before the click starts the download.
            if (!downloadManager.isInstalled() && !downloadManager.isDownloaded()) {
                ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
                HashMap map = new HashMap<>();
                map.put("logId", advertDetails.getLogId());
                map.put("nickname", this.getNickname());
                apiClient.service.reportDownloadClick(apiClient.buildParams(map)).enqueue(new EmptyResultCallback<>());
            }
            // The launch runs whether or not the click was reported.
            DownloadLauncher.launch(activity, downloadManager, details, "landing_download_click");
        }
    }

    public void onMessagesLoaded(LiveVideoDataInfo info) {
        // Formats the server's user count into the watch-count label.
        watchCountText.setText(String.format("%d\u4eba\u89c2\u770b", info.getNumMap().getUserNum()));
        List<LiveVideoDataInfo.ImListDTO> imList = info.getImList();
        if (imList != null && !imList.isEmpty()) {
            // The first entry's id becomes the next maxMsgId. The list is then reversed in place,
            // so that entry is queued last.
            lastMsgId = imList.get(0).getMsgId();
            Collections.reverse(imList);
            pendingMessages.addAll(imList);
        }

    }

    @Override
    public void onDownloadPaused() {
    }

    @Override
    public void onDownloadProgress(int progress) {
        // For a progress of 42, the button fills to 42 and reads "42%".
        ProgressUtils.setProgress(downloadButton, progress);
        downloadButton.setText(progress + "%");
    }

    @Override
    public void onInstalled(String packageName) {
    }

    @Override
    public void onDownloadComplete() {
        ProgressUtils.reset(downloadButton);
        // Restores the button's configured label in place of the percentage.
        downloadButton.setText(details.getAdvertTypeConfig().getPageContent().getAppButton());
    }

    /**
     * Falls back to an empty string when no ad slot is loaded.
     */
    public String getNickname() {
        AdSlot adSlot = AdLoadManager.SingletonHolder.instance.getAdSlot();
        return adSlot != null ? adSlot.getNickname() : "";
    }

    /**
     * Relies on the stored details field and, through bindDetails, enqueues another drain and
     * fetches immediately.
     */
    public void resume() {
        destroyed = false;
        bindDetails(details);
    }

    /**
     * destroyed is set first, so a poll that is already posted returns early. The posted poll is
     * then removed, the pending request cancelled, any pending hide removed, and the queued tasks
     * cleared.
     */
    public void release() {
        destroyed = true;
        if (pollTask != null) {
            mainHandler.removeCallbacks(pollTask);
            pollTask = null;
        }

        if (liveDataCall != null) {
            liveDataCall.cancel();
            liveDataCall = null;
        }

        if (hideTask != null) {
            mainHandler.removeCallbacks(hideTask);
        }

        taskQueue.clear();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadManager != null) {
            downloadManager.removeListener(this);
        }

        taskQueue.clear();
    }

    /**
     * Hook for playback position updates; empty here.
     */
    public void onTimeUpdate(long position) {
    }

    /**
     * A null animator counts as not animating.
     */
    public boolean isAnimating(Animator animator) {
        return animator != null && (animator.isRunning() || animator.isStarted());
    }

    public abstract int getLayoutId();

    /**
     * If a slide is running or the view is already fully visible, only the hide timer restarts,
     * keeping the view up for another 3 s. Otherwise the view slides in over 800 ms: from -width
     * (the left) when isTop is true, from +width (the right) otherwise; a width of 300 slides from
     * -300 or 300 to 0.
     */
    public void slideInAd(View view, boolean isTop) {
        if (isAnimating(slideAnimator) || view.getAlpha() == 1.0F) {
            scheduleHide(view, isTop);
            return;
        }
        view.setAlpha(1.0F);
        slideAnimator = new AnimatorSet();
        ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(view, "translationX", view.getWidth() * (isTop ? -1 : 1), 0.0F);
        slideAnimation.setDuration(800L);
        slideAnimator.playSequentially(slideAnimation);
        slideAnimator.addListener(new SlideInListener(this, view, isTop));
        slideAnimator.start();
    }

    /**
     * Any earlier pending hide is cancelled, so only the latest one fires, 3000 ms from now.
     */
    public final void scheduleHide(View view, boolean isTop) {
        if (hideTask != null) {
            mainHandler.removeCallbacks(hideTask);
        }
        this.hideTask = () -> LiveVideoView.this.hideAdView(isTop, view);
        this.mainHandler.postDelayed(hideTask, 3000L);
    }

    /**
     * A top view fades out in 200 ms. Any other view fades and slides right by its width together
     * over 400 ms.
     */
    private void hideAdView(boolean isTop, View view) {
        this.hideTask = null;
        if (isTop) {
            view.animate().alpha(0.0F).setDuration(200L).start();
        } else {
            AnimatorSet hideSet = new AnimatorSet();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F);
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", 0.0F, view.getWidth());
            hideSet.setDuration(400L);
            hideSet.playTogether(fadeOut, slideOut);
            hideSet.start();
        }
    }

    /**
     * Always enters from the left. The fade's 3000 ms start delay begins after the 800 ms slide,
     * so the fade runs from 3800 to 4000 ms. The set is returned so the caller can cancel it.
     */
    public AnimatorSet playSlideIn(View view) {
        view.setAlpha(1.0F);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX", view.getWidth() * -1.0F, 0.0F);
        slideIn.setDuration(800L);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F);
        fadeOut.setDuration(200L);
        fadeOut.setStartDelay(3000L);
        animatorSet.playSequentially(slideIn, fadeOut);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Pulses only when downloadAction is 1; otherwise the view is left unanimated.
     */
    public void scaleView(View view, float scale) {
        if (details.getAdvertTypeConfig().getDownloadAction() == 1) {
            // Pivoting at half of its own width and height, the view scales about its
            // center. With scale 1.1 it grows to 110% in 500 ms and back, forever.
            ScaleAnimation animation = new ScaleAnimation(1.0F, scale, 1.0F, scale, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(500L);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            view.startAnimation(animation);
        }

    }

}
