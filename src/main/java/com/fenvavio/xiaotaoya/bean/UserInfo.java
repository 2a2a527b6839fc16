/*
 * Field names mirror the server's JSON keys, which Gson maps directly, and UserInfoManager copies
 * them into UserSession.
 */
package com.fenvavio.xiaotaoya.bean;

/**
 * 用户信息：用户ID、昵称、今日语音红包领取次数与上限
 */
public class UserInfo {

    public String user_id;
    public String nickname;
    public int voice_reward_count;
    public int voice_reward_limit;
}
