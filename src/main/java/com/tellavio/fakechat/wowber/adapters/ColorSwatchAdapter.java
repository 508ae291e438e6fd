/*
 * Shows each integer in the supplied list as a round colored dot in a RecyclerView and reports a
 * tap as the tapped color value. onCreateViewHolder inflates the row, the holder's constructor
 * attaches a click handler, and onBindViewHolder paints the dot with a layered oval drawable. The
 * click handler looks up the color by the holder's current adapter position, so both binding and
 * clicks read the same shared list. The list is kept by reference, not copied, so callers who
 * change it must notify the adapter.
 */
package com.tellavio.fakechat.wowber.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tellavio.fakechat.wowber.R;

import java.util.List;

/**
 * An adapter for a list of colors where each color is represented as a dot.
 */
public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.ColorViewHolder> {

    private final LayoutInflater inflater;
    private final List<Integer> colors;

    /**
     * Read at click time, not bind time, so a listener set or replaced later also applies to rows
     * already created; while it is null, taps do nothing.
     */
    private OnColorSelectedListener listener;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = inflater.inflate(R.layout.color_swatch_item, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {

        final int color = colors.get(position);
        applyColorDot(holder.dot, color);
    }

    /**
     * Builds a new LayerDrawable on every bind, with a white oval underneath and the color oval on
     * top. The white layer's padding of 10 on each side insets the color layer, which leaves a
     * white ring around the colored center.
     */
    private void applyColorDot(final View dot, final int color) {

        // Makes the dot visible on every bind, whatever state the inflated or recycled view was
        // in.
        dot.setVisibility(View.VISIBLE);

        // ovals for border and inner color
        ShapeDrawable innerDrawable = new ShapeDrawable(new OvalShape());
        innerDrawable.setIntrinsicWidth(20);
        innerDrawable.setIntrinsicHeight(20);
        innerDrawable.setBounds(new Rect(0, 0, 20, 20));
        innerDrawable.getPaint().setColor(color);

        ShapeDrawable borderDrawable = new ShapeDrawable(new OvalShape());
        borderDrawable.setIntrinsicWidth(5);
        borderDrawable.setIntrinsicHeight(5);
        borderDrawable.setBounds(new Rect(0, 0, 5, 5));
        borderDrawable.getPaint().setColor(Color.WHITE);
        borderDrawable.setPadding(10, 10, 10, 10);

        Drawable[] drawables = new Drawable[2];
        drawables[0] = borderDrawable;
        drawables[1] = innerDrawable;
        Drawable layer = new LayerDrawable(drawables);

        dot.setBackground(layer);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setOnColorSelectedListener(final OnColorSelectedListener listener) {
        this.listener = listener;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        View dot;

        public ColorViewHolder(final View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.item_color_dot);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so inserts or removals since
                    // binding still map to the right color. NO_POSITION is skipped so that
                    // colors.get is never called with -1.
                    final int position = getBindingAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onColorSelected(colors.get(position));
                    }
                }
            });
        }
    }

    public ColorSwatchAdapter(final Context context, final List<Integer> colors) {
        // The inflater is taken from the context once and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
    }
}
