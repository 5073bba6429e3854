/*
 * Base fragment for a media picker. It reads the chooser mode and a preference key from its
 * arguments and loads the selection saved under that key from shared preferences. It then builds a
 * list screen whose buttons all go through one click listener. Subclasses set layoutId before
 * onCreateView runs and override updatePicturesSelection and onItemClick to fill and change
 * mSelectedItems. Apply writes that set back under pathKey and closes the activity. The switch
 * button passes isFolder to the host activity when the host implements OnSwitchFragmentListener.
 */
package com.pritetix.fulllivewallpaper.picker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.pick2er.OnSwitchFragmentListener;
import com.pritetix.fulllivewallpaper.utils.BitmapDecodeUtil;

import java.util.HashSet;
import java.util.Set;

public class BasePickerFragment extends Fragment implements OnItemClickListener {

    /**
     * Layout inflated by onCreateView. It is zero until a subclass assigns it, so a subclass must
     * set it in its onCreate.
     */
    protected int layoutId;
    /**
     * True means one tap picks and saves at once. False shows the footer with apply, select-all
     * and deselect-all. Stays true when the argument is absent.
     */
    protected boolean singleChooser = true;
    /**
     * Value handed to the host's switch callback when the switch button is pressed; PickerActivity
     * treats true as a request for Picker2Fragment.
     */
    protected boolean isFolder = true;
    /**
     * Preference key under which the selection is read and saved. It comes from the arguments and
     * stays null when there are none.
     */
    protected String pathKey;
    /**
     * Looked up only in multi-choice mode; it stays null when singleChooser is true.
     */
    protected Group mControlFooter;
    protected TextView mDirection;
    protected RecyclerView mRecyclerView;
    /**
     * Working copy of the stored path set, so edits stay unsaved until Apply or a single-mode
     * pick.
     */
    protected Set<String> mSelectedItems;
    protected SharedPreferences preferences;
    protected Activity activity;
    protected Button swFragBtn;
    /**
     * Stays null when the host activity does not implement the callback.
     */
    private OnSwitchFragmentListener mSwitchFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the fragment must be hosted by an activity.
        _onAttach((Activity) context);
    }

    /**
     * Both onAttach overloads end here. It keeps the host activity and, when the host implements
     * it, the switch callback.
     */
    private void _onAttach(Activity activity) {
        this.activity = activity;
        if (activity instanceof OnSwitchFragmentListener) {
            mSwitchFragmentListener = (OnSwitchFragmentListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, singleChooser keeps its default true and pathKey stays null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            singleChooser = bundle.getBoolean(getString(R.string.choose_type), true);
            pathKey = bundle.getString(getString(R.string.pictures_picker));
        }
        // activity was stored in onAttach, which runs before onCreate, so it is set here. The
        // preferences must be open before getSelectedMedia reads them.
        preferences = activity.getSharedPreferences(getString(R.string.shared_name), Context.MODE_PRIVATE);
        mSelectedItems = getSelectedMedia(pathKey);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        if (!view.isHardwareAccelerated()) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (!mRecyclerView.isHardwareAccelerated()) {
            mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Footer buttons are looked up and wired only in multi-choice mode; single mode leaves
        // their clicks unhandled.
        if (!singleChooser) {
            mControlFooter = (Group) view.findViewById(R.id.group);
            Button btnApply = view.findViewById(R.id.apply_btn);
            btnApply.setOnClickListener(onClickListener);
            Button btnSelect = view.findViewById(R.id.select_all_btn);
            btnSelect.setOnClickListener(onClickListener);
            Button btnDeselect = view.findViewById(R.id.deselect_all_btn);
            btnDeselect.setOnClickListener(onClickListener);
        }
        ImageButton backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(onClickListener);
        swFragBtn = view.findViewById(R.id.switch_frag_btn);
        swFragBtn.setOnClickListener(onClickListener);
        mDirection = view.findViewById(R.id.direction_txt);
        // Starts with the all-albums text; subclasses overwrite it once they know which path they
        // show.
        mDirection.setText(getString(R.string.all_album));
        return view;
    }

    /**
     * One listener serves every button and dispatches on view id. Back closes the activity without
     * saving, while apply saves mSelectedItems and then closes it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    activity.finish();
                    break;
                case R.id.deselect_all_btn:
                    updatePicturesSelection(false);
                    break;
                case R.id.select_all_btn:
                    updatePicturesSelection(true);
                    break;
                case R.id.apply_btn:
                    saveSelectedMedia(pathKey, mSelectedItems);
                    break;
                case R.id.switch_frag_btn:
                    mSwitchFragmentListener.onSwitchListener(isFolder);
                    break;
            }
        }
    };

    /**
     * Hook for select-all and deselect-all. It does nothing here, and subclasses override it.
     */
    protected void updatePicturesSelection(boolean selectedAll) {

    }

    /**
     * apply() stores the set in the background. The activity is then finished, so every save also
     * ends the picker.
     */
    protected void saveSelectedMedia(@NonNull String pathKey, Set<String> selectedMediaSet) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(pathKey, selectedMediaSet);
        editor.apply();
        activity.finish();
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    /**
     * Returns a mutable copy of the stored set; an absent key yields an empty set.
     */
    @NonNull
    protected Set<String> getSelectedMedia(@NonNull String pathKey) {
        Set<String> selected;
        try {
            selected = new HashSet<>(preferences.getStringSet(pathKey, new HashSet<String>()));
        } catch (ClassCastException e) {
            selected = new HashSet<>();
            selected.addAll(BitmapDecodeUtil.getDirsFromString(preferences.getString(pathKey, "")));
        }
        return selected;
    }
}
