package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * 广告校验结果，成功即可继续请求落地页
 */
public class AdCheck {
}
