/*
 * Shows image thumbnails for SortableEntry items and loads each image with Glide from the file
 * path held in the entry's label. The caller passes one click listener, and onCreateViewHolder
 * attaches it to every row. At bind time each row is tagged with its entry, so that shared
 * listener can tell which item was tapped by reading the clicked view's tag. A null list is shown
 * as zero items.
 */
package com.tellavio.fakechat.wowber.adapters;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellavio.fakechat.wowber.R;
import com.tellavio.fakechat.wowber.models.SortableEntry;

import java.io.File;
import java.util.ArrayList;

public class FileThumbnailAdapter extends RecyclerView.Adapter<FileThumbnailAdapter.ThumbnailViewHolder> {

    private final ArrayList<SortableEntry> items;
    private final View.OnClickListener itemClickListener;

    public FileThumbnailAdapter(ArrayList<SortableEntry> items, View.OnClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final ThumbnailViewHolder holder, final int position) {
        final SortableEntry item = items.get(position);
        try {
            // The background is filled with a color resource first, so a row shows a solid color
            // when the label is empty or before the image arrives. API 23 and later use
            // Context.getColor; older versions fall back to Resources.getColor.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                holder.thumbnail.setBackgroundColor(holder.thumbnail.getContext().getColor(R.color.whatsapp_green));
            } else {
                holder.thumbnail.setBackgroundColor(holder.thumbnail.getContext().getResources().getColor(R.color.whatsapp_green));
            }

            // The label is treated as a file path. A null or empty label skips loading, and an
            // image that is found is center-cropped at 100x100 pixels.
            if (!TextUtils.isEmpty(item.getLabel())) {
                Glide.with(holder.thumbnail.getContext())
                        .load(new File(item.getLabel()))
                        .apply(new RequestOptions().centerCrop().override(100, 100))
                        .into(holder.thumbnail);
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing color resource is caught here; it is logged and binding goes on, so
            // the tag below is still set.
            e.printStackTrace();
        }

        // The shared click listener depends on this tag, so it must be set on every bind,
        // including on recycled rows.
        holder.itemView.setTag(item);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_file_thumbnail, parent, false);
        // The same listener instance is attached to every row; it tells rows apart only through
        // the tag set in onBindViewHolder.
        view.setOnClickListener(itemClickListener);
        return new ThumbnailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.fragment_bottomsheet_imageview_image);
        }
    }
}
