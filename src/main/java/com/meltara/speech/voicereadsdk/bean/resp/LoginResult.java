/*
 * Login response holding the session token, trackId and userId, a flag for new users, the
 * resource's name and logo, and the daily read-aloud quota. Only getters are exposed, so values
 * stay as deserialized.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * 登录结果：token、trackId、渠道信息、每日朗读成功次数
 */
public class LoginResult {

    public String token;
    public String trackId;
    public String userId;
    public boolean newUser;
    public String resourceName;
    public String resourceLogo;
    // 每日朗读成功上限
    public int saySuccessMaxNum;
    // 今日剩余次数
    public int surplusSaySuccessNum;

    public String getToken() {
        return token;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceLogo() {
        return resourceLogo;
    }

    public int getSaySuccessMaxNum() {
        return saySuccessMaxNum;
    }

    public int getSurplusSaySuccessNum() {
        return surplusSaySuccessNum;
    }
}
