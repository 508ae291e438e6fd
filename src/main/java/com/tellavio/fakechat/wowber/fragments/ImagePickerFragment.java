/*
 * When the fragment is created, it decodes every drawable listed in the images_collection array
 * resource into a downsampled Bitmap of about 120x120. It then shows these bitmaps in a
 * three-column grid through BitmapGridAdapter. onCreate must run before onCreateView, because the
 * adapter is built from the list filled there. A tap on an image goes to applyEditedImage on the
 * host activity only when that activity is a PhotoEditorActivity.
 */
package com.tellavio.fakechat.wowber.fragments;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellavio.fakechat.wowber.R;
import com.tellavio.fakechat.wowber.utility_activities.PhotoEditorActivity;

import java.util.ArrayList;

public class ImagePickerFragment extends Fragment implements BitmapGridAdapter.OnBitmapClickListener {

    public RecyclerView recyclerView;
    private ArrayList<Bitmap> bitmaps;



    @Override
    public void onBitmapClick(final Bitmap bitmap) {

        // The instanceof check is also false when the fragment is detached and getActivity()
        // returns null.
        if (getActivity() instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) getActivity()).applyEditedImage(bitmap);
        }
    }

    // power-of-two downsampling factor for the requested size
    public int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {

        // image height and width
        final int height = options.outHeight;
        // Worked example for a 1000x800 image with a 120x120 maximum: the halves are 500x400. With
        // a factor of 1, both 500 and 400 are at least 120, so the factor doubles to 2 (250 and
        // 200 are still large enough), then to 4 (125 passes but 100 does not), and the loop
        // stops. The result is 4, which decodes to 250x200.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits within both limits keeps a factor of 1.
        if (height > maxHeight || width > maxWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= maxHeight
                    && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public Bitmap decodeSampledBitmap(Resources res, int resId, int maxWidth, int maxHeight) {

        // set re-size dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode only fills outWidth and outHeight. It
        // allocates no pixels and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // calculate sample size
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        // This flag has to be cleared, or the second decode would also return only the bounds.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // A TypedArray obtained this way has to be recycled after use, which happens below
            // once the loop ends.
            TypedArray types = getResources().obtainTypedArray(R.array.images_collection);
            bitmaps = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                try {
                    // Each element of the array resource is expected to refer to a drawable; -1 is
                    // the value returned when an element holds no resource id.
                    int id = types.getResourceId(i, -1);
                    bitmaps.add(decodeSampledBitmap(getActivity().getResources(), id, 120, 120));
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any failure, including an OutOfMemoryError, stops loading the remaining
                    // images but keeps those already decoded. break only leaves the loop, so
                    // types.recycle() still runs.
                    break;
                }
            }

            types.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photoeditor_image_picker, container, false);
        recyclerView = view.findViewById(R.id.fragment_photoeditor_imagepicker_recyclerview);
        // Three columns, matching the grid of small decoded images.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        BitmapGridAdapter stickerAdapter = new BitmapGridAdapter(getActivity(), bitmaps);
        // The fragment itself receives the taps and passes them on to the host activity.
        stickerAdapter.setOnBitmapClickListener(this);
        recyclerView.setAdapter(stickerAdapter);

        return view;
    }
}
