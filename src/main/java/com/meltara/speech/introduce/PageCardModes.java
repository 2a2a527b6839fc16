/*
 * Sorts numeric page card modes into clock, web-view and tag families. isSupportedCardMode accepts
 * exactly the five values those checks name: 105, 202, 106, 203 and 201.
 */
package com.meltara.speech.introduce;

public class PageCardModes {

    public static boolean isSupportedCardMode(int cardMode) {
        return isClockMode(cardMode) || isWebViewMode(cardMode) || isTagMode(cardMode);
    }

    public static boolean isClockMode(int cardMode) {
        return cardMode == 105 || cardMode == 202;
    }

    public static boolean isWebViewMode(int cardMode) {
        return cardMode == 106 || cardMode == 203;
    }

    public static boolean isTagMode(int cardMode) {
        return cardMode == 201;
    }
}
