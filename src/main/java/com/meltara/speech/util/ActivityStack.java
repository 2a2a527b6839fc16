/*
 * Holds the live SDK activities in one shared list. The copy-on-write list lets iteration run over
 * a snapshot while entries are added or removed.
 */
package com.meltara.speech.util;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 自己的页面，BaseActivity 创建时加入、销毁时移出
 */
public class ActivityStack {

    public static class SingletonHolder {
        public static final ActivityStack instance = new ActivityStack();
    }

    public final List<Activity> activities = new CopyOnWriteArrayList<>();
}
