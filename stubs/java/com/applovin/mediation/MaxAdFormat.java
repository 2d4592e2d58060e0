// Stand-in for the AppLovin MAX SDK: ad formats of an ad view (only the one the app uses).
package com.applovin.mediation;

public class MaxAdFormat {

    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
