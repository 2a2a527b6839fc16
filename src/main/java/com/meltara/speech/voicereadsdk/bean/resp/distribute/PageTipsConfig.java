package com.meltara.speech.voicereadsdk.bean.resp.distribute;

import java.util.HashMap;

/**
 * 页面提示文案，按 key 取值（tip_waiting、tip_reading、tip_verify、tip_success、tip_failed、tip_no_net 等）
 */
public class PageTipsConfig extends HashMap<String, String> {
}
