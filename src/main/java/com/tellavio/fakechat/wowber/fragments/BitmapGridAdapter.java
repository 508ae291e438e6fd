/*
 * Shows a list of in-memory Bitmaps, one ImageView per item, and passes a tap on an image to an
 * optional listener together with the tapped Bitmap. Each holder attaches its click handler once,
 * when it is created, and looks up the bitmap by its current adapter position at the moment of the
 * click. Binding only sets the image. The list is kept by reference, so callers who change it must
 * notify the adapter.
 */
package com.tellavio.fakechat.wowber.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellavio.fakechat.wowber.R;

import java.util.List;

public class BitmapGridAdapter extends RecyclerView.Adapter<BitmapGridAdapter.BitmapViewHolder> {

    private final LayoutInflater inflater;
    private final List<Bitmap> bitmaps;

    /**
     * Read at click time; while it is null, taps are ignored.
     */
    private OnBitmapClickListener listener;

    public BitmapGridAdapter(Context context, List<Bitmap> bitmaps) {
        this.inflater = LayoutInflater.from(context);
        this.bitmaps = bitmaps;
    }

    @Override
    public BitmapGridAdapter.BitmapViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.item_bitmap, parent, false);
        return new BitmapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BitmapViewHolder holder, final int position) {
        holder.image.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public void setOnBitmapClickListener(final OnBitmapClickListener listener) {
        this.listener = listener;
    }

    public interface OnBitmapClickListener {
        void onBitmapClick(final Bitmap bitmap);
    }

    class BitmapViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public BitmapViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_bitmap_image);

            // The handler is on the image view, not on itemView, so a tap counts only when it
            // lands on the image itself.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved at click time so that changes since binding still
                    // select the right bitmap. NO_POSITION is skipped so that bitmaps.get is never
                    // called with -1.
                    int position = getBindingAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onBitmapClick(bitmaps.get(position));
                    }
                }
            });
        }
    }
}
