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

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {
	FirebaseFirestore db;
	public ListenerRegistration regUserListener=null;
	public ListenerRegistration regTeamListener=null;
	public ListenerRegistration regGLBChatListener=null;
	//-----LeaderBoard----
	public static void LBChatUpdateKey(String TeamID,String UserID,String[] keyName,String[] keyValue){
		// Empty team or user ids return early, with no write. keyValue needs at least as many
		// entries as keyName. A shorter array throws inside the try and cancels the task.
		if(TeamID.isEmpty() || UserID.isEmpty()) return;
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					// Path: FBLeaderBoard/LeaderBoard/LBChat/{TeamID}/messages/{UserID}. Only the
					// given fields change.
					DocumentReference LBRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages").document(UserID);
					Map<String, Object> map = new HashMap<>();
					for(int i=0;i<keyName.length;i++){
						map.put(keyName[i], keyValue[i]);
					}
					// update() only touches existing documents. If the message document for this
					// user does not exist yet, the write fails, and the empty failure handler
					// drops the error.
					LBRef.update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {}}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {}});
				}catch(Exception e){
					e.printStackTrace();
					onCancelled();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			private void cancelAfterTimeout(){
				onCancelled();
			}
		}.execute();
	}
	public static void LBSetUserListner(){
		// A user listener is registered only while none is held. The registration is stored from
		// inside the background task.
		if(getStaticRef().regUserListener==null){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try {
					getStaticRef().regUserListener = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData").addSnapshotListener(new EventListener<QuerySnapshot>() {
						@Override
						public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
							// A failed or empty snapshot is ignored, with no call into native
							// code.
							if (error != null || value == null) {
								return;
							}
							int count = value.getDocumentChanges().size();
							int txtidx = 0;
							ArrayList<Map<String, Object>> txtArrayList = new ArrayList<>();
							ArrayList<String> txtArrayListID = new ArrayList<>();
							int keysize=0;
							for (DocumentChange dc : value.getDocumentChanges()) {
								// Removed documents are dropped here, so the user side never
								// learns of a removal.
								if (dc.getType() != DocumentChange.Type.REMOVED) {
									txtArrayList.add(dc.getDocument().getData());
									txtArrayListID.add(dc.getDocument().getId());
									// Using >= leaves keysize at the largest field count among the
									// non-removed changes.
									if(dc.getDocument().getData().size()>=keysize){
										keysize=dc.getDocument().getData().size();
									}
									txtidx++;
								}
							}
							if(txtidx>0){
								String[] ids=new String[txtArrayListID.size()];
								// Every row is as long as the widest document, so shorter rows end
								// in nulls; with documents of 3 and 5 fields, both rows have
								// length 5 and row 0's slots 3 and 4 stay null.
								String[][] keys=new String[txtArrayListID.size()][keysize];
								String[][] values=new String[txtArrayListID.size()][keysize];
								for(int i=0;i<txtArrayListID.size();i++){
									ids[i]=txtArrayListID.get(i);
									// values() and keySet() of one unchanged map iterate in the
									// same order, so keys[i][j] and values[i][j] stay a pair.
									Object[] values2=txtArrayList.get(i).values().toArray();
									Object[] keys2=txtArrayList.get(i).keySet().toArray();
									for(int j=0;j<txtArrayList.get(i).keySet().toArray().length;j++){
										keys[i][j]=keys2[j].toString();
										values[i][j]=values2[j].toString();
									}
								}
							
								AndroidJNI.LBUserUpdateDetails(ids,keys,values);
							}
							
						}
					});

				} catch (Exception e) {
					e.printStackTrace();

				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
		}
	}
	public static void LBSetTeamListner(){
		// A team listener is registered only while none is held. The registration is stored from
		// inside the background task.
		if(getStaticRef().regTeamListener==null){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try {
					getStaticRef().regTeamListener = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam").addSnapshotListener(new EventListener<QuerySnapshot>() {
						@Override
						public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
							// Only the error is checked here; value is used as is.
							if (error != null) {
								return;
							}
							int count = value.getDocumentChanges().size();
							int txtidx = 0;
							ArrayList<Map<String, Object>> txtArrayList = new ArrayList<>();
							ArrayList<String> txtArrayListID = new ArrayList<>();
							int keysize=0;
							for (DocumentChange dc : value.getDocumentChanges()) {
								if (dc.getType() != DocumentChange.Type.REMOVED) {
									txtArrayList.add(dc.getDocument().getData());
									txtArrayListID.add(dc.getDocument().getId());
									if(dc.getDocument().getData().size()>=keysize){
										keysize=dc.getDocument().getData().size();
									}
									txtidx++;
								} else if(dc.getType() == DocumentChange.Type.REMOVED){
									// Each removal is sent to native code on its own, as a single
									// id with zero-length key and value rows. Within one snapshot
									// these calls come before the single update call below.
									String[] ids={dc.getDocument().getId()};
									String[][] keys=new String[1][0];
									String[][] values=new String[1][0];
									AndroidJNI.LBTeamRemoveDetails(ids,keys,values);
								}
							}
							// A snapshot holding only removals sends no update call.
							if(txtidx>0){
								String[] ids=new String[txtArrayListID.size()];
								String[][] keys=new String[txtArrayListID.size()][keysize];
								String[][] values=new String[txtArrayListID.size()][keysize];
								for(int i=0;i<txtArrayListID.size();i++){
									ids[i]=txtArrayListID.get(i);
									Object[] values2=txtArrayList.get(i).values().toArray();
									Object[] keys2=txtArrayList.get(i).keySet().toArray();
									for(int j=0;j<txtArrayList.get(i).keySet().toArray().length;j++){
										keys[i][j]=keys2[j].toString();
										values[i][j]=values2[j].toString();
									}
								}
							
								AndroidJNI.LBTeamUpdateDetails(ids,keys,values);
							}
							
						}
					});

				} catch (Exception e) {
					e.printStackTrace();

				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
		}
	}
	
	/**
	 * The user listener is set up before the team listener. Each one is guarded on its own, so an
	 * existing listener is left as it is.
	 */
	public static void LBSetBothListner(){
		LBSetUserListner();
		LBSetTeamListner();
	}
	public static void LBCopyTeamChatDoc(String OldTeamID,String NewTeamID){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					// The copy to the new team and the delete from the old team go into one batch,
					// so the move either lands whole or not at all. Each message adds two writes
					// to it.
					WriteBatch batch = getStaticRef().db.batch();
					getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
						@Override
						public void onComplete(Task<QuerySnapshot> task) {
							if(task.isSuccessful() && task.getResult()!=null){
								int idx=0;
								for(QueryDocumentSnapshot document : task.getResult()){
									if(document.exists()){
										DocumentReference OldLBRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(OldTeamID).collection("messages").document(document.getId());
										DocumentReference NewLBRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(NewTeamID).collection("messages").document(document.getId());
										// Merge keeps fields that already exist at the same
										// message id under the new team.
										batch.set(NewLBRef,document.getData(),SetOptions.merge());
										batch.delete(OldLBRef);
										idx++;
										// commit once every message has been moved
										if (idx >= task.getResult().size()) {
											batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
												@Override
												public void onComplete(Task<Void> task) {
													task.isSuccessful();
												}
											});
										}
									}
								}
							}
						}
					});
					
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
	}
	public static void LBChatReadAllHeartReqest(String UserId){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					// This collection group query reads every "messages" subcollection at any
					// depth, not only the ones under LBChat.
					getStaticRef().db.collectionGroup("messages").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
						@Override
						public void onComplete(Task<QuerySnapshot> task) {
							if(task.isSuccessful() && task.getResult()!=null){
								ArrayList<Map<String, Object>> ArrayListData=new ArrayList<>();
								ArrayList<String> ArrayListID=new ArrayList<>();
								int idx=0;
								int DT_idx_Max=0;
								for(QueryDocumentSnapshot document : task.getResult()){
									if(document.exists()){
										Object[] keysArray=document.getData().keySet().toArray();
										Object[] valuesArray=document.getData().values().toArray();
										// collect the fields whose value mentions "(UserId)"
										for(int i=0;i<valuesArray.length;i++){
											// Each matching field becomes its own row, so a
											// document with two matching fields gives two rows
											// with the same id. Each row holds one entry in column
											// 0, and the rest of the row, sized by DT_idx_Max,
											// stays null.
											if(valuesArray[i].toString().contains("("+UserId+")")){
												Map<String, Object> KV = new HashMap<>();
												KV.put(keysArray[i].toString()	,valuesArray[i].toString());
												ArrayListData.add(KV);
												ArrayListID.add(document.getId());
												if(DT_idx_Max<=document.getData().size()){
													DT_idx_Max=document.getData().size();
												}
											}
										}
										idx++;
										// The native call happens once, after the last document.
										// With no documents it is never made. With documents but
										// no matches it gets empty arrays.
										if (idx >= task.getResult().size()) {
											String[] ids=new String[ArrayListID.toArray().length];
											String[][] keys=new String[ids.length][DT_idx_Max];
											String[][] values=new String[ids.length][DT_idx_Max];
											for(int i=0;i<ids.length;i++){
												ids[i]=ArrayListID.get(i).toString();
												Object[] values2=ArrayListData.get(i).values().toArray();
												Object[] keys2=ArrayListData.get(i).keySet().toArray();
												for(int j=0;j<ArrayListData.get(i).keySet().toArray().length;j++){
													keys[i][j]=keys2[j].toString();
													values[i][j]=values2[j].toString();
												}
											}
											
											AndroidJNI.LBChatReadAllHeartReqest(ids,keys,values);
										}
									}
								}
							}
						}
					});
					
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			private void cancelAfterTimeout(){}
		}.execute();
	}
	public static void LBGLBChatSendMsg(String UserID,String[] keyName,String[] keyValue){
		// Nothing is sent without a database handle, a connection, or a user id.
		if(getStaticRef().db==null || !isInternetConnected() || UserID.isEmpty()) return;
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					
					// Every entry goes under the same seconds-since-epoch key, so the map ends
					// with one field holding the last keyValue; with three keyNames it is {ts:
					// keyValue[2]}. Two sends in the same second from one user write to the same
					// field.
					String currTimestamp=String.valueOf((System.currentTimeMillis()/1000));
					Map<String, Object> map = new HashMap<>();
					for(int i=0;i<keyName.length;i++){
						map.put(currTimestamp, keyValue[i]);
					}
					// Merge keeps the earlier timestamp fields in the user's document, so the
					// document grows by one field per send.
					getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").document(UserID).set(map,SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {}}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {}});
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
	}
	public static void LBGLBChatReadAllMsg(){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
						@Override
						public void onComplete(Task<QuerySnapshot> task) {
							if(task.isSuccessful() && task.getResult()!=null){
								// ids is sized from the result count before the loop, and idx
								// fills it in order.
								int idx_Max=task.getResult().size();
								String[] ids=new String[idx_Max];
								ArrayList<Map<String, Object>> ArrayListData=new ArrayList<>();
								int idx=0;
								int DT_idx_Max=0;
								for(QueryDocumentSnapshot document : task.getResult()){
									if(document.exists()){
										ArrayListData.add(document.getData());
										ids[idx]=document.getId();
										if(DT_idx_Max<=document.getData().size()){
													DT_idx_Max=document.getData().size();
										}
										idx++;
										// The arrays are built only once the last document has
										// been counted. An empty collection sends nothing to
										// native code.
										if (idx >= task.getResult().size()) {
											String[][] keys=new String[idx_Max][DT_idx_Max];
											String[][] values=new String[idx_Max][DT_idx_Max];
											for(int i=0;i<idx_Max;i++){
												Object[] values2=ArrayListData.get(i).values().toArray();
												Object[] keys2=ArrayListData.get(i).keySet().toArray();
												for(int j=0;j<ArrayListData.get(i).keySet().toArray().length;j++){
													keys[i][j]=keys2[j].toString();
													values[i][j]=values2[j].toString();
												}
											}
											
											// Rows follow the query order, and the row width is
											// the widest document.
											AndroidJNI.LBGLBChatDetails(ids,keys,values);
										}
									}
								}
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					onCancelled();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {
			
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			private void cancelAfterTimeout(){
				onCancelled();
			}
		}.execute();
	}
	public static void LBGLBRemoveChat(){
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
						@Override
						public void onComplete(Task<QuerySnapshot> task) {
							if(task.isSuccessful() && task.getResult()!=null){
								WriteBatch batch = getStaticRef().db.batch();
								int Index=0;
								for(QueryDocumentSnapshot document : task.getResult()){
									if(document.exists()){
										DocumentReference LBRef = getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").document(document.getId());
										batch.delete(LBRef);
										Index++;
										task.getResult().size();
									}
								}
								// No commit is made when the collection is already empty.
								if(Index>0){
									batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
										@Override
										public void onComplete(Task<Void> task) {
											task.isSuccessful();
										}
									});
								}
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					onCancelled();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {
			
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			private void cancelAfterTimeout(){
				onCancelled();
			}
		}.execute();
	}
	public static void LBGLBStartChatListner(){
		// Any earlier global chat listener is detached first, so calling this again swaps in a
		// fresh listener instead of adding a second one.
		if(getStaticRef().regGLBChatListener!=null){
			getStaticRef().regGLBChatListener.remove();
			getStaticRef().regGLBChatListener=null;
		}
		new AsyncTask<String, Integer, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(String params) {
				try{
					getStaticRef().regGLBChatListener=getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBGLBChat").addSnapshotListener(new EventListener<QuerySnapshot>() {
						@Override
						public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
							if (e != null) {
								return;
							}
							int count = value.getDocumentChanges().size();
							int txtidx = 0;
							ArrayList<Map<String, Object>> txtArrayList = new ArrayList<>();
							ArrayList<String> txtArrayListID = new ArrayList<>();
							int DT_idx_Max=0;
							for (DocumentChange dc : value.getDocumentChanges()) {
								if (dc.getType() != DocumentChange.Type.REMOVED) {
									txtArrayList.add(dc.getDocument().getData());
									txtArrayListID.add(dc.getDocument().getId());
									if(DT_idx_Max<=dc.getDocument().getData().size()){
										DT_idx_Max=dc.getDocument().getData().size();
									}
									txtidx++;
								}
							}
							if(txtidx>0){
								String[] ids=new String[txtArrayListID.size()];
								String[][] keys=new String[txtArrayListID.size()][DT_idx_Max];
								String[][] values=new String[txtArrayListID.size()][DT_idx_Max];
								for(int i=0;i<txtArrayListID.size();i++){
									ids[i]=txtArrayListID.get(i);
									Object[] values2=txtArrayList.get(i).values().toArray();
									Object[] keys2=txtArrayList.get(i).keySet().toArray();
									for(int j=0;j<txtArrayList.get(i).keySet().toArray().length;j++){
										keys[i][j]=keys2[j].toString();
										values[i][j]=values2[j].toString();
									}
								}
							
								// Only added or modified documents reach native code. Removals in
								// this collection are not reported.
								AndroidJNI.LBGLBChatUpdateDetails(ids,keys,values);
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onBackgroundError(Exception e) {
			
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
	}
}
