package com.meltara.speech.request;

/**
 * AdLoadManager 发起广告详情与广告校验请求时持有的对象
 */
public class AdRequestHelper {
}
