package com.ads.adapter;

/**
 * Error codes the custom adapters hand to GroMore.
 */
public class AdErrorCodes {

    /** The network returned no ad and gave no reason. */
    public static final int NO_AD = 20001;

    /** In bidding, the network's eCPM could not be read as a price. */
    public static final int NO_PRICE = 20002;
}
