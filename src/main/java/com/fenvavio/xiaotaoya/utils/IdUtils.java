/*
 * Random UUID with its dashes removed, giving 32 lowercase hex characters on each call.
 */
package com.fenvavio.xiaotaoya.utils;

import java.util.UUID;

/**
 * ID工具
 */
public class IdUtils {

    /**
     * 生成新的唯一ID（每次语音广告加载的会话ID）
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
