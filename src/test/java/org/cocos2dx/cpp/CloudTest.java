/*
 * Drives the static AppActivity entry points the native game calls for cloud saves, the
 * leaderboard, teams and the team, global and personal chats, and checks both what lands in the
 * in-memory Firestore and which AndroidJNI callbacks are recorded. Each test clears the server and
 * the user, calls start(), and then issues calls whose writes complete asynchronously, so results
 * are awaited by polling. doc reads a path back, landed polls that read until it matches, and got
 * polls the recorded calls by prefix. Chat message keys are the send second, which at() puts in
 * place of # so expected strings match whenever the test runs.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

/** Cloud save, leaderboard, teams and the three chats as the native side calls them, on the in-memory Firestore. */
public class CloudTest extends GameTest {
    /**
     * Root under which every leaderboard, team and chat collection lives; paths such as LBData/p2
     * or LBChat/t1/messages/p1 are appended to it.
     */
    private static final String LB = "FBLeaderBoard/LeaderBoard/";

    /**
     * Runs before every test so documents and the signed-in name from one test never leak into the
     * next; the no-user failures depend on DBUserName starting out null.
     */
    @Before
    public void freshServer() {
        FirebaseFirestore.reset();
        AppActivity.DBUserName = null;
    }

    /** The fields the server holds at path, "null" for no document. */
    private static String doc(String path) {
        // Splits at the last slash: for FBLeaderBoard/LeaderBoard/LBData/p2 the collection is
        // FBLeaderBoard/LeaderBoard/LBData and the document id is p2.
        int slash = path.lastIndexOf('/');
        // getResult is read straight after get, with no wait, and String.valueOf turns a missing
        // document's null map into the text null that the assertions compare against.
        return String.valueOf(FirebaseFirestore.getInstance().collection(path.substring(0, slash))
                .document(path.substring(slash + 1)).get().getResult().getData());
    }

    /** Waits until a write that reports nothing has landed. */
    private static void landed(String path, String fields) throws InterruptedException {
        // The expected text also goes through at(), so a # key becomes the current second; passing
        // "null" waits for a deletion.
        waitFor(() -> doc(path).equals(at(fields)));
    }

    /** Waits for n calls starting with prefix. */
    private static List<String> got(String prefix, int n) throws InterruptedException {
        // Polls until at least n matches exist, then reads the list again, so it may hold more
        // than n entries; callers pick entries by position, such as get(1) for the second update.
        waitFor(() -> calls(prefix).size() >= n);
        return calls(prefix);
    }

    /** A chat message's key, # here, is the send time in seconds on the host's clock, which stands while no test idles. */
    private static String at(String s) {
        // Integer division truncates milliseconds to whole seconds, so a shadow clock at 5999 ms
        // turns # into 5.
        return s.replace("#", String.valueOf(ShadowSystem.currentTimeMillis() / 1000));
    }

    /**
     * Fills the parallel AndroidJNI arrays that addDataToDocumentAll reads, where row i of keyName
     * pairs with row i of keyValue. Only slot 1 (Truck1, holding Coins) is flagged as loaded, and
     * there is one global document holding Level 3. The readbacks show that only Truck1 and the
     * global document are written, and an empty global name makes the whole batch fail.
     */
    private static void saveGame(String global, int coins) {
        AndroidJNI.totalTrucksNum = 2;
        AndroidJNI.truckLoadedOnce = new boolean[]{false, true};
        AndroidJNI.truckDocumentName = new String[]{"Truck2", "Truck1"};
        AndroidJNI.keyName = new String[][]{{"X"}, {"Coins"}};
        AndroidJNI.keyValue = new int[][]{{1}, {coins}};
        AndroidJNI.globalDocumentName = global;
        AndroidJNI.globalKeyName = new String[]{"Level"};
        AndroidJNI.globalKeyValue = new int[]{3};
    }

    @Test
    public void cloudSaveWritesReadsBackAndMergesEveryLoadedDocument() throws Exception {
        start();
        AppActivity.DBUserName = "ann@x.com";
        // The readback lists Coins before Gems whatever order the keys were sent in, so expected
        // strings use the stored name order.
        AppActivity.addDataToDocument("Truck1", new String[]{"Gems", "Coins"}, new int[]{7, 5});
        landed("users/ann@x.com/HW1Data/Truck1", "{Coins=5, Gems=7}");
        // An empty key array still returns every field of the document.
        AppActivity.readDataFromDocument("ann@x.com", "Truck1", new String[0]);
        assertEquals(List.of("readDataCallback(ann@x.com, Truck1, [Coins, Gems], [5, 7])"), got("readDataCallback", 1));

        // The merge shows up in the second readback: Coins becomes 9 from saveGame while Gems 7
        // survives, so a save updates fields rather than replacing the document.
        saveGame("Global", 9);
        AppActivity.addDataToDocumentAll("ann@x.com");
        got("writeDataCallbackDone", 1);
        // Cleared so the waits below count only the callbacks from the read-all.
        AndroidJNI.calls.clear();
        AppActivity.readDataFromAllDocument("ann@x.com");
        // The read-all gives one readDataCallback per stored document and then a single done
        // callback; Truck2 never appears because its loaded flag is false.
        waitFor(() -> calls("readDataCallback").size() == 2 && calls("readDataAllDoneCallback").size() == 1);
        assertEquals(List.of("readDataCallback(ann@x.com, Global, [Level], [3])",
                "readDataCallback(ann@x.com, Truck1, [Coins, Gems], [9, 7])"), calls("readDataCallback"));
    }

    @Test
    public void cloudSaveWithoutUserOfflineMissingDocumentsTextFieldsFailureAndTimeout() throws Exception {
        start();
        saveGame("Global", 1);
        // With no user set, these four calls record only one write failure and one read failure
        // between them.
        AppActivity.addDataToDocumentAll("x");
        AppActivity.readDataFromAllDocument("x");
        AppActivity.addDataToDocument("D", new String[]{"A"}, new int[]{1});
        AppActivity.readDataFromDocument("x", "D", new String[0]);
        // Idles for a fixed time instead of polling, because the assertion also covers callbacks
        // that must not appear.
        idle(1000);
        assertEquals("no user", List.of("writeDataCallbackFail()", "readDataFailCallback()"), calls("write", "read"));

        AndroidJNI.calls.clear();
        AppActivity.DBUserName = "bo@x.com";
        // A missing document first reports an empty readDataCallback and then
        // readDataCallbackNoDocFail with its name.
        AppActivity.readDataFromDocument("bo@x.com", "None", new String[0]);
        got("readDataCallbackNoDocFail", 1);
        // Reading all documents of a user who has none reports only the done callback.
        AppActivity.readDataFromAllDocument("bo@x.com");
        got("readDataAllDoneCallback", 1);
        assertEquals(List.of("readDataCallback(bo@x.com, None, [], [])", "readDataCallbackNoDocFail(None)",
                "readDataAllDoneCallback()"), calls("readData"));

        // Written straight to the store, bypassing AppActivity, to put string fields beside a
        // number.
        FirebaseFirestore.getInstance().collection("users/bo@x.com/HW1Data").document("Profile")
                .set(Map.of("UDUserName", "Bo", "UDUserEmail", "bo@x.com", "Stars", 4L));
        AppActivity.readDataFromAllDocument("bo@x.com");
        // Text fields are reported with the value 1, while the numeric Stars keeps 4.
        assertEquals("text fields count as 1", "readDataCallback(bo@x.com, Profile, [Stars, UDUserEmail, UDUserName], [4, 1, 1])",
                got("readDataCallback(bo@x.com, Profile", 1).get(0));

        AndroidJNI.calls.clear();
        // An empty global document name fails the batch, and Truck1 stays absent, so no part of a
        // failed batch is written.
        saveGame("", 1);
        AppActivity.addDataToDocumentAll("bo@x.com");
        got("writeDataCallbackFail", 1);
        assertEquals("a failed batch writes nothing", "null", doc("users/bo@x.com/HW1Data/Truck1"));
        saveGame("Global", 2);
        AppActivity.addDataToDocumentAll("bo@x.com");
        got("writeDataCallbackDone", 1);
        // Idles past seven seconds so that a timeout armed by the save would have fired by the
        // count below.
        idle(7100);
        assertEquals("the 7 s timeout does not report again", 1, calls("writeDataCallbackDone").size());

        AndroidJNI.calls.clear();
        // Offline, the four calls give one toast and one write and one read failure, and Coins is
        // still 2 from the last save.
        online(false);
        AppActivity.addDataToDocument("Truck1", new String[]{"Coins"}, new int[]{0});
        AppActivity.readDataFromDocument("bo@x.com", "Truck1", new String[0]);
        AppActivity.addDataToDocumentAll("bo@x.com");
        AppActivity.readDataFromAllDocument("bo@x.com");
        idle(1000);
        assertEquals(List.of("ShowToast(Please check your internet connection and try again..!)", "writeDataCallbackFail()",
                "readDataFailCallback()"), calls("ShowToast", "write", "read"));
        assertEquals("{Coins=2}", doc("users/bo@x.com/HW1Data/Truck1"));
    }

    @Test
    public void leaderboardSubmitsUpdatesReadsListensAndSendsToTheUsersTeam() throws Exception {
        start();
        // Submitting reports success; LBUpdateUser's write is awaited by reading the document back
        // instead.
        AppActivity.LBSubmitScore("p1", "p1", new String[]{"Score", "Level"}, new String[]{"40", "3"});
        got("LBDataUpdateSuccessCB", 1);
        AppActivity.LBUpdateUser("p2", new String[]{"Score"}, new String[]{"55"});
        landed(LB + "LBData/p2", "{Score=55}");
        AppActivity.readLeaderboard();
        // Every report holds parallel lists: document ids, then each document's field names in
        // name order, then the values in the same order. A shorter row is padded with null to the
        // widest row, as p2's lone Score shows.
        String all = "([p1, p2], [[Level, Score], [Score, null]], [[3, 40], [55, null]])";
        assertEquals(List.of("LBUserDetails" + all), got("LBUserDetails", 1));
        AppActivity.LBSetUserListner();
        // The listener's first snapshot reports every document in the same shape as the read.
        assertEquals("LBUserUpdateDetails" + all, got("LBUserUpdateDetails", 1).get(0));
        AppActivity.LBUpdateUser("p2", new String[]{"TeamID"}, new String[]{"777"});
        // Later snapshots carry only the changed document, here p2 with its new TeamID.
        assertEquals("LBUserUpdateDetails([p2], [[Score, TeamID]], [[55, 777]])", got("LBUserUpdateDetails", 2).get(1));
        // The message is written to the chat of the team named in p2's entry, under p2's id and
        // keyed by the send second.
        AppActivity.LBGetCurrentUserData("p2", true, "hello");
        landed(LB + "LBChat/777/messages/p2", "{#=hello}");
    }

    @Test
    public void theUsersTeamHearsTheMessageWhenTheirEntryHoldsText() throws Exception {
        start();
        // The entry also holds a text Name field, and the message still reaches team 12345's chat.
        AppActivity.LBSubmitScore("p3", "p3", new String[]{"Name", "Score", "TeamID"}, new String[]{"Bob", "55", "12345"});
        got("LBDataUpdateSuccessCB", 1);
        AppActivity.LBGetCurrentUserData("p3", true, "hello");
        landed(LB + "LBChat/12345/messages/p3", "{#=hello}");
    }

    @Test
    public void teamsAreSubmittedReadUpdatedAndRemovedWhileTheListenerReports() throws Exception {
        start();
        // Besides Name, a team document holds fields named by player id, such as p1 with 9;
        // removing a member deletes that field.
        AppActivity.LBSubmitTeam("p1", "t1", new String[]{"Name", "p1"}, new String[]{"Reds", "9"});
        AppActivity.LBSubmitTeam("p2", "t2", new String[]{"Name"}, new String[]{"Blues"});
        got("LBDataUpdateSuccessCB", 2);
        AppActivity.readLeaderboardTeam();
        String all = "([t1, t2], [[Name, p1], [Name, null]], [[Reds, 9], [Blues, null]])";
        assertEquals(List.of("LBTeamDetails" + all), got("LBTeamDetails", 1));
        // Reading the team list also starts the team listeners, so their first full snapshot
        // arrives without LBSetBothListner.
        assertEquals("the team list starts the listeners", "LBTeamUpdateDetails" + all, got("LBTeamUpdateDetails", 1).get(0));
        // Calling LBSetBothListner afterwards adds no second listener, so each later change is
        // reported once.
        AppActivity.LBSetBothListner();
        AppActivity.LBUpdateTeam("t2", new String[]{"p2"}, new String[]{"4"});
        assertEquals("LBTeamUpdateDetails([t2], [[Name, p2]], [[Blues, 4]])", got("LBTeamUpdateDetails", 2).get(1));
        AppActivity.LBRemoveMemberFromTeam("t1", "p1");
        assertEquals("LBTeamUpdateDetails([t1], [[Name]], [[Reds]])", got("LBTeamUpdateDetails", 3).get(2));
        AppActivity.LBRemoveTeam("t2");
        // A removed team is reported by id with empty rows, through the remove callback rather
        // than an update.
        assertEquals(List.of("LBTeamRemoveDetails([t2], [[]], [[]])"), got("LBTeamRemoveDetails", 1));
        // Five successes: the two submits, the update, the member removal and the team removal.
        assertEquals(5, got("LBDataUpdateSuccessCB", 5).size());
        assertEquals("one listener each", 3, calls("LBTeamUpdateDetails").size());
        assertEquals("null", doc(LB + "LBTeam/t2"));
    }

    @Test
    public void leaderboardAndTeamsOfflineEmptyIdsMissingDocumentsAndEmptyLists() throws Exception {
        start();
        AppActivity.readLeaderboardTeam();
        // An empty team collection still yields one null row, unlike the empty chat reads, which
        // return empty lists.
        assertEquals(List.of("LBTeamDetails([], [[null]], [[null]])"), got("LBTeamDetails", 1));
        // Removing a member from a team that does not exist reports a failure.
        AppActivity.LBRemoveMemberFromTeam("none", "p1");
        got("LBDataUpdateFailCB", 1);
        // An empty player id and an empty team id each fail as well, bringing the failures to
        // three.
        AppActivity.LBUpdateUser("", new String[]{"Score"}, new String[]{"1"});
        AppActivity.LBSubmitTeam("p1", "", new String[]{"Name"}, new String[]{"X"});
        got("LBDataUpdateFailCB", 3);
        AppActivity.LBRemoveTeam("");
        AppActivity.LBRemoveMemberFromTeam("t1", "");
        // A TeamID of 0 counts as no team, so the message below creates no chat document.
        AppActivity.LBSubmitScore("p1", "p1", new String[]{"TeamID"}, new String[]{"0"});
        got("LBDataUpdateSuccessCB", 1);
        AppActivity.LBGetCurrentUserData("p1", true, "hello");
        AppActivity.readLeaderboard();
        assertEquals(List.of("LBUserDetails([p1], [[TeamID]], [[0]])"), got("LBUserDetails", 1));
        idle(1000);
        assertEquals("no team, no message", "null", doc(LB + "LBChat/0/messages/p1"));

        // Offline, the four writes record four LBDataUpdate callbacks and change nothing: p1 keeps
        // TeamID 0 and t1 is never created.
        online(false);
        AppActivity.LBSubmitScore("p1", "p1", new String[]{"TeamID"}, new String[]{"5"});
        AppActivity.LBUpdateUser("p1", new String[]{"TeamID"}, new String[]{"6"});
        AppActivity.LBSubmitTeam("p1", "t1", new String[]{"Name"}, new String[]{"X"});
        AppActivity.LBUpdateTeam("t1", new String[]{"Name"}, new String[]{"X"});
        idle(1000);
        assertEquals(4, calls("LBDataUpdate").size());
        assertEquals("{TeamID=0}", doc(LB + "LBData/p1"));
        assertEquals("null", doc(LB + "LBTeam/t1"));
    }

    @Test
    public void teamChatSendsListensReadsMarksCopiesAndRemoves() throws Exception {
        start();
        AppActivity.LBStartTeamChatListner("t1");
        // Waits until the listener is registered, so the send below reaches it.
        waitFor(() -> game.regChatListener != null);
        // The field name m is not stored: the send second becomes the key and the text its value.
        AppActivity.LBChatSendMsg("t1", "p1", new String[]{"m"}, new String[]{"hi"});
        assertEquals(at("LBChatUpdateDetails([p1], [[#]], [[hi]])"), got("LBChatUpdateDetails", 1).get(0));
        AppActivity.LBChatSendMsg("t1", "p2", new String[]{"m"}, new String[]{"help (p1)"});
        got("LBChatUpdateDetails", 2);
        // Updating adds a key to the existing message document, and the listener reports the whole
        // document again.
        AppActivity.LBChatUpdateKey("t1", "p1", new String[]{"like"}, new String[]{"(p2)"});
        assertEquals(at("LBChatUpdateDetails([p1], [[#, like]], [[hi, (p2)]])"), got("LBChatUpdateDetails", 3).get(2));
        AppActivity.LBChatReadAllMsg("t1");
        assertEquals(List.of(at("LBChatDetails([p1, p2], [[#, like], [#, null]], [[hi, (p2)], [help (p1), null]])")), got("LBChatDetails", 1));
        // Only p2's message, whose text holds (p1), comes back for p1.
        AppActivity.LBChatReadAllHeartReqest("p1");
        assertEquals(List.of(at("LBChatReadAllHeartReqest([p2], [[#]], [[help (p1)]])")), got("LBChatReadAllHeartReqest", 1));
        // Removing a key deletes only that field, and the message itself stays.
        AppActivity.LBChatRemoveKey("t1", "p1", new String[]{"like"});
        landed(LB + "LBChat/t1/messages/p1", "{#=hi}");
        // Copying moves the messages: t9 receives them, and t1's are gone afterwards.
        AppActivity.LBCopyTeamChatDoc("t1", "t9");
        landed(LB + "LBChat/t9/messages/p2", "{#=help (p1)}");
        assertEquals("null", doc(LB + "LBChat/t1/messages/p2"));
        // Given ids, only those players' messages are deleted; an empty array then deletes
        // whatever remains.
        AppActivity.LBRemoveTeamChat("t9", new String[]{"p1"});
        landed(LB + "LBChat/t9/messages/p1", "null");
        assertEquals(at("{#=help (p1)}"), doc(LB + "LBChat/t9/messages/p2"));
        AppActivity.LBRemoveTeamChat("t9", new String[0]);
        landed(LB + "LBChat/t9/messages/p2", "null");
        // Idles briefly so that any late report from the copy or the removals would still be
        // counted.
        idle(100);
        assertEquals("removals are not reported", 4, calls("LBChatUpdateDetails").size());
    }

    @Test
    public void globalChatSendsListensReadsMarksAndRemoves() throws Exception {
        start();
        AppActivity.LBGLBStartChatListner();
        // Waits for registration so the first send is reported.
        waitFor(() -> game.regGLBChatListener != null);
        AppActivity.LBGLBChatSendMsg("p1", new String[]{"m"}, new String[]{"hi (p2)"});
        assertEquals(at("LBGLBChatUpdateDetails([p1], [[#]], [[hi (p2)]])"), got("LBGLBChatUpdateDetails", 1).get(0));
        // Like the team chat, an update keeps the message and adds the key.
        AppActivity.LBGLBChatUpdateKey("p1", new String[]{"pin"}, new String[]{"1"});
        assertEquals(at("LBGLBChatUpdateDetails([p1], [[#, pin]], [[hi (p2), 1]])"), got("LBGLBChatUpdateDetails", 2).get(1));
        AppActivity.LBGLBChatSendMsg("p2", new String[]{"m"}, new String[]{"yo"});
        got("LBGLBChatUpdateDetails", 3);
        AppActivity.LBGLBChatReadAllMsg();
        assertEquals(List.of(at("LBGLBChatDetails([p1, p2], [[#, pin], [#, null]], [[hi (p2), 1], [yo, null]])")), got("LBGLBChatDetails", 1));
        AppActivity.LBGLBChatReadAllHeartReqest("p2");
        // Only p1's message, which names (p2), answers p2's request, with its row padded with
        // null.
        assertEquals(List.of(at("LBGLBChatReadAllHeartReqest([p1], [[#, null]], [[hi (p2), null]])")), got("LBGLBChatReadAllHeartReqest", 1));
        AppActivity.LBGLBChatRemoveKey("p1", new String[]{"pin"});
        landed(LB + "LBGLBChat/p1", "{#=hi (p2)}");
        // Takes no id and clears every global message.
        AppActivity.LBGLBRemoveChat();
        landed(LB + "LBGLBChat/p1", "null");
        assertEquals("null", doc(LB + "LBGLBChat/p2"));
    }

    @Test
    public void personalChatSendsListensReadsMarksAndRemoves() throws Exception {
        start();
        AppActivity.LBPRSNLStartChatListner("t1");
        // Waits for registration so the first send is reported.
        waitFor(() -> game.regPRSNLChatListener != null);
        AppActivity.LBPRSNLChatSendMsg("t1", "p1", new String[]{"m"}, new String[]{"hi (p2)"});
        assertEquals(at("LBPRSNLChatUpdateDetails([p1], [[#]], [[hi (p2)]])"), got("LBPRSNLChatUpdateDetails", 1).get(0));
        AppActivity.LBPRSNLChatUpdateKey("t1", "p1", new String[]{"pin"}, new String[]{"1"});
        assertEquals(at("LBPRSNLChatUpdateDetails([p1], [[#, pin]], [[hi (p2), 1]])"), got("LBPRSNLChatUpdateDetails", 2).get(1));
        AppActivity.LBPRSNLChatSendMsg("t1", "p2", new String[]{"m"}, new String[]{"yo"});
        got("LBPRSNLChatUpdateDetails", 3);
        AppActivity.LBPRSNLChatReadAllMsg("t1");
        assertEquals(List.of(at("LBPRSNLChatDetails([p1, p2], [[#, pin], [#, null]], [[hi (p2), 1], [yo, null]])")), got("LBPRSNLChatDetails", 1));
        AppActivity.LBPRSNLChatReadAllHeartReqest("p2");
        assertEquals(List.of(at("LBPRSNLChatReadAllHeartReqest([p1], [[#, null]], [[hi (p2), null]])")), got("LBPRSNLChatReadAllHeartReqest", 1));
        AppActivity.LBPRSNLChatRemoveKey("t1", "p1", new String[]{"pin"});
        landed(LB + "LBPRSNLChat/t1/pmessages/p1", "{#=hi (p2)}");
        // Removing a personal chat clears every document under its pmessages collection.
        AppActivity.LBPRSNLRemoveChat("t1");
        landed(LB + "LBPRSNLChat/t1/pmessages/p1", "null");
        assertEquals("null", doc(LB + "LBPRSNLChat/t1/pmessages/p2"));
    }

    @Test
    public void chatsOfflineEmptyIdsMissingDocumentsEmptyReadsAndSwitchingTeams() throws Exception {
        start();
        // Updating a key on a message that does not exist creates nothing in any of the three
        // chats.
        AppActivity.LBChatUpdateKey("t1", "p1", new String[]{"a"}, new String[]{"1"});
        AppActivity.LBGLBChatUpdateKey("p1", new String[]{"a"}, new String[]{"1"});
        AppActivity.LBPRSNLChatUpdateKey("t1", "p1", new String[]{"a"}, new String[]{"1"});
        // These sends with an empty team or player id, together with the updates above, account
        // for the three failures asserted below.
        AppActivity.LBChatSendMsg("", "p1", new String[]{"m"}, new String[]{"x"});
        AppActivity.LBGLBChatSendMsg("", new String[]{"m"}, new String[]{"x"});
        AppActivity.LBPRSNLChatSendMsg("t1", "", new String[]{"m"}, new String[]{"x"});
        // Reads of empty chats report three empty lists.
        AppActivity.LBChatReadAllMsg("t1");
        AppActivity.LBGLBChatReadAllMsg();
        AppActivity.LBPRSNLChatReadAllMsg("t1");
        idle(1000);
        assertEquals("updates need the document", "nullnullnull",
                doc(LB + "LBChat/t1/messages/p1") + doc(LB + "LBGLBChat/p1") + doc(LB + "LBPRSNLChat/t1/pmessages/p1"));
        // Sorted because the order of callbacks across the three chats is not fixed.
        assertEquals(List.of("LBChatDetails([], [], [])", "LBDataUpdateFailCB()", "LBDataUpdateFailCB()", "LBDataUpdateFailCB()",
                "LBGLBChatDetails([], [], [])", "LBPRSNLChatDetails([], [], [])"), calls("LB").stream().sorted().collect(java.util.stream.Collectors.toList()));
        AndroidJNI.calls.clear();

        AppActivity.LBStartTeamChatListner("a");
        AppActivity.LBPRSNLStartChatListner("a");
        waitFor(() -> game.regChatListener != null && game.regPRSNLChatListener != null);
        // Starting a listener for b replaces the one for a, so sends to a produce no reports and
        // sends to b produce one each.
        AppActivity.LBStartTeamChatListner("b");
        AppActivity.LBPRSNLStartChatListner("b");
        waitFor(() -> game.regChatListener != null && game.regPRSNLChatListener != null);
        AppActivity.LBChatSendMsg("a", "p1", new String[]{"m"}, new String[]{"old"});
        AppActivity.LBPRSNLChatSendMsg("a", "p1", new String[]{"m"}, new String[]{"old"});
        AppActivity.LBChatSendMsg("b", "p1", new String[]{"m"}, new String[]{"new"});
        AppActivity.LBPRSNLChatSendMsg("b", "p1", new String[]{"m"}, new String[]{"new"});
        List<String> onlyB = List.of(at("LBChatUpdateDetails([p1], [[#]], [[new]])"), at("LBPRSNLChatUpdateDetails([p1], [[#]], [[new]])"));
        // Waits for the two reports for b, then idles so that a late report for a would still show
        // up.
        waitFor(() -> calls("LB").size() >= 2);
        idle(1000);
        assertEquals(onlyB, calls("LB").stream().sorted().collect(java.util.stream.Collectors.toList()));

        // Offline sends write nothing to any of the three chats.
        online(false);
        AppActivity.LBChatSendMsg("b", "p2", new String[]{"m"}, new String[]{"x"});
        AppActivity.LBGLBChatSendMsg("p2", new String[]{"m"}, new String[]{"x"});
        AppActivity.LBPRSNLChatSendMsg("b", "p2", new String[]{"m"}, new String[]{"x"});
        idle(1000);
        assertEquals("nullnullnull", doc(LB + "LBChat/b/messages/p2") + doc(LB + "LBGLBChat/p2") + doc(LB + "LBPRSNLChat/b/pmessages/p2"));
    }
}
