/*
 * Asks the user to confirm leaving the app. The Ok button closes the dialog and ends the process
 * with System.exit(0) 600 ms later; Cancel and the back key only close it. The window and its
 * views are built in the constructor through createExitDialog, so onCreate adds nothing but
 * logging. showDialog stores the four texts, writes them into the views and shows the dialog. When
 * AISNewDialog2.isExitPopupFullSize is set, it first resizes the dialog to the full display.
 */
package com.syverix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.lib.R;

public class AISExitAlertDialog2 extends Dialog {
    TextView alertTitle, alertDesc, alertOk, alertCancel;
    public Context context;
    String title, description, ok, cancel;
    /**
     * Display size captured once at construction and reused by showDialog for the full-size
     * layout.
     */
    DisplayMetrics dm;

    public AISExitAlertDialog2(Context context) {
        super(context);
        this.context = context;
        // Building here means the views exist before the first show, so showDialog can write the
        // texts into them directly.
        createExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("Temp", "AISExitAlertDialog2 onCreate 1.0");
        super.onCreate(savedInstanceState);
        Log.e("Temp", "AISExitAlertDialog2 onCreate 1.1");
    }

    void createExitDialog() {
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        setContentView(R.layout.dialog_alert2);
        if (AISNewDialog2.isExitPopupFullSize) {
            WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams();
            lp2.copyFrom(getWindow().getAttributes());
            lp2.width = dm.widthPixels;
            lp2.height = dm.heightPixels;
            getWindow().setAttributes(lp2);
        }
        setCancelable(false);
        LinearLayout alertLayout = findViewById(R.id.alertLayout);
        this.alertTitle = findViewById(R.id.alertTitle);
        this.alertDesc = findViewById(R.id.alertDesc);
        this.alertOk = findViewById(R.id.alertOk);
        this.alertCancel = findViewById(R.id.alertCancel);
        alertLayout.setBackgroundColor(Color.parseColor("#000000"));
        this.alertTitle.setBackgroundColor(Color.parseColor("#123456"));
        this.alertDesc.setTextColor(Color.parseColor("#FFFFFF"));
        this.alertOk.setBackgroundColor(Color.parseColor("#123456"));
        this.alertCancel.setBackgroundColor(Color.parseColor("#123456"));
        this.alertOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISExitAlertDialog2.this.dismiss();
                // The 600 ms delay lets the dismissal run before the process ends.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        System.exit(0);
                    }
                }, 600);
            }
        });
        this.alertCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISExitAlertDialog2.this.dismiss();
            }
        });
        // At construction title, description, ok and cancel are still null, so the real texts
        // appear only after showDialog.
        setupExitDialog();
    }

    void setupExitDialog() {
        try {
            this.alertTitle.setText(this.title);
            this.alertDesc.setText(this.description);
            this.alertOk.setText(this.ok);
            this.alertCancel.setText(this.cancel);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Temp", "setupExitDialog - setupExitDialog223");
        }
    }

    public boolean showDialog(String title, String description, String ok, String cancel) {
        this.title = title;
        this.description = description;
        this.ok = ok;
        this.cancel = cancel;
        // The texts are stored even when the dialog is already showing. In that case the visible
        // dialog is not refreshed and false is returned.
        if (isShowing()) {
            return false;
        }
        try {
            setupExitDialog();
            Log.e("Temp", "setupExitDialog - Exception");
        } catch (Exception e) {
            Log.d("Temp", "setupExitDialog: Exception2");
        }
        try {
            if (AISNewDialog2.isExitPopupFullSize) {
                Log.e("Temp", "showDialog - isExitPopupFullSize");
                WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams();
                lp2.copyFrom(getWindow().getAttributes());
                lp2.width = this.dm.widthPixels;
                lp2.height = this.dm.heightPixels;
                getWindow().setAttributes(lp2);
            }
            show();
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.d("Temp", "showDialog: Exception");
        }
        // True is returned once past the isShowing check, even if show() threw and was caught
        // above.
        return true;
    }

    public void onBackPressed() {
        dismiss();
    }
}
