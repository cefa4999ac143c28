package com.ironsource.mediationsdk.logger;

/** Stand-in for an IronSource error: a code and a message. */
public class IronSourceError {

    /**
     * The SDK's class also has getErrorCode and getErrorMessage; here the code and message show
     * only through toString.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
