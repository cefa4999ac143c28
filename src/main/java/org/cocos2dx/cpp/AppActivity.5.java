package org.cocos2dx.cpp;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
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

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Activity that bridges native game calls to chat data under FBLeaderBoard/LeaderBoard in
 * Firestore. Reads return results through AndroidJNI as parallel arrays. userID[i] pairs with row
 * i of the key and value arrays, and each row is padded with nulls to the widest row.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener,InterstitialListener  {
    FirebaseFirestore db;
    /**
     * Active snapshot listener on one team's "pmessages" collection. It is null when no listener
     * is registered.
     */
    public ListenerRegistration regPRSNLChatListener=null;

    /**
     * Deletes the named fields from the user's document in LBGLBChat. Any other fields are left as
     * they are.
     */
    public static void LBGLBChatRemoveKey(String UserID,String[] keyName){
        // UserID must be non-null. An empty ID returns before any Firestore path is built, because
        // Firestore rejects an empty document ID.
        if(UserID.isEmpty(/**/)) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    DocumentReference userRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").document(UserID);
                    Map<String, Object> updates = new HashMap<>();
                    for(String key:keyName){
                        updates.put(key, FieldValue.delete());}
                    // update() fails when the document does not exist. The failure listener is
                    // empty, so neither that nor a network error is reported back to the caller.
                    userRef.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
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
     * Writes each keyName[i] as a string field with value keyValue[i] on the user's LBGLBChat
     * document. The document must already exist.
     */
    public static void LBGLBChatUpdateKey(String UserID,String[] keyName, String[] keyValue){
        if(UserID.isEmpty(/**/)) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {

                    DocumentReference userRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").document(UserID);
                    Map<String, Object> updates = new HashMap<>();
                    // keyValue must have at least as many entries as keyName. A shorter array
                    // throws inside the try and nothing is written. If a name repeats, the later
                    // value wins.
                    for(int i=0;i<keyName.length;i++){
                        updates.put(keyName[i], keyValue[i]);}

                    userRef.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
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
     * Reads the whole LBGLBChat collection and filters it on the device. There is no empty-ID
     * check, so an empty UserId matches any value containing "()".
     */
    public static void LBGLBChatReadAllHeartReqest(String UserId){

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                ArrayList<String> userTeamID=new ArrayList<>();
                                ArrayList<Map<String,Object>> userTeamList= new ArrayList<>();
                                int cnt = 0;int lrgInd=0;String[] userID=null;String[][] arrangedKey=null;String[][] arrangedValue=null;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        Object[]  val_set =  document.getData().keySet().toArray();
                                        Object[]  arr_obj = document.getData().values().toArray();
                                        for(int i=0;i<arr_obj.length;i++){
                                            // keep only the entries that mention this user as "(UserId)"
                                            if(arr_obj[i].toString().contains(("(")+UserId+(")"))){
                                                // Each matching field becomes its own one-entry row.
                                                // A document with two matching fields therefore
                                                // appears twice in userTeamID, and only column 0 of
                                                // each row is ever filled.
                                                Map<String, Object> userDetails=new HashMap<>();
                                                userDetails.put(val_set[i].toString(), arr_obj[i].toString());
                                                userTeamList.add(userDetails);
                                                userTeamID.add(document.getId());
                                                // lrgInd takes the whole document's field count, not
                                                // the single matching entry. Rows are padded with
                                                // nulls up to the field count of the widest matching
                                                // document.
                                                if(lrgInd<=document.getData().size())
                                                {lrgInd=document.getData().size();}
                                            }}

                                        cnt++;
                                        // The callback fires only once the last result has been
                                        // counted. An empty collection never gets here, so the
                                        // native side receives no reply at all. Documents with no
                                        // matching field produce zero-length arrays instead.
                                        if (cnt >= task.getResult().size()) {
                                            userID=new String[userTeamID.toArray().length];
                                            arrangedValue=new String[userID.length][lrgInd];
                                            arrangedKey=new String[userID.length][lrgInd];
                                            for(int a=0;a<userID.length;a++){
                                                userID[a]=String.valueOf(userTeamID.get(a));
                                                Object val_data[]= userTeamList.get(a).values().toArray();
                                                Object val_set2[]= userTeamList.get(a).keySet().toArray();
                                                for(int b=0;b<userTeamList.get(a).keySet().toArray().length;b++){
                                                    arrangedKey[a][b]=val_set2[b].toString();
                                                    arrangedValue[a][b]= val_data[b].toString();
                                                }
                                            }
                                            AndroidJNI.LBGLBChatReadAllHeartReqest(userID,arrangedKey,arrangedValue);
                                        }
                                    }}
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

            private void cancelAfterTimeout() {
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();

    }

    /**
     * Stores one chat entry for UserID in the team's "pmessages" collection. The entry's key is
     * the send time in seconds. TeamID and UserID must be non-null and non-empty.
     */
    public static void LBPRSNLChatSendMsg(String TeamID,String UserID,String[] keyName, String[] keyValue){
        // This is the only method that checks the database handle and connectivity before queuing
        // work.
        if(getStaticRef().db==null||isInternetConnected()==false){return;}

        if(TeamID.isEmpty(/**/) || UserID.isEmpty(/**/)) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    // the message is stored under the current time in seconds
                    String oldBotMsgCode= String.valueOf(System.currentTimeMillis()/1000);
                    Map<String, Object> userDetails = new HashMap<>();
                    for(int i=0;i<keyName.length;i++){
                        userDetails.put(String.valueOf(oldBotMsgCode), keyValue[i]);}

                    DocumentReference docRef =getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").document(UserID);
                    // Merge creates the user's document if it is missing and keeps the earlier
                    // timestamp fields. The update() calls in the other methods fail on a missing
                    // document instead.
                    docRef.set(userDetails, SetOptions.merge())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void v) {

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {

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
     * Sends every message document of the team to native code, with one row per document and one
     * column per field.
     */
    public static void LBPRSNLChatReadAllMsg(String TeamID){
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                int totChat=task.getResult().size();
                                String userID[]=new String[totChat];
                                ArrayList<Map<String, Object>> userTeamList=new ArrayList<Map<String, Object>>();

                                int cnt = 0;int lrgInd=0;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        userTeamList.add(document.getData());
                                        userID[cnt]=document.getId();
                                        if(lrgInd<=document.getData().size())
                                        {lrgInd=document.getData().size();}
                                        cnt++;
                                        // The callback is sent only after the last document is
                                        // counted, so a team with no messages gets no reply.
                                        if (cnt >= task.getResult().size()) {
                                            String arrangedValue[][]=new String[totChat][lrgInd];
                                            String arrangedKey[][]=new String[totChat][lrgInd];
                                            // Row i of the key and value arrays belongs to
                                            // userID[i], in query result order.
                                            for(int i=0;i<userID.length;i++){
                                                Object val_data[]= userTeamList.get(i).values().toArray();
                                                Object val_set[]= userTeamList.get(i).keySet().toArray();
                                                for(int j=0;j<userTeamList.get(i).keySet().toArray().length;j++){
                                                    // Keys and values come from the same unmodified map,
                                                    // so index j pairs each key with its own value.
                                                    // Unused columns stay null.
                                                    arrangedKey[i][j]=val_set[j].toString();
                                                    arrangedValue[i][j]= val_data[j].toString();
                                                }
                                            }

                                            AndroidJNI.LBPRSNLChatDetails(userID,arrangedKey,arrangedValue);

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
     * Removes every message document of the team. The team document itself is not touched.
     */
    public static void LBPRSNLRemoveChat(String TeamID){
        if(TeamID.isEmpty(/**/)) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if(task.isSuccessful()){
                                if( task.getResult()!=null) {
                                    int cnt = 0;
                                    // All deletes commit together or not at all. The batch holds
                                    // one delete per message document, and Firestore allows at
                                    // most 500 writes in one batch.
                                    WriteBatch batch = getStaticRef().db.batch();

                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        if (document.exists()) {
                                            // This builds the same path as the snapshot's own
                                            // reference, from the team ID and the document ID.
                                            DocumentReference docRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").document(document.getId());
                                            batch.delete(docRef);
                                            cnt++;
                                        }}

                                    // The commit is skipped when the team has no message
                                    // documents.
                                    if (cnt > 0) {

                                        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>(){
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                task.isSuccessful();
                                            }
                                        });}
                                }}}});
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
     * Starts live updates for one team's messages, replacing any listener started earlier.
     */
    public static void LBPRSNLStartChatListner(String TeamID){
        if(TeamID.isEmpty(/**/)) {
            return;
        }

        // Only one team chat listener is kept. The old registration is removed here, before the
        // new one is created in the task, so switching teams stops updates from the previous team.
        if(getStaticRef().regPRSNLChatListener !=null){
          getStaticRef().regPRSNLChatListener.remove();
          getStaticRef().regPRSNLChatListener =null;}
          new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    // The registration is stored so the next call can remove it. Until then the
                    // listener stays active and keeps calling into native code.
                    getStaticRef().regPRSNLChatListener =getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
                            // Errors end the event silently. When e is null, value is non-null, so
                            // the loop below can use it directly.
                            if (e != null) {
                                return;
                            }

                            ArrayList<Map<String, Object>> userTeamList=new ArrayList<Map<String, Object>>();
                            ArrayList<String> userTeamID= new ArrayList<String>();

                            // The first event after registration reports every existing document
                            // as ADDED. The native side therefore receives the full set first and
                            // only changed documents afterwards.
                            int cnt = 0;int lrgInd=0;
                            // only added or modified documents are passed on
                            for (DocumentChange document : value.getDocumentChanges()) {
                                if (document.getType() != DocumentChange.Type.REMOVED) {
                                        userTeamList.add(document.getDocument().getData());
                                        userTeamID.add(document.getDocument().getId());
                                    if(document.getDocument().getData().size()>=lrgInd){
                                        lrgInd=document.getDocument().getData().size();
                                    }
                                     cnt++;
                                }
                            }
                            // A snapshot that holds only removals produces no callback, so
                            // deletions are never reported to the native side.
                            if(cnt>0) {
                                String userID[] = new String[userTeamID.size()];
                                String arrangedValue[][] = new String[userTeamID.size()][lrgInd];
                                String arrangedKey[][] = new String[userTeamID.size()][lrgInd];
                                for (int i = 0; i < userTeamID.size(); i++) {
                                    userID[i] = userTeamID.get(i);
                                    Object val_data[] = userTeamList.get(i).values().toArray();
                                    Object val_set[] = userTeamList.get(i).keySet().toArray();
                                    for (int j = 0; j < userTeamList.get(i).keySet().toArray().length; j++) {
                                        arrangedKey[i][j] = val_set[j].toString();
                                        arrangedValue[i][j] = val_data[j].toString();
                                    }
                                }
                                AndroidJNI.LBPRSNLChatUpdateDetails(userID, arrangedKey, arrangedValue);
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
     * Deletes the named fields from one user's message document in the team. The document must
     * already exist.
     */
    public static void LBPRSNLChatRemoveKey(String TeamID,String UserID,String[] keyName){
        if(TeamID.isEmpty(/**/) || UserID.isEmpty(/**/)) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {
                    DocumentReference userRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").document(UserID);
                    Map<String, Object> updates = new HashMap<>();
                    for(String key:keyName){
                        updates.put(key, FieldValue.delete());}
                    userRef.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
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
     * Writes string fields onto one user's existing message document in the team.
     */
    public static void LBPRSNLChatUpdateKey(String TeamID,String UserID,String[] keyName, String[] keyValue){
        if(TeamID.isEmpty(/**/) || UserID.isEmpty(/**/)) {
            return;
        }
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {

                    DocumentReference userRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBPRSNLChat").document(TeamID).collection("pmessages").document(UserID);
                    Map<String, Object> updates = new HashMap<>();
                    // Same rules as the leaderboard update: keyValue needs at least keyName.length
                    // entries, and a repeated name keeps its later value.
                    for(int i=0;i<keyName.length;i++){
                        updates.put(keyName[i], keyValue[i]);}

                    userRef.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }) .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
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
     * Collects, across all teams, the message fields whose value contains "(UserId)". Each match
     * is sent as its own one-entry row.
     */
    public static void LBPRSNLChatReadAllHeartReqest(String UserId){

        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String param) {
                try {

                    // A collection group query matches every "pmessages" subcollection in every
                    // team. The IDs passed on are bare document IDs with no team, so the same user
                    // in two teams yields separate rows with identical IDs.
                    getStaticRef().db.collectionGroup("pmessages").get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                ArrayList<String> userTeamID=new ArrayList<>();
                                ArrayList<Map<String,Object>> userTeamList= new ArrayList<>();
                                int cnt = 0;int lrgInd=0;String[] userID=null;String[][] arrangedKey=null;String[][] arrangedValue=null;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        Object[]  val_set =  document.getData().keySet().toArray();
                                        Object[]  arr_obj = document.getData().values().toArray();
                                        for(int i=0;i<arr_obj.length;i++){
                                            // keep only the entries that mention this user as "(UserId)"
                                            if(arr_obj[i].toString().contains(("(")+UserId+(")"))){
                                                Map<String, Object> userDetails=new HashMap<>();
                                                userDetails.put(val_set[i].toString(), arr_obj[i].toString());
                                                userTeamList.add(userDetails);
                                                userTeamID.add(document.getId());
                                                if(lrgInd<=document.getData().size())
                                                {lrgInd=document.getData().size();}
                                            }}

                                        cnt++;
                                        // As in the leaderboard scan, an empty result set sends no
                                        // callback, and documents with no matching field produce
                                        // zero-length arrays.
                                        if (cnt >= task.getResult().size()) {
                                            userID=new String[userTeamID.toArray().length];
                                            arrangedValue=new String[userID.length][lrgInd];
                                            arrangedKey=new String[userID.length][lrgInd];
                                            for(int a=0;a<userID.length;a++){
                                                userID[a]=String.valueOf(userTeamID.get(a));
                                                Object val_data[]= userTeamList.get(a).values().toArray();
                                                Object val_set2[]= userTeamList.get(a).keySet().toArray();
                                                for(int b=0;b<userTeamList.get(a).keySet().toArray().length;b++){
                                                    arrangedKey[a][b]=val_set2[b].toString();
                                                    arrangedValue[a][b]= val_data[b].toString();
                                                }
                                            }
                                            AndroidJNI.LBPRSNLChatReadAllHeartReqest(userID,arrangedKey,arrangedValue);
                                        }
                                    }}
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

            private void cancelAfterTimeout() {
            }

            @Override
            protected void onBackgroundError(Exception e) {

            }
        }.execute();

    }

}
