/*
 * Carries a single action string as the whole message, and receivers match on its value.
 */
package com.fenvavio.xiaotaoya.bean;

/**
 * EventBus消息：通知页面刷新或跳转，如"balance"刷新余额
 */
public class JumpJson {

    public String action;

    public JumpJson(String action) {
        this.action = action;
    }
}
