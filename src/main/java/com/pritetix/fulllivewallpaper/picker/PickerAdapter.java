/*
 * RecyclerView adapter that shows FileItemInfo entries in FolderInfoView rows and reports row taps
 * to one OnItemClickListener. It keeps the caller's list itself rather than a copy. The owner
 * therefore edits that list and then calls notifyDataSetChanged.
 */
package com.pritetix.fulllivewallpaper.picker;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetix.fulllivewallpaper.R;

import java.util.ArrayList;

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.ViewHolder> {
    private ArrayList<FileItemInfo> listItems;
    private OnItemClickListener onItemClickListener;

    PickerAdapter(ArrayList<FileItemInfo> listItems) {
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_picker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        FileItemInfo item = listItems.get(position);
        holder.folderInfoView.updateView(item);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Must be set before rows can be tapped, since every row click calls it.
     */
    void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private FolderInfoView folderInfoView;

        ViewHolder(View itemView) {
            super(itemView);
            // Each row's click handler is attached once, when the holder is created, and reads the
            // position at tap time rather than at bind time.
            folderInfoView = itemView.findViewById(R.id.folder_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back for a row no longer tied to the data, such as after
                    // notifyDataSetChanged before the next layout; such taps are dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
