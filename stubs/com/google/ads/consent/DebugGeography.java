package com.google.ads.consent;

/** Stand-in for the consent SDK's debug geography: places the device in the EEA for testing. */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
