/*
 * Refreshes the session from the server: the getUserInfo reply is copied field by field into
 * UserSession before the caller's callback runs, so the callback already sees the new values. The
 * callback receives the raw reply object, and errors are passed through unchanged.
 */
package com.fenvavio.xiaotaoya.utils.user;

import com.fenvavio.xiaotaoya.api.ApiCallback;
import com.fenvavio.xiaotaoya.api.ApiRequest;
import com.fenvavio.xiaotaoya.api.UserSession;
import com.fenvavio.xiaotaoya.bean.BaseData;
import com.fenvavio.xiaotaoya.bean.UserInfo;

/**
 * 用户信息管理：从服务端拉取用户信息并写入UserSession
 */
public class UserInfoManager {

    public static class SingletonHolder {
        public static final UserInfoManager instance = new UserInfoManager();
    }

    public static UserInfoManager getInstance() {
        return SingletonHolder.instance;
    }

    private UserInfoManager() {}

    /**
     * 刷新用户信息，callback可为null；成功时先写入UserSession再回调
     */
    public void refresh(final ApiCallback callback) {
        ApiRequest.getInstance().getUserInfo(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                // Unchecked cast, which matches because getUserInfo parses with a
                // BaseData<UserInfo> TypeToken.
                BaseData<UserInfo> body = (BaseData<UserInfo>) o;
                // When status is false or data is missing, nothing is written, but the caller
                // still gets onSuccess with the body.
                if (body != null && body.isStatus() && body.getData() != null) {
                    UserInfo info = body.getData();
                    UserSession session = UserSession.getInstance();
                    // The user_id from the reply replaces the stored ID, so later requests carry
                    // it.
                    session.setUserId(info.user_id);
                    session.setNickname(info.nickname);
                    session.setVoiceRewardCount(info.voice_reward_count);
                    session.setVoiceRewardLimit(info.voice_reward_limit);
                }
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }
}
