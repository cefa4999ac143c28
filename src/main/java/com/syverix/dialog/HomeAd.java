/*
 * Holds one entry for the home games grid as public fields, which HomeAdapter reads directly.
 */
package com.syverix.dialog;

public class HomeAd {

    public String homeGamesName;
    public String homeGamesLogoUrl;
    public String headerColor;
    public String textColor;
    public String downloadText;
    public String homeGameStoreLink;
    public String packageName;

    /**
     * Argument order differs from field order: the logo URL comes second and the store link third,
     * so callers must match this order.
     */
    public HomeAd(String homeGamesName, String homeGamesLogoUrl, String homeGameStoreLink,
                  String headerColor, String textColor, String downloadText,
                  String packageName) {
        this.homeGamesName = homeGamesName;
        this.homeGameStoreLink = homeGameStoreLink;
        this.homeGamesLogoUrl = homeGamesLogoUrl;
        this.headerColor = headerColor;
        this.textColor = textColor;
        this.downloadText = downloadText;
        this.packageName = packageName;
    }

}
