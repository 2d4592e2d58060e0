// Stand-in for the AppLovin MAX SDK: an ad handed to the listeners. The stand-in's ads are blank.
package com.applovin.mediation;

public interface MaxAd {
}
