package com.google.android.gms.ads.rewarded;

/** Stand-in for the reward an AdMob rewarded ad grants: an amount of a reward type. */
public final class RewardItem {

    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
