// Stand-in for the ironSource SDK class com.ironsource.mediationsdk.logger.IronSourceError.
package com.ironsource.mediationsdk.logger;

/**
 * This stub keeps the code and message private, with no getErrorCode or getErrorMessage as in the
 * real class.
 */
public class IronSourceError {

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
