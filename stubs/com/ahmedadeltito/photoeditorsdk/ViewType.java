// Stand-in for com.ahmedadeltito.photoeditorsdk.ViewType (PhotoEditorSDK, served by no registry):
// the kinds of layer the editor adds over the photo.
package com.ahmedadeltito.photoeditorsdk;

public enum ViewType {
    BRUSH_DRAWING,
    EMOJI,
    IMAGE,
    TEXT
}
