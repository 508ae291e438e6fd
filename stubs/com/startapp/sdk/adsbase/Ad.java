// Stand-in for the StartApp (Start.io) SDK class com.startapp.sdk.adsbase.Ad: an ad that carries
// the reason it could not be loaded.
package com.startapp.sdk.adsbase;

public class Ad {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
