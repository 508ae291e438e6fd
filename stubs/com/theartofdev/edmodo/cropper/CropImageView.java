// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (ArthurHub Android-Image-Cropper),
// which no registry serves. Only the members the app calls, under the library's names: show a
// bitmap or a content Uri, rotate and flip it, keep a crop rectangle (dragged with a finger, or set
// with setCropRect / setAspectRatio) and hand back the bitmap cut to that rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {

    private Bitmap bitmap;
    /** Crop window in bitmap pixels. */
    private final Rect cropRect = new Rect();
    private int aspectX, aspectY;
    private final Paint borderPaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Matrix toView = new Matrix();
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3f);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    /** Reads the Uri through the content resolver; an unreadable Uri leaves the view empty. */
    public void setImageUriAsync(Uri uri) {
        Bitmap decoded = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setImageBitmap(decoded);
    }

    public void rotateImage(int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        transform(m);
    }

    public void flipImageHorizontally() {
        Matrix m = new Matrix();
        m.postScale(-1f, 1f);
        transform(m);
    }

    /** Fixes the crop window's shape to x:y, e.g. the screen's width and height. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        resetCropRect();
    }

    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) return;
        cropRect.set(rect);
        if (!cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) resetCropRect();
        invalidate();
    }

    public Rect getCropRect() {
        return bitmap == null ? null : new Rect(cropRect);
    }

    /** The shown bitmap (rotated and flipped as shown) cut to the crop window, or null when empty. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) return null;
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    private void transform(Matrix m) {
        if (bitmap == null) return;
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    /** The whole image, or the largest centred window of the fixed aspect ratio. */
    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
        } else {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if ((long) w * aspectY > (long) h * aspectX) w = (int) ((long) h * aspectX / aspectY);
                else h = (int) ((long) w * aspectY / aspectX);
            }
            int left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
            cropRect.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, toView, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF crop = new RectF(cropRect);
        toView.mapRect(image);
        toView.mapRect(crop);
        canvas.drawRect(image.left, image.top, image.right, crop.top, shadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, borderPaint);
    }

    /** A drag moves the crop window over the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] p = {event.getX(), event.getY()};
        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        toBitmap.mapPoints(p);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, (int) (p[0] - lastX)));
            int dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, (int) (p[1] - lastY)));
            cropRect.offset(dx, dy);
            invalidate();
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
