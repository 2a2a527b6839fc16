/*
 * Lazy singleton built on the holder-class idiom. prepare only sets the prepared flag and logs,
 * which lets callers see whether it has run.
 */
package com.fenvavio.xiaotaoya.advert;

import android.util.Log;

/**
 * 广告管理器
 */
public class AdvertManager {

    public static class SingletonHolder {
        public static final AdvertManager instance = new AdvertManager();
    }

    public static AdvertManager getInstance() {
        return SingletonHolder.instance;
    }

    /** 是否已做过广告准备 */
    public boolean prepared = false;

    private AdvertManager() {}

    /**
     * 广告准备：在语音红包状态检测的同时进行
     */
    public void prepare() {
        prepared = true;
        Log.i("AdvertManager", "prepare");
    }
}
