package com.ais.constants;

/** The store this build is published in: "1" general, "2" Play, ... "7" no ads. */
public class Constants {
    public static String STORE = "2";
}
