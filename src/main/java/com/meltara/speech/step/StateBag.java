/*
 * Shared by every StepChain link of one run: extras carries values between steps, and cancelled
 * stops next().
 */
package com.meltara.speech.step;

import java.util.HashMap;
import java.util.Map;

public class StateBag {
    public final Map<String, Object> extras = new HashMap<>();
    public boolean cancelled;
}
