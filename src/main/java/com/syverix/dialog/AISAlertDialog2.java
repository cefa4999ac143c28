/*
 * Shows one promotional alert picked at random from a list. The dialog takes its colors and texts
 * from that alert. One button opens the alert's store link, and the other just closes. showDialog
 * picks the index and applies it, then show() triggers onCreate, which finds the views and applies
 * the same index again, so pos must be set before show() runs. Both buttons and the back key go
 * through dismissDialog, which reports to a single static listener shared by every instance before
 * dismissing.
 */
package com.syverix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2dx.lib.R;

public class AISAlertDialog2 extends Dialog {
    LinearLayout alertLayout;
    TextView alertTitle, alertDesc, alertOk, alertCancel;
    String storeUrl;
    ArrayList<Alert> alertList;
    public Context context;
    private static OnAlertBackPressedListener onBackPressedListener;
    /**
     * Index into alertList of the alert being shown; showDialog sets it and onCreate reads it.
     */
    int pos;

    public AISAlertDialog2(Context context, ArrayList<Alert> alertList) {
        super(context);
        this.context = context;
        this.alertList = alertList;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.AlertAnimation;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_alert);
        setCancelable(false);
        alertLayout = findViewById(R.id.alertLayout);
        alertTitle = findViewById(R.id.alertTitle);
        alertDesc = findViewById(R.id.alertDesc);
        alertOk = findViewById(R.id.alertOk);
        alertCancel = findViewById(R.id.alertCancel);
        alertOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    AISAlertDialog2.this.dismissDialog(false);
                    // The store is opened 600 ms after dismissing, so the dismissal has run first.
                    // An alert with no store link (none applied yet) opens nothing.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (AISAlertDialog2.this.storeUrl != null)
                                AISAlertDialog2.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AISAlertDialog2.this.storeUrl)));
                        }
                    }, 600);
                } catch (Exception e) {
                }
            }
        });
        alertCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISAlertDialog2.this.dismissDialog(false);
            }
        });
        // Applies the alert chosen in showDialog, now that the views have been found.
        setupDialog(this.pos);
    }

    boolean showDialog() {
        if (isShowing()) {
            return false;
        }
        // An empty list makes nextInt throw here, outside the try, so nothing is shown.
        this.pos = new Random().nextInt(this.alertList.size());
        try {
            // On the first showing the views are still null, so setupDialog stores storeUrl and
            // then throws at the first view call. The exception is swallowed, and onCreate applies
            // the alert once the views exist.
            setupDialog(this.pos);
        } catch (Exception e) {
        }
        show();
        return true;
    }

    void setupDialog(int pos) {
        Alert alert = this.alertList.get(pos);
        // A null entry or an alert whose status is false leaves the views as they were, including
        // any storeUrl from an earlier alert.
        if (alert != null && alert.getStatus()) {
            String okText = null;
            String cancelText = null;
            this.storeUrl = alert.getAlertStoreUrl();
            this.alertLayout.setBackgroundColor(Color.parseColor(alert.getAlertBackgroundColor()));
            this.alertTitle.setBackgroundColor(Color.parseColor(alert.getAlertHeaderColor()));
            this.alertTitle.setTextColor(Color.parseColor(alert.getAlertHeaderTextColor()));
            this.alertTitle.setText(alert.getAlertGameName());
            this.alertDesc.setTextColor(Color.parseColor("#123456"));
            this.alertDesc.setText(alert.getAlertMessage());
            this.alertOk.setTextColor(Color.parseColor(alert.getAlertButtonTextColor()));
            this.alertOk.setBackgroundColor(Color.parseColor(alert.getAlertButtonColor()));
            // Button texts come as "label_flag,label_flag"; the entry containing "0" is the cancel label.
            String[] buttonList = alert.getAlertButtonText().split(",");
            // Example: "Later_0,Install_1" gives cancel "Later" and ok "Install". With only one
            // entry, reading index 1 throws and both labels fall back to "Ok" and "Cancel". If
            // neither entry contains "0", both labels stay null.
            try {
                if (buttonList[0].contains("0")) {
                    cancelText = buttonList[0].split("_")[0];
                    okText = buttonList[1].split("_")[0];
                }
                if (buttonList[1].contains("0")) {
                    cancelText = buttonList[1].split("_")[0];
                    okText = buttonList[0].split("_")[0];
                }
            } catch (Exception e) {
                okText = "Ok";
                cancelText = "Cancel";
            }
            this.alertOk.setText(okText);
            this.alertCancel.setTextColor(Color.parseColor(alert.getAlertButtonTextColor()));
            this.alertCancel.setBackgroundColor(Color.parseColor(alert.getAlertButtonColor()));
            this.alertCancel.setText(cancelText);
        }
    }

    /**
     * Back reports true to the listener, while the two buttons report false.
     */
    public void onBackPressed() {
        dismissDialog(true);
    }

    /**
     * The listener is called before dismiss(), so it runs while the dialog is still showing.
     */
    void dismissDialog(boolean showExit) {
        if (onBackPressedListener != null) {
            onBackPressedListener.onAlertBackPressed(showExit);
        }
        dismiss();
    }

    public static void setOnAlertBackPressedListener(OnAlertBackPressedListener l) {
        onBackPressedListener = l;
    }

    public interface OnAlertBackPressedListener {
        void onAlertBackPressed(boolean shouldShowExitDialog);
    }
}
