/*
 * Gson type token capturing List<EvaluateJavascriptConfig>, so getType() lets Gson parse a JSON
 * array into that typed list.
 */
package com.meltara.speech.landing3;

import com.google.gson.reflect.TypeToken;
import com.meltara.speech.voicereadsdk.bean.EvaluateJavascriptConfig;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;

import java.util.List;

public class EvaluateConfigListType extends TypeToken<List<EvaluateJavascriptConfig>> {


    public EvaluateConfigListType(SpeechWebViewActivity activity) {}
}
