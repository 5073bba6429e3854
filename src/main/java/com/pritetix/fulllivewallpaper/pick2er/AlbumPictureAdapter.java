/*
 * Shows a list of Picture objects in RecyclerView cells inflated from picture_item, each drawn by
 * its PictureItemView. The list is held by reference, so the owner changes it and calls
 * notifyDataSetChanged. A cell click passes the view and its adapter position to the single
 * listener given by setOnItemClickListener.
 */
package com.pritetix.fulllivewallpaper.pick2er;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.picker.OnItemClickListener;

import java.util.ArrayList;

public class AlbumPictureAdapter extends RecyclerView.Adapter<AlbumPictureAdapter.ViewHolder> {

    private ArrayList<Picture> mData;
    private OnItemClickListener onItemClickListener;

    AlbumPictureAdapter(ArrayList<Picture> mData) {
        this.mData = mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Picture picture = mData.get(position);
        // Passing true asks for a full update, which clears and reloads this cell's thumbnail
        // instead of refreshing only its selected state.
        holder.mPictureItemView.updateView(picture, true);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        PictureItemView mPictureItemView;

        ViewHolder(View itemView) {
            super(itemView);
            mPictureItemView = itemView.findViewById(R.id.picture);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks when the holder has no adapter position, so -1 is never
                    // reported; the listener must be set before any cell is clicked.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
