package com.meltara.speech.request;

/**
 * 广告详情与广告校验请求，逻辑已写在 AdLoadManager 中
 */
public class AdRequestHelper {
}
