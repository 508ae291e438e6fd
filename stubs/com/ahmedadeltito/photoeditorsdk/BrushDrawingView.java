// Stand-in for com.ahmedadeltito.photoeditorsdk.BrushDrawingView (PhotoEditorSDK, served by no
// registry): a transparent view over the photo that records finger strokes in the brush colour, or
// erases strokes in eraser mode, while drawing mode is on.
package com.ahmedadeltito.photoeditorsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Each stroke is a Path kept at the same index as the Paint chosen at touch-down, so paths and
 * paints must always grow and shrink together. An eraser stroke is drawn at twice the brush size
 * with CLEAR. The view starts GONE and is shown once drawing mode is switched on.
 */
public class BrushDrawingView extends View {

    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private boolean drawingMode;
    private boolean eraser;
    private int brushColor = Color.BLACK;
    private float brushSize = 25f;
    private Path current;
    /** Set by PhotoEditorSDK: told when a stroke is finished. */
    Runnable onStrokeAdded;

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        drawingMode = brushDrawingMode;
        eraser = false;
        if (brushDrawingMode) setVisibility(VISIBLE);
    }

    public boolean getBrushDrawingMode() {
        return drawingMode;
    }

    public void setBrushColor(int color) {
        brushColor = color;
        eraser = false;
    }

    public void brushEraser() {
        eraser = true;
    }

    /** Removes the last stroke; false when there is none. */
    public boolean undo() {
        if (paths.isEmpty()) return false;
        paths.remove(paths.size() - 1);
        paints.remove(paints.size() - 1);
        invalidate();
        return true;
    }

    public void clearAll() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes go to their own layer so the eraser clears strokes only, not the photo below.
        int saved = canvas.saveLayer(null, null);
        for (int i = 0; i < paths.size(); i++) canvas.drawPath(paths.get(i), paints.get(i));
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingMode) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(eraser ? brushSize * 2 : brushSize);
                paint.setColor(brushColor);
                if (eraser) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                current = new Path();
                current.moveTo(x, y);
                paths.add(current);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.lineTo(x, y);
                    current = null;
                    if (onStrokeAdded != null) onStrokeAdded.run();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
