/*
 * Holds the text, colors and store URL for an alert, and records at construction whether the
 * required values were given. getStatus reports that check, and the getters return the stored
 * strings unchanged.
 */
package com.syverix.dialog;

public class Alert {

    String alertGameName;
    String alertGamePackageName;
    String alertButtonColor;
    String alertButtonTextColor;
    String alertButtonText;
    String alertHeaderColor;
    String alertHeaderTextColor;
    String alertBackgroundColor;
    String alertBackgroundTextColor;
    String alertMessage;
    String alertStoreUrl;

    // Default is set to bad (bad data.), if all data given are correct then the status is set to good(good data.)
    boolean isAlertDataAccurate = false;

    public Alert(String alertGameName, String alertGamePackageName,
                 String alertButtonColor, String alertButtonTextColor, String alertButtonText,
                 String alertHeaderColor, String alertHeaderTextColor,
                 String alertBackgroundColor, String alertBackgroundTextColor,
                 String alertMessage,
                 String alertStoreUrl) {
        // Every argument except alertGamePackageName must be non-null for the status to be true,
        // and empty strings still pass. Example: a null alertStoreUrl alone makes getStatus return
        // false.
        if(alertGameName == null || alertButtonColor == null || alertButtonTextColor == null || alertButtonText == null ||
                alertHeaderColor == null || alertHeaderTextColor == null || alertBackgroundColor == null || alertBackgroundTextColor == null ||
                alertMessage == null || alertStoreUrl==null) {
            isAlertDataAccurate = false;
        } else {
            isAlertDataAccurate = true;
        }


        // Fields are stored whether or not the check passed, so the getters can return null when
        // getStatus is false.
        this.alertGameName = alertGameName;
        this.alertGamePackageName = alertGamePackageName;
        this.alertButtonColor = alertButtonColor;
        this.alertButtonTextColor = alertButtonTextColor;
        this.alertButtonText = alertButtonText;
        this.alertHeaderColor = alertHeaderColor;
        this.alertHeaderTextColor = alertHeaderTextColor;
        this.alertBackgroundColor = alertBackgroundColor;
        this.alertBackgroundTextColor = alertBackgroundTextColor;
        this.alertMessage = alertMessage;
        this.alertStoreUrl = alertStoreUrl;
    }

    /**
     * Returns the flag computed in the constructor. It is not recomputed if a package-private
     * field is changed later.
     */
    boolean getStatus() {
        return isAlertDataAccurate;
    }

    String getAlertGameName() {
        return alertGameName;
    }

    String getAlertGamePackageName() {
        return alertGamePackageName;
    }

    String getAlertButtonColor() {
        return alertButtonColor;
    }

    String getAlertButtonTextColor() {
        return alertButtonTextColor;
    }

    String getAlertButtonText() {
        return alertButtonText;
    }

    String getAlertHeaderColor() {
        return alertHeaderColor;
    }

    String getAlertHeaderTextColor() {
        return alertHeaderTextColor;
    }

    String getAlertBackgroundColor() {
        return alertBackgroundColor;
    }

    String getAlertBackgroundTextColor() {
        return alertBackgroundTextColor;
    }

    String getAlertMessage() {
        return alertMessage;
    }

    /**
     * The only public getter; the other getters are visible only within this package.
     */
    public String getAlertStoreUrl() {
        return alertStoreUrl;
    }
}
