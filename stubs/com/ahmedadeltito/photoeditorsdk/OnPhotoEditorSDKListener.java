// Stand-in for com.ahmedadeltito.photoeditorsdk.OnPhotoEditorSDKListener (PhotoEditorSDK, served
// by no registry): what the editor tells its screen about the layers over the photo.
package com.ahmedadeltito.photoeditorsdk;

public interface OnPhotoEditorSDKListener {

    /** An added text was tapped: the screen edits it again (the old one has been removed). */
    void onEditTextChangeListener(String text, int colorCode);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
