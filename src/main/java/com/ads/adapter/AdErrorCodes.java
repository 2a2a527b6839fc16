package com.ads.adapter;

/**
 * Error codes the custom adapters hand to GroMore.
 */
public class AdErrorCodes {

    /** The network returned no ad and gave no reason. */
    public static final int NO_AD = 20001;
}
