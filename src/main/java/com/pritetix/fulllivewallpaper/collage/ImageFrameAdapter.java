/*
 * Supplies a RecyclerView with the fixed list of twenty frame choices built in the constructor. It
 * binds each row's thumbnail, marks the row at the selection index as selected, and forwards taps
 * to an external OnItemClickListener. Selection starts at 0, so the first frame is highlighted
 * before any tap. setSelection rebinds all rows, so the old highlight is cleared.
 */
package com.pritetix.fulllivewallpaper.collage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.picker.OnItemClickListener;

import java.util.ArrayList;

public class ImageFrameAdapter extends RecyclerView.Adapter<ImageFrameAdapter.ViewHolder> {

  private ArrayList<FrameThumbInfo> arrayList;
  private OnItemClickListener onItemClickListener;
  /**
   * Index of the highlighted row; it is not range-checked against the list.
   */
  private int selection = 0;

  ImageFrameAdapter() {
    addFrame();
  }

  @NonNull @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.collage_item, parent, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    FrameThumbInfo frameThumbInfo = arrayList.get(position);
    // Both branches set the state because holders are recycled; a reused holder would otherwise
    // keep a highlight from an earlier row.
    if (position == selection) {
      holder.icon.setSelected(true);
    } else {
      holder.icon.setSelected(false);
    }
    holder.icon.setImageResource(frameThumbInfo.getThumbnail());
  }

  @Override
  public int getItemCount() {
    return arrayList.size();
  }

  FrameThumbInfo getItem(int position) {
    return arrayList.get(position);
  }

  void setSelection(int position) {
    this.selection = position;
    // A full refresh is used because both the previous and the new row must be redrawn.
    notifyDataSetChanged();
  }

  void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;

    ViewHolder(View itemView) {
      super(itemView);
      this.icon = (ImageView) itemView.findViewById(R.id.filter_thumbnail);
      // The listener is attached once per holder, and the position is read at click time, so it
      // stays right after the holder is rebound to another row.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // NO_POSITION is returned while the item is removed or its position is not yet known;
          // skipping it avoids indexing the list with an invalid value.
          if (getAdapterPosition() != RecyclerView.NO_POSITION)
            onItemClickListener.onItemClick(view, getAdapterPosition());
        }
      });
    }
  }

  /**
   * There are six type-2 entries: vertical and horizontal, each with weights 1:1, 1:2 and 2:1.
   * There are twelve type-3 entries, one for every mix of orientation, before flag and those three
   * weight pairs. There are two type-33 entries, each with a single weight of 1, one vertical and
   * one horizontal.
   */
  private void addFrame() {
    arrayList = new ArrayList<>();
    arrayList.add(new FrameThumbInfo(2, R.drawable.frame1, 1, 1, true));
    arrayList.add(new FrameThumbInfo(2, R.drawable.frame2, 1, 2, true));
    arrayList.add(new FrameThumbInfo(2, R.drawable.frame3, 2, 1, true));
    arrayList.add(new FrameThumbInfo(2, R.drawable.frame4, 1, 1, false));
    arrayList.add(new FrameThumbInfo(2, R.drawable.frame5, 1, 2, false));
    arrayList.add(new FrameThumbInfo(2, R.drawable.frame6, 2, 1, false));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame7, 1, 1, true, true));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame8, 2, 1, true, true));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame9, 1, 2, true, true));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame10, 1, 1, true, false));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame11, 2, 1, true, false));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame12, 1, 2, true, false));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame13, 1, 1, false, true));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame14, 2, 1, false, true));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame15, 1, 2, false, true));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame16, 1, 1, false, false));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame17, 2, 1, false, false));
    arrayList.add(new FrameThumbInfo(3, R.drawable.frame18, 1, 2, false, false));
    arrayList.add(new FrameThumbInfo(33, R.drawable.frame19, 1, true));
    arrayList.add(new FrameThumbInfo(33, R.drawable.frame20, 1, false));
  }
}
