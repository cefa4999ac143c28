package org.cocos2dx.cpp;

import android.util.Log;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridges the native game side to the Firestore leaderboard data under FBLeaderBoard/LeaderBoard.
 * Users live in LBData/UID, teams in LBTeam/TeamID, and chat in LBChat/TeamID/messages/UserID.
 * Results go back through AndroidJNI callbacks.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {

    /**
     * While db is null, every method that checks it returns without doing anything or calling
     * back.
     */
    FirebaseFirestore db;
    /**
     * Holds the single active team chat listener, replaced by LBStartTeamChatListner.
     */
    public ListenerRegistration regChatListener = null;


    /**
     * Writes the given fields into the user's LBData document. It returns with no callback when db
     * is null, there is no connection, or UID is null.
     */
    public static void LBUpdateUser(final String UID, final String[] keyName, final String[] keyValue) {
        if(getStaticRef().db == null)
        {
            // database not connected
            return;
        }

        if(isInternetConnected() == false)
        {
            return;
        }

        if(UID == null)
        {
            return;
        }

        new org.cocos2dx.cpp.async.AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                // The try covers only building and starting the request. The write finishes later
                // and its failure arrives through the failure listener, so both paths call
                // LBDataUpdateFailCB.
                try {
                    Map<String, Object> user = new HashMap<>();

                    // keyName and keyValue are parallel arrays, and keyValue must be at least as
                    // long as keyName. Otherwise the index error lands in the catch and reports
                    // failure. A repeated key keeps its last value.
                    for (int i = 0; i < keyName.length; i++) {
                        user.put(keyName[i], keyValue[i]);
                    }

                    // Merge keeps fields of the document that are not in keyName, and creates the
                    // document if it is missing.
                    getStaticRef().db.collection("FBLeaderBoard").
                            document("LeaderBoard").collection("LBData").
                            document(UID).set(user, SetOptions.merge()).
                            addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                // Success is not reported for user updates, only failure.
                                @Override
                                public void onSuccess(Void aVoid) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    AndroidJNI.LBDataUpdateFailCB();
                                }
                            });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();





    }

    /**
     * Merges the given fields into the team document named TeamID and reports
     * LBDataUpdateSuccessCB or LBDataUpdateFailCB. It returns with no callback when db is null,
     * there is no connection, or UID is null.
     */
    public static void LBSubmitTeam(final String UID, final String TeamID, final String[] keyName, final String[] keyValue) {
        if(getStaticRef().db == null)
        {
            // database not connected
            return;
        }

        if(isInternetConnected() == false)
        {
            return;
        }


        if(UID == null)
        {
            return;
        }

        new org.cocos2dx.cpp.async.AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {


                    Map<String, Object> user = new HashMap<>();

                    for (int i = 0; i < keyName.length; i++) {
                        user.put(keyName[i], keyValue[i]);
                    }


                    getStaticRef().db.collection("FBLeaderBoard").
                            document("LeaderBoard")
                            .collection("LBTeam").document(TeamID).set(user, SetOptions.merge())
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    AndroidJNI.LBDataUpdateSuccessCB();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AndroidJNI.LBDataUpdateFailCB();
                        }
                    });

                }
            catch (Exception e)
            {
                e.printStackTrace();
                AndroidJNI.LBDataUpdateFailCB();
            }

                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();

    }

    /**
     * Reads every team document and hands row IDs, field names and field values to LBTeamDetails
     * as parallel arrays, one row per team.
     */
    public static void readLeaderboardTeam() {

        new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {

                try {


                    getStaticRef().db.collection("FBLeaderBoard").
                            document("LeaderBoard").collection("LBTeam").
                            get().addOnCompleteListener(task -> {
                        // A failed query sends no callback to the native side; only a null result
                        // is logged.
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                String rowID[] = new String[task.getResult().size()];
                                ArrayList<Map<String, Object>> arraylist = new ArrayList<>();
                                int i = 0;
                                int iMaxCnt = 0;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {


                                        arraylist.add(document.getData());


                                        if (document.getData().size() >= iMaxCnt)
                                            iMaxCnt = document.getData().size();


                                        rowID[i] = document.getId();
                                        i = i + 1;

                                        // The arrays are built and sent once, when the count
                                        // reaches the result size, which is on the last document
                                        // of the loop. If any document were skipped by the
                                        // exists() check, nothing would be sent.
                                        if (i >= task.getResult().size()) {

                                            // sized by the largest document so every row fits
                                            String[][] teamData = new String[task.getResult().size()][iMaxCnt];
                                            String[][] teamKey = new String[task.getResult().size()][iMaxCnt];

                                            // Rows shorter than the widest document keep null at
                                            // the tail. With documents of 3 and 5 fields the
                                            // arrays are 2 by 5, and the first row holds null at
                                            // indexes 3 and 4.
                                            for (int j = 0; j < task.getResult().size(); j++) {

                                                // Key k and value k are paired by index, which
                                                // relies on keySet() and values() of the same map
                                                // iterating in the same order. Taking the two arrays
                                                // from different maps or copies would mismatch names
                                                // and values.
                                                Object[] objects = arraylist.get(j).values().toArray();
                                                Object[] objKeyName = arraylist.get(j).keySet().toArray();
                                                for (int k = 0; k < arraylist.get(j).keySet().toArray().length; k++) {

                                                    teamKey[j][k] = objKeyName[k].toString();
                                                    teamData[j][k] = objects[k].toString();

                                                }

                                            }


                                            AndroidJNI.LBTeamDetails(rowID, teamKey, teamData);

                                            // The user and team listeners start only after the
                                            // first full team list has reached the native side,
                                            // and never when the collection is empty.
                                            LBSetUserListner();
                                            LBSetTeamListner();


                                        }


                                    }


                                }


                                // An empty collection is still answered, with a zero-length row ID
                                // array and 1 by 1 arrays holding null.
                                if (i <= 0) {
                                    AndroidJNI.LBTeamDetails(rowID, new String[1][1], new String[1][1]);

                                }

                            } else {

                                Log.d("Database", "readLeaderboardTeam: Task null");
                            }


                        }

                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();

    }

    /**
     * Same merge write as LBSubmitTeam, gated on TeamID instead of UID.
     */
    public static void LBUpdateTeam(final String TeamID,final String[] keyName,final String[] keyValue)
    {
        if(getStaticRef().db == null)
        {
            // database not connected
            return;
        }

        if(isInternetConnected() == false)
        {
            return;
        }


        if(TeamID == null)
        {
            return;
        }

        new org.cocos2dx.cpp.async.AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {
                    Map<String, Object> user = new HashMap<>();

                    for (int i = 0; i < keyName.length; i++) {
                        user.put(keyName[i], keyValue[i]);
                    }

                    getStaticRef().db.collection("FBLeaderBoard").
                            document("LeaderBoard").collection("LBTeam").
                            document(TeamID).set(user, SetOptions.merge()).
                            addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    AndroidJNI.LBDataUpdateSuccessCB();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    AndroidJNI.LBDataUpdateFailCB();
                                }
                            });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }

    /**
     * Removes the member's field from the team document and reports the result through the success
     * or failure callback.
     */
    public static void LBRemoveMemberFromTeam(final String TeamID,final String MemberID)
    {
        if(TeamID.isEmpty() == true || MemberID.isEmpty() == true)
        {
            return;
        }


            new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {


                    super.onPreExecute();

                }

                @Override
                protected String doInBackground(String params) {


                    try {


                        // FieldPath.of takes MemberID as a single field name, so dots in the ID
                        // are not read as a nested path. update() fails when the team document
                        // does not exist, and that arrives as LBDataUpdateFailCB.
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                                .document(TeamID).update(FieldPath.of(MemberID), FieldValue.delete())
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("readLeaderboard", "LBRemoveMemberFromTeam successfully deleted!");
                                       AndroidJNI.LBDataUpdateSuccessCB();

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.w("readLeaderboard", "LBRemoveMemberFromTeam Error writing document", e);
                                AndroidJNI.LBDataUpdateFailCB();
                            }
                        });


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        AndroidJNI.LBDataUpdateFailCB();
                        onCancelled();
                    }


                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                private void cancelAfterTimeout() {
                    onCancelled();
                }


                @Override
                protected void onBackgroundError(Exception e) {
                }
            }.execute();


    }

    public static void LBRemoveTeam(final String TeamID){

        if(TeamID.isEmpty() == true)
        {
            return;
        }


        new org.cocos2dx.cpp.async.AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {

                    // Only the team document in LBTeam is deleted. The team's chat under LBChat is
                    // removed separately by LBRemoveTeamChat.
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                            .document(TeamID)
                            .delete()
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("Database", "readLeaderboard LBRemoveTeam successfully deleted!");
                                    AndroidJNI.LBDataUpdateSuccessCB();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w("Database", "readLeaderboard LBRemoveTeam Error deleting", e);
                                    AndroidJNI.LBDataUpdateFailCB();
                                }
                            });

                }
                catch (Exception e)
                {
                    Log.d("Database", "readLeaderboard LBRemoveTeam get failed ");
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }


    /**
     * Writes into the sender's own document LBChat/TeamID/messages/UserID. Merge keeps that user's
     * earlier messages as other fields.
     */
    public static void LBChatSendMsg(final String TeamID,final String UserID,final String[]keyName,final String[]keyValue)
    {
        if(getStaticRef().db == null)
        {
            // database not connected
            return;
        }

        if(isInternetConnected() == false)
        {
            return;
        }

        if(TeamID.isEmpty() == true || UserID.isEmpty() == true)
        {
            return;
        }

        new org.cocos2dx.cpp.async.AsyncTask<String,Integer,String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                // Neither the outcome of the write nor an exception here is reported to the native
                // side.
                try {

                    Map<String, Object> map = new HashMap<>();

                    // messages are keyed by the current time in seconds
                    String strKey = String.valueOf(System.currentTimeMillis() / 1000);

                    for (int i = 0; i < keyName.length; i++) {
                        map.put(strKey, keyValue[i]);
                    }


                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                            .document(TeamID).collection("messages")
                            .document(UserID).set(map, SetOptions.merge()).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                } catch (Exception e)

                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }

    /**
     * Reads every message document of the team and hands document IDs, field names and values to
     * LBChatDetails as parallel arrays.
     */
    public static void LBChatReadAllMsg(final String TeamID){

        new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {


                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {


                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").
                            collection("LBChat").document(TeamID).collection("messages").get().
                            addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    // An empty message collection or a failed query sends nothing
                                    // to the native side.
                                    if (task.getResult() != null) {
                                        String docID[] = new String[task.getResult().size()];
                                        ArrayList<Map<String, Object>> arraylist = new ArrayList<>();
                                        int i = 0;
                                        int iMaxCnt = 0;

                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            if (document.exists()) {


                                                arraylist.add(document.getData());

                                                docID[i] = document.getId();

                                                if(iMaxCnt <= document.getData().size())
                                                    iMaxCnt = document.getData().size();

                                                i = i + 1;

                                                if (i >= task.getResult().size()) {

                                                    // sized by the largest document so every row fits
                                                    String[][] docData = new String[task.getResult().size()][iMaxCnt];
                                                    String[][] docKey = new String[task.getResult().size()][iMaxCnt];

                                                    for (int j = 0; j < task.getResult().size(); j++) {

                                                        // Same index pairing of keys and values as in
                                                        // readLeaderboardTeam.
                                                        Object[] objects = arraylist.get(j).values().toArray();
                                                        Object[] objKeyName = arraylist.get(j).keySet().toArray();
                                                        for (int k = 0; k < arraylist.get(j).keySet().toArray().length; k++) {

                                                            docKey[j][k] = objKeyName[k].toString();
                                                            docData[j][k] = objects[k].toString();

                                                        }

                                                    }


                                                    AndroidJNI.LBChatDetails(docID, docKey, docData);


                                                }


                                            }


                                        }

                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();




    }

    /**
     * With a non-empty TeamMmber array, deletes only the message documents named by those IDs in
     * one batch. With an empty array, it first reads the team's messages and deletes every one
     * found. Results are not reported.
     */
    public static void LBRemoveTeamChat(final String TeamID,final String TeamMmber[]){

        if(TeamID.isEmpty() == true)
        {
            return;
        }


        new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {

                    // A null array throws here and ends in the catch, so nothing is deleted.
                    if(TeamMmber.length > 0)
                    {
                            WriteBatch batch = getStaticRef().db.batch();

                            for(int i = 0;i < TeamMmber.length;i++)
                            {
                                DocumentReference docref = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(TeamMmber[i]);
                                // Deleting an ID that has no document still succeeds, so unknown
                                // member IDs do not fail the batch.
                                batch.delete(docref);
                            }


                        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {

                                // the result is not reported
                                task.isSuccessful();

                            }
                        });
                    }
                    else
                    {
                        // no member list given: delete every message document of the team
                        getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").
                                collection("LBChat").document(TeamID).collection("messages").get().
                                addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            if (task.getResult() != null) {
                                                WriteBatch batch = getStaticRef().db.batch();
                                                int iCount = 0;
                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                    if (document.exists()) {
                                                        DocumentReference docref = getStaticRef().db.collection("FBLeaderBoard").
                                                                document("LeaderBoard").collection("LBChat").document(TeamID)
                                                                .collection("messages").document(document.getId());

                                                        batch.delete(docref);
                                                        iCount = iCount + 1;
                                                    }
                                                }

                                                // An empty message collection commits no batch.
                                                if (iCount > 0) {
                                                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(com.google.android.gms.tasks.Task<Void> task) {

                                                            // the result is not reported
                                                            task.isSuccessful();

                                                        }
                                                    });
                                                }

                                            }

                                        }

                                    }
                                });
                    }



                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }

    /**
     * Listens to all message documents of one team and forwards added or modified ones through
     * LBChatUpdateDetails. Calling it again replaces the previous listener, so regChatListener
     * holds at most one registration.
     */
    public static void LBStartTeamChatListner(final String TeamID){

        // The old registration is removed first; otherwise the previous team's listener would keep
        // firing alongside the new one.
        if (getStaticRef().regChatListener != null) {
            getStaticRef().regChatListener.remove();
            getStaticRef().regChatListener = null;
        }


        new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {


                    // The registration is stored only when the background task runs, so
                    // regChatListener stays null until then.
                    getStaticRef().regChatListener = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                            .document(TeamID).collection("messages")
                            .addSnapshotListener(new EventListener<QuerySnapshot>() {
                                @Override
                                public void onEvent(QuerySnapshot snapshots,
                                                    FirebaseFirestoreException e) {

                                    // Listener errors are dropped without informing the native
                                    // side.
                                    if (e != null) {
                                        return;
                                    }

                                    int i = 0;
                                    String docID[];
                                    ArrayList<Map<String, Object>> arraylist = new ArrayList<>();
                                    ArrayList<String> arrayDocID = new ArrayList<>();
                                    int iMaxcnt = 0;

                                    // added and modified documents are passed on, removed ones are skipped
                                    for (DocumentChange change1 : snapshots.getDocumentChanges()) {
                                        // The first snapshot lists every existing document as
                                        // ADDED, so the first callback carries the whole chat.
                                        // Later callbacks carry only the documents that changed.
                                        if (change1.getType() != DocumentChange.Type.REMOVED) {
                                            arraylist.add(change1.getDocument().getData());
                                            arrayDocID.add(change1.getDocument().getId());
                                            if (change1.getDocument().getData().size() >= iMaxcnt)
                                                iMaxcnt = change1.getDocument().getData().size();
                                            i = i + 1;

                                        }
                                    }

                                    // A snapshot holding only removals, or no changes, sends
                                    // nothing.
                                    if (i > 0) {

                                        docID = new String[arrayDocID.size()];

                                        String[][] docData = new String[arrayDocID.size()][iMaxcnt];
                                        String[][] docKey = new String[arrayDocID.size()][iMaxcnt];
                                        for (int j = 0; j < arrayDocID.size(); j++) {

                                            docID[j] = arrayDocID.get(j);

                                            // Same index pairing of keys and values as in
                                            // readLeaderboardTeam; shorter rows keep null at the
                                            // tail.
                                            Object[] objects = arraylist.get(j).values().toArray();
                                            Object[] objKeyName = arraylist.get(j).keySet().toArray();
                                            for (int k = 0; k < arraylist.get(j).keySet().toArray().length; k++) {

                                                docKey[j][k] = objKeyName[k].toString();
                                                docData[j][k] = objects[k].toString();

                                            }

                                        }


                                        AndroidJNI.LBChatUpdateDetails(docID, docKey, docData);
                                    }

                                }
                            });
                } catch (Exception e) {
                e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();
    }

    /**
     * Deletes the named message fields from one user's message document in the team chat.
     */
    public static void LBChatRemoveKey(final String TeamID,final String UserID,final String[] keyName){

        if(TeamID.isEmpty() == true || UserID.isEmpty() == true)
        {
            return;
        }


        new org.cocos2dx.cpp.async.AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String params) {
                try {

                    DocumentReference ref = getStaticRef().db.collection("FBLeaderBoard").
                                    document("LeaderBoard").collection("LBChat").
                                    document(TeamID).collection("messages").document(UserID);

                    Map<String, Object> objS = new HashMap<>();

                    // Each key becomes a field deletion, and a repeated key collapses into one map
                    // entry.
                    for (String key : keyName)
                        objS.put(key, FieldValue.delete());


                    // update() requires the document to exist. Its success or failure is not
                    // passed on; only an exception while building the request reaches
                    // LBDataUpdateFailCB.
                    ref.update(objS).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }})
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                }
                        });

                }

                catch (Exception e)
                {
                    e.printStackTrace();
                    AndroidJNI.LBDataUpdateFailCB();
                    onCancelled();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                onCancelled();
            }


            @Override
            protected void onBackgroundError(Exception e) {
            }
        }.execute();


    }


}
