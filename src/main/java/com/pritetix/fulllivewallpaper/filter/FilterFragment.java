/*
 * Fragment that lists filter choices horizontally, each drawn on a square thumbnail of the
 * BorderParams bitmap, with its value taken from the value_filter array resource. A tap sends that
 * value to the host through FilterChange and marks the row as selected.
 */
package com.pritetix.fulllivewallpaper.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.picker.OnItemClickListener;
import com.pritetix.fulllivewallpaper.utils.BitmapDecodeUtil;
import com.pritetix.fulllivewallpaper.utils.BorderParams;

public class FilterFragment extends Fragment {
    private Activity activity;
    private FilterChange filterChange;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads feed _onAttach; this cast fails with ClassCastException if the
        // context is not an Activity.
        _onAttach((Activity) context);
    }

    private void _onAttach(Activity activity) {
        this.activity = activity;
        // Only a FilterActivity host is kept as the listener; with any other host, filterChange
        // stays null.
        if (activity instanceof FilterActivity) {
            filterChange = (FilterChange) activity;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_fragment,
                container, false);
        final RecyclerView recyclerViewH = (RecyclerView) view.findViewById(R.id.hListView);
        recyclerViewH.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        BorderParams borderParams = BorderParams.newInstance();

        final int values[] = getResources().getIntArray(R.array.value_filter);
        // 50dp in pixels; extractThumbnail scales and center-crops the bitmap to that square once,
        // and the adapter shows the result.
        int thumbSize = BitmapDecodeUtil.dpToPx(activity, 50);
        Log.v("dp", "" + thumbSize);
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(borderParams.getBitmap(), thumbSize, thumbSize);
        final HzLVAdapter hzLVAdapter = new HzLVAdapter(activity, values, thumbnail);
        recyclerViewH.setAdapter(hzLVAdapter);
        hzLVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes values directly, so the adapter's rows must follow the
                // array order.
                filterChange.onFilterChang(values[position]);
                hzLVAdapter.setSelection(position);
            }
        });
        return view;
    }

    public interface FilterChange {
        void onFilterChang(int filterId);
    }
}
