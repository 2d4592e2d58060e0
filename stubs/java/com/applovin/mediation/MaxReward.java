// Stand-in for the AppLovin MAX SDK: the reward given to onUserRewarded.
package com.applovin.mediation;

public interface MaxReward {
}
