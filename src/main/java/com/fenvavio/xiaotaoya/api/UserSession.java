/*
 * A lazy singleton with no fields of its own: every getter and setter goes straight to the
 * "user_session" SharedPreferences file. Values therefore outlive the process, and every caller
 * reads the latest write. Getters return an empty string, 0 or false for keys never written.
 */
package com.fenvavio.xiaotaoya.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvavio.xiaotaoya.ShuaApplication;

/**
 * 当前用户会话：用户ID、昵称、今日语音红包领取次数与上限、是否已申请过权限，保存在SharedPreferences
 */
public class UserSession {

    public static class SingletonHolder {
        public static final UserSession instance = new UserSession();
    }

    public static UserSession getInstance() {
        return SingletonHolder.instance;
    }

    private UserSession() {}

    private SharedPreferences sp() {
        // Looks the preferences up on each call through ShuaApplication's static context, so the
        // application must already be created.
        return ShuaApplication.getContext().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return sp().getString("user_id", "");
    }

    public void setUserId(String userId) {
        // apply updates memory at once and writes to disk in the background, so a getUserId that
        // follows already sees the new value.
        sp().edit().putString("user_id", userId).apply();
    }

    public String getNickname() {
        return sp().getString("nickname", "");
    }

    public void setNickname(String nickname) {
        sp().edit().putString("nickname", nickname).apply();
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty stored user ID, and null counts as empty too.
        return !TextUtils.isEmpty(getUserId());
    }

    public int getVoiceRewardCount() {
        return sp().getInt("voice_reward_count", 0);
    }

    public void setVoiceRewardCount(int count) {
        sp().edit().putInt("voice_reward_count", count).apply();
    }

    /** 0表示无上限 */
    public int getVoiceRewardLimit() {
        return sp().getInt("voice_reward_limit", 0);
    }

    public void setVoiceRewardLimit(int limit) {
        sp().edit().putInt("voice_reward_limit", limit).apply();
    }

    public boolean isPermissionRequested() {
        return sp().getBoolean("permission_requested", false);
    }

    public void setPermissionRequested(boolean requested) {
        sp().edit().putBoolean("permission_requested", requested).apply();
    }
}
