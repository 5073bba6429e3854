/*
 * Shows a horizontal strip of frame thumbnails and reports each tapped frame to the host activity.
 * Both onAttach overloads store the host as a FrameChange, but only when it is a CollageActivity.
 * The click handler set up in onCreateView first passes the chosen FrameThumbInfo to the host,
 * then moves the highlight in the adapter.
 */
package com.pritetix.fulllivewallpaper.collage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.picker.OnItemClickListener;

public class FrameFragment extends Fragment {

  private FrameChange frameChange;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    _onAttach(activity);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    _onAttach((Activity) context);
  }

  /**
   * Assigning the same host again has no further effect, so it does not matter which overload runs
   * it.
   */
  private void _onAttach(Activity activity) {
    if (activity instanceof CollageActivity) {
      frameChange = (FrameChange) activity;
    }
  }

  public interface FrameChange {
    void onFrameChange(FrameThumbInfo frameThumbInfo);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.collage_fragment, container, false);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.hListView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
        false));
    final ImageFrameAdapter adapter = new ImageFrameAdapter();
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View itemView, int position) {
        // The host is told about the new frame before the highlight moves; setSelection then
        // rebinds every row.
        frameChange.onFrameChange(adapter.getItem(position));
        adapter.setSelection(position);
      }
    });
    return view;
  }
}
