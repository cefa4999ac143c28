/*
 * The getters answer from the public fields rather than from the running game, so with their empty
 * defaults getTotalTrucksNum returns 0 and any indexed getter, such as getKeyName(0), throws
 * ArrayIndexOutOfBoundsException until a caller fills the arrays.
 */
package com.atmarkplant.cocos2dx.jni;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native game (C++): it keeps each call it receives, in order, as a readable
 * line ("Name(arg, [array], ...)") and prints it. A method that returns a value returns what a
 * caller put in the public fields.
 */
public class AndroidJNI {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    // What the game answers when asked for its saved data (addDataToDocumentAll)
    public static int totalTrucksNum;
    public static boolean[] truckLoadedOnce = new boolean[0];
    public static String[] truckDocumentName = new String[0];
    public static String[][] keyName = new String[0][];
    public static int[][] keyValue = new int[0][];
    public static String globalDocumentName;
    public static String[] globalKeyName = new String[0];
    public static int[] globalKeyValue = new int[0];

    private static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            String arg = Arrays.deepToString(new Object[]{args[i]});
            line.append(i > 0 ? ", " : "").append(arg, 1, arg.length() - 1);
        }
        calls.add(line.append(')').toString());
        System.out.println("AndroidJNI." + line);
    }

    public static void nativeKeyEvent(int keyCode, boolean isPressed) { call("nativeKeyEvent", keyCode, isPressed); }
    public static void isMoreAppShowFromService(boolean value) { call("isMoreAppShowFromService", value); }
    public static void GetCurrentVersion(String version) { call("GetCurrentVersion", version); }
    public static void InAppABValue(String value) { call("InAppABValue", value); }
    public static void MystryRewardABValue(int value) { call("MystryRewardABValue", value); }
    public static void BoosterRushAbValue(int value) { call("BoosterRushAbValue", value); }
    public static void EventRDTimeABValue(String value) { call("EventRDTimeABValue", value); }
    public static void ShowToast(String message) { call("ShowToast", message); }
    public static void FullAdClosedCallback(boolean value) { call("FullAdClosedCallback", value); }
    public static void isIntertialAdReadyToDisplay(boolean value) { call("isIntertialAdReadyToDisplay", value); }
    public static void isBlackScreenShow(boolean value) { call("isBlackScreenShow", value); }
    public static void getReward(int amount) { call("getReward", amount); }
    public static void videoFailCallback() { call("videoFailCallback"); }
    public static void GetFBSignedInAccountName(String id) { call("GetFBSignedInAccountName", id); }
    public static void FBLoginUserDetails(String[] keys, String[] values) { call("FBLoginUserDetails", keys, values); }
    public static void FBFriendUserDetails(String[][] friends) { call("FBFriendUserDetails", (Object) friends); }
    public static void FBUserDetails(String[] keys, String[] values) { call("FBUserDetails", keys, values); }
    public static void GetSignedInAccountName(String name) { call("GetSignedInAccountName", name); }
    public static void LoadData() { call("LoadData"); }
    public static void SignInSuccessfully() { call("SignInSuccessfully"); }
    public static void SignInCancelOrDone() { call("SignInCancelOrDone"); }
    public static void SignOutSuccessfully() { call("SignOutSuccessfully"); }
    public static void InAppPriceListCallback(String[] ids, String[] prices) { call("InAppPriceListCallback", ids, prices); }
    public static void InAppPurchased(String result) { call("InAppPurchased", result); }
    public static void IsSubscription(boolean value) { call("IsSubscription", value); }
    public static void readDataCallback(String user, String document, String[] keys, int[] values) { call("readDataCallback", user, document, keys, values); }
    public static void readDataCallbackNoDocFail(String document) { call("readDataCallbackNoDocFail", document); }
    public static void readDataFailCallback() { call("readDataFailCallback"); }
    public static void readDataAllDoneCallback() { call("readDataAllDoneCallback"); }
    public static void writeDataCallbackDone() { call("writeDataCallbackDone"); }
    public static void writeDataCallbackFail() { call("writeDataCallbackFail"); }
    public static void LBDataUpdateSuccessCB() { call("LBDataUpdateSuccessCB"); }
    public static void LBDataUpdateFailCB() { call("LBDataUpdateFailCB"); }
    public static void LBUserDetails(String[] ids, String[][] keys, String[][] values) { call("LBUserDetails", ids, keys, values); }
    public static void LBUserUpdateDetails(String[] ids, String[][] keys, String[][] values) { call("LBUserUpdateDetails", ids, keys, values); }
    public static void LBTeamDetails(String[] ids, String[][] keys, String[][] values) { call("LBTeamDetails", ids, keys, values); }
    public static void LBTeamUpdateDetails(String[] ids, String[][] keys, String[][] values) { call("LBTeamUpdateDetails", ids, keys, values); }
    public static void LBTeamRemoveDetails(String[] ids, String[][] keys, String[][] values) { call("LBTeamRemoveDetails", ids, keys, values); }
    public static void LBChatDetails(String[] ids, String[][] keys, String[][] values) { call("LBChatDetails", ids, keys, values); }
    public static void LBChatUpdateDetails(String[] ids, String[][] keys, String[][] values) { call("LBChatUpdateDetails", ids, keys, values); }
    public static void LBChatReadAllHeartReqest(String[] ids, String[][] keys, String[][] values) { call("LBChatReadAllHeartReqest", ids, keys, values); }
    public static void LBGLBChatDetails(String[] ids, String[][] keys, String[][] values) { call("LBGLBChatDetails", ids, keys, values); }
    public static void LBGLBChatUpdateDetails(String[] ids, String[][] keys, String[][] values) { call("LBGLBChatUpdateDetails", ids, keys, values); }
    public static void LBGLBChatReadAllHeartReqest(String[] ids, String[][] keys, String[][] values) { call("LBGLBChatReadAllHeartReqest", ids, keys, values); }
    public static void LBPRSNLChatDetails(String[] ids, String[][] keys, String[][] values) { call("LBPRSNLChatDetails", ids, keys, values); }
    public static void LBPRSNLChatUpdateDetails(String[] ids, String[][] keys, String[][] values) { call("LBPRSNLChatUpdateDetails", ids, keys, values); }
    public static void LBPRSNLChatReadAllHeartReqest(String[] ids, String[][] keys, String[][] values) { call("LBPRSNLChatReadAllHeartReqest", ids, keys, values); }
    public static void ShortCutTapCallBack(int id) { call("ShortCutTapCallBack", id); }
    public static void getDownloadPercentage(String percent) { call("getDownloadPercentage", percent); }
    public static void downLoadCancelCallback(boolean value) { call("downLoadCancelCallback", value); }
    public static void DownloadFinishCallback() { call("DownloadFinishCallback"); }

    public static int getTotalTrucksNum() { call("getTotalTrucksNum"); return totalTrucksNum; }
    public static boolean checkTruckLoadedOnce(int i) { call("checkTruckLoadedOnce", i); return truckLoadedOnce[i]; }
    public static String getTruckDocumentName(int i) { call("getTruckDocumentName", i); return truckDocumentName[i]; }
    public static String[] getKeyName(int i) { call("getKeyName", i); return keyName[i]; }
    public static int[] getKeyValue(int i) { call("getKeyValue", i); return keyValue[i]; }
    public static String getGlobalDocumentName() { call("getGlobalDocumentName"); return globalDocumentName; }
    public static String[] getGlobalKeyName() { call("getGlobalKeyName"); return globalKeyName; }
    public static int[] getGlobalKeyValue() { call("getGlobalKeyValue"); return globalKeyValue; }
}
