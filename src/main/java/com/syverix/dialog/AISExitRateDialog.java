/*
 * Offers three choices when leaving: leave, rate this app, or see more apps. Each button dismisses
 * the dialog first and acts 600 ms later, either finishing the Activity or opening a store URL
 * with an ACTION_VIEW intent. The rating link is the Play or Amazon prefix plus the package name,
 * picked by isPlayStore. The more-apps link falls back to a string resource for the same store
 * when none is passed.
 */
package com.syverix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.cocos2dx.lib.R;

public class AISExitRateDialog extends Dialog {
    private String amazonUrl = "http://www.amazon.com/gp/mas/dl/android?p=";
    private String moreAppsUrl;
    private String playUrl = "http://play.google.com/store/apps/details?id=";
    public Context context;
    boolean isPlayStore;
    String message;
    String more;
    String rate;
    String title;
    private String url;
    String yes;

    public AISExitRateDialog(Context context, String title, String message, String yes, String rate, String more, boolean isPlayStore, String moreAppsUrl) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.yes = yes;
        this.rate = rate;
        this.more = more;
        this.isPlayStore = isPlayStore;
        // Falls back only on null or empty. Any other value, even one pointing at the other store,
        // is kept as given.
        if (moreAppsUrl == null || moreAppsUrl.isEmpty()) {
            if (isPlayStore) {
                moreAppsUrl = context.getString(R.string.more_play_gameicreate);
            } else {
                moreAppsUrl = context.getString(R.string.more_amazon_gameicreate);
            }
        }
        this.moreAppsUrl = moreAppsUrl;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.AlertAnimation;
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        setContentView(R.layout.dialog_exit_rate);
        setCancelable(false);
        ((TextView) findViewById(R.id.rate_exit_desc)).setText(this.message);
        // The message and the three button labels come straight from the constructor arguments.
        final TextView alertOk = findViewById(R.id.rate_exit_yes);
        alertOk.setText(this.yes);
        final TextView alertRate = findViewById(R.id.rate_exit_rate);
        alertRate.setText(this.rate);
        final TextView alertMore = findViewById(R.id.rate_exit_more);
        alertMore.setText(this.more);
        alertOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISExitRateDialog.this.dismiss();
                // The context must be an Activity, since the delayed step finishes it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ((Activity) AISExitRateDialog.this.context).finish();
                    }
                }, 600);
            }
        });
        alertRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISExitRateDialog.this.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The URL is built only when the button is pressed. Example: with
                        // isPlayStore true it is playUrl followed by getPackageName(), so the
                        // package name becomes the id query value.
                        if (AISExitRateDialog.this.isPlayStore) {
                            AISExitRateDialog.this.url = AISExitRateDialog.this.playUrl + AISExitRateDialog.this.context.getPackageName();
                        } else {
                            AISExitRateDialog.this.url = AISExitRateDialog.this.amazonUrl + AISExitRateDialog.this.context.getPackageName();
                        }
                        AISExitRateDialog.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AISExitRateDialog.this.url)));
                    }
                }, 600);
            }
        });
        alertMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AISExitRateDialog.this.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Opens moreAppsUrl as stored. If no app can handle the intent,
                        // startActivity throws ActivityNotFoundException.
                        AISExitRateDialog.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AISExitRateDialog.this.moreAppsUrl)));
                    }
                }, 600);
            }
        });
    }

    /**
     * Back only closes the dialog; unlike the Yes button, it does not finish the Activity.
     */
    public void onBackPressed() {
        dismiss();
    }
}
