/*
 * Shows COIN_COUNT coin images over the page and places each coin by a screen coordinate. The
 * constructor paints one filled circle into a bitmap that all coins share, then adds the coins
 * hidden, each with a Point at the same index, so points.get(i) always belongs to getChildAt(i). A
 * caller sets a point and then calls updateCoinPosition with its index to move that coin.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltara.speech.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 金币飞行层：铺满页面，每个子 View 是一枚金币，第 i 枚放在 points[i]（屏幕坐标）
 */
public class XlxVoiceRewardView extends FrameLayout {

    public static final int COIN_COUNT = 8;

    public final List<PathMeasure> pathMeasures = new ArrayList<>();
    public final List<Point> points = new ArrayList<>();
    public final Random random = new Random();
    public final Bitmap coinImage;
    public AnimatorSet animatorSet;
    public Animator.AnimatorListener animatorListener;

    public XlxVoiceRewardView(Context context) {
        super(context);
        int size = (int) DimenUtils.dpToPx(24);
        // The side is 24 dp in pixels, and updateCoinPosition halves the bitmap's width and height
        // to centre a coin.
        coinImage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFC107);
        new Canvas(coinImage).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        for (int i = 0; i < COIN_COUNT; i++) {
            ImageView coin = new ImageView(context);
            coin.setImageBitmap(coinImage);
            coin.setAlpha(0f);
            addView(coin, new LayoutParams(size, size));
            points.add(new Point());
        }
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * 把第 index 枚金币的中心移到 points[index]
     */
    public void updateCoinPosition(int index) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Point point = points.get(index);
        // Screen coordinates become this layout's own by subtracting its screen position, and half
        // the coin size is taken off so the point marks the centre; e.g. layout at screen (0, 80),
        // point (100, 300) and a 48 px coin give x 76 and y 196.
        getChildAt(index).setX(point.x - location[0] - coinImage.getWidth() / 2f);
        getChildAt(index).setY(point.y - location[1] - coinImage.getHeight() / 2f);
    }
}
