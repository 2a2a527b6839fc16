package com.meltara.speech.request;

/**
 * A holder that AdLoadManager keeps for its ad detail and ad check requests.
 */
public class AdRequestHelper {
}
