// Stand-in for com.ahmedadeltito.photoeditorsdk.PhotoEditorSDK and its PhotoEditorSDKBuilder
// (PhotoEditorSDK, served by no registry). Only what the app calls: over the photo in parentView it
// adds images and texts (dragged with a finger, removed when dropped on the delete view), draws with
// the brush (BrushDrawingView), undoes the last layer, clears all; the edited picture is parentView
// itself (the app reads its drawing cache and saves it).
package com.ahmedadeltito.photoeditorsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image and text layers sit in addedViews as their own views, and each finished brush stroke adds
 * the shared BrushDrawingView to that list once more. This lets viewUndo remove either a child
 * view or a single stroke, and every add or remove reports the new list size to the listener.
 * Layers are centred in parentView and moved by translation. A drag that ends inside the delete
 * view's on-screen rectangle removes the layer. A tap without movement becomes a click, which for
 * a text removes it and hands its text and colour back.
 */
public class PhotoEditorSDK {

    private final Context context;
    private final RelativeLayout parentView;
    private final ImageView imageView;
    private final View deleteView;
    private final BrushDrawingView brushDrawingView;
    /** Layers in the order added; a brush stroke is recorded as the brushDrawingView itself. */
    private final List<View> addedViews = new ArrayList<>();
    private OnPhotoEditorSDKListener listener;

    private PhotoEditorSDK(PhotoEditorSDKBuilder builder) {
        context = builder.context;
        parentView = builder.parentView;
        imageView = builder.imageView;
        deleteView = builder.deleteView;
        brushDrawingView = builder.brushDrawingView;
        if (brushDrawingView != null) {
            brushDrawingView.onStrokeAdded = () -> added(brushDrawingView, ViewType.BRUSH_DRAWING);
        }
    }

    public RelativeLayout getParentView() {
        return parentView;
    }

    public void setOnPhotoEditorSDKListener(OnPhotoEditorSDKListener listener) {
        this.listener = listener;
    }

    public void addImage(Bitmap desiredImage) {
        ImageView image = new ImageView(context);
        image.setImageBitmap(desiredImage);
        addLayer(image, ViewType.IMAGE);
    }

    /** A colour of -1 keeps the TextView's default colour. Tapping the text hands it back for editing. */
    public void addText(final String text, final int colorCodeTextView) {
        final TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(30f);
        if (colorCodeTextView != -1) textView.setTextColor(colorCodeTextView);
        textView.setOnClickListener(v -> {
            remove(textView);
            if (listener != null) listener.onEditTextChangeListener(text, colorCodeTextView);
        });
        addLayer(textView, ViewType.TEXT);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        if (brushDrawingView != null) brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    public void setBrushColor(int color) {
        if (brushDrawingView != null) brushDrawingView.setBrushColor(color);
    }

    public void brushEraser() {
        if (brushDrawingView != null) brushDrawingView.brushEraser();
    }

    /** Removes the last added layer (or the last brush stroke). */
    public void viewUndo() {
        if (addedViews.isEmpty()) return;
        View last = addedViews.get(addedViews.size() - 1);
        if (last == brushDrawingView) {
            addedViews.remove(addedViews.size() - 1);
            brushDrawingView.undo();
            removed();
        } else {
            remove(last);
        }
    }

    public void clearAllViews() {
        for (View v : addedViews) {
            if (v != brushDrawingView) parentView.removeView(v);
        }
        addedViews.clear();
        if (brushDrawingView != null) brushDrawingView.clearAll();
        removed();
    }

    private void addLayer(View view, ViewType type) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        parentView.addView(view, params);
        view.setOnTouchListener(new DragListener(type));
        added(view, type);
    }

    private void added(View view, ViewType type) {
        addedViews.add(view);
        if (listener != null) listener.onAddViewListener(type, addedViews.size());
    }

    private void remove(View view) {
        parentView.removeView(view);
        addedViews.remove(view);
        removed();
    }

    private void removed() {
        if (listener != null) listener.onRemoveViewListener(addedViews.size());
    }

    /** Moves a layer with the finger; dropped over the delete view, the layer is removed. */
    private class DragListener implements View.OnTouchListener {
        private final ViewType type;
        private float startX, startY;
        private boolean moved;

        DragListener(ViewType type) {
            this.type = type;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getRawX() - view.getTranslationX();
                    startY = event.getRawY() - view.getTranslationY();
                    moved = false;
                    if (deleteView != null) deleteView.setVisibility(View.VISIBLE);
                    if (listener != null) listener.onStartViewChangeListener(type);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    view.setTranslationX(event.getRawX() - startX);
                    view.setTranslationY(event.getRawY() - startY);
                    moved = true;
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (deleteView != null) {
                        Rect bin = new Rect();
                        deleteView.getGlobalVisibleRect(bin);
                        deleteView.setVisibility(View.GONE);
                        if (moved && bin.contains((int) event.getRawX(), (int) event.getRawY())) remove(view);
                    }
                    if (listener != null) listener.onStopViewChangeListener(type);
                    if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) view.performClick();
                    return true;
                default:
                    return false;
            }
        }
    }

    public static class PhotoEditorSDKBuilder {
        private final Context context;
        private RelativeLayout parentView;
        private ImageView imageView;
        private View deleteView;
        private BrushDrawingView brushDrawingView;

        public PhotoEditorSDKBuilder(Context context) {
            this.context = context;
        }

        public PhotoEditorSDKBuilder parentView(RelativeLayout parentView) {
            this.parentView = parentView;
            return this;
        }

        public PhotoEditorSDKBuilder childView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public PhotoEditorSDKBuilder deleteView(View deleteView) {
            this.deleteView = deleteView;
            return this;
        }

        public PhotoEditorSDKBuilder brushDrawingView(BrushDrawingView brushDrawingView) {
            this.brushDrawingView = brushDrawingView;
            return this;
        }

        public PhotoEditorSDK buildPhotoEditorSDK() {
            return new PhotoEditorSDK(this);
        }
    }
}
