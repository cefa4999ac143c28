package com.ironsource.mediationsdk.model;

/** Stand-in for an IronSource placement: the reward a rewarded video grants. */
public class Placement {

    /**
     * The SDK's Placement also has a placement name and the getters getRewardName and
     * getRewardAmount; this one keeps only the reward and shows it only through toString.
     */
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return "reward name: " + rewardName + ", reward amount: " + rewardAmount;
    }
}
