package com.ais.constants;

import org.cocos2dx.lib.AISCommon;

/** The ad networks and features this game uses. */
public class Config {
    public static void init() {
        AISCommon.enableAdmob = true;
        AISCommon.enableRewardVideo = true;
        AISCommon.enableRewardInterstialVideo = true;
        AISCommon.enableFacebookAd = true;
        AISCommon.enableGDPR = false;
    }
}
