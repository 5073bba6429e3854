/*
 * Binds a list of Album objects into RecyclerView rows inflated from album_info, each drawn by its
 * AlbumInfoView. The adapter keeps the caller's list by reference, so the owner fills or changes
 * that list and then calls notifyDataSetChanged. A row click goes from its ViewHolder to the one
 * listener set through setOnItemClickListener, along with the clicked adapter position.
 */
package com.pritetix.fulllivewallpaper.pick2er;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.picker.OnItemClickListener;

import java.util.ArrayList;

public class AlbumCardUiAdapter extends RecyclerView.Adapter<AlbumCardUiAdapter.ViewHolder> {

    /**
     * Shared with the caller, not copied, so getItemCount and binding always read its current
     * contents.
     */
    private ArrayList<Album> mData;
    private OnItemClickListener onItemClickListener;

    AlbumCardUiAdapter(ArrayList<Album> mData) {
        this.mData = mData;
        Log.d("TAG", "onBindViewHolder: " + mData.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Album album = mData.get(position);
        holder.mAlbumInfoView.updateView(album);
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AlbumInfoView mAlbumInfoView;

        ViewHolder(View itemView) {
            super(itemView);
            mAlbumInfoView = itemView.findViewById(R.id.album_info);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips clicks while the row has no adapter position, such as during removal,
                    // so -1 never reaches the listener; the listener must be set before rows can
                    // be clicked.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
