/*
 * Screen where the user tunes brightness, contrast, saturation, a color filter and flip for the
 * bitmap held by BorderParams, with each change previewed live in a FilterView. Seek-bar listeners
 * turn progress into a value offset by -100 and push it into the view, which redraws.
 * FilterFragment's list reports a chosen filter through onFilterChang. Save writes the view's
 * values back into BorderParams and returns RESULT_OK. Reset clears the view and resets the bars
 * with their listeners detached.
 */
package com.pritetix.fulllivewallpaper.filter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.BorderParams;

/**
 * Màn hình tuỳ chỉnh effect cho hình nền
 */
public class FilterActivity extends FragmentActivity implements FilterFragment.FilterChange {

    /**
     * The bar that increaseClick and decreaseClick step; only the brightness, contrast and
     * saturation buttons assign it, so it is null until one of them is pressed.
     */
    private SeekBar seekBar;
    private SeekBar brightnessValue;
    private SeekBar contrastValue;
    private SeekBar saturationValue;
    private BorderParams borderParams;
    private SeekBar flipValue;
    private FrameLayout footerLayout;
    private LinearLayout headerLayout;
    private LinearLayout controlFilter;
    private FilterView filterView;
    private TextView flipLabel;
    private LinearLayout adjustControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_main);
        borderParams = BorderParams.newInstance();
        footerLayout = (FrameLayout) findViewById(R.id.footer_control);
        headerLayout = (LinearLayout) findViewById(R.id.header_control);
        controlFilter = (LinearLayout) findViewById(R.id.controlFilter);
        // Toggles the list fragment, which must already exist under the tag filter_list; the
        // returned flag is dropped here, so showFilter keeps its initial true.
        adjustFilterList();

        filterView = (FilterView) findViewById(R.id.filterView);
        filterView.setBitmap(borderParams.getBitmap());
        // Tapping the preview hides or shows the header and footer together, keyed on the header's
        // current visibility.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headerLayout.getVisibility() == View.GONE) {
                    headerLayout.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.VISIBLE);

                } else {
                    headerLayout.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                }
            }
        });

        adjustControl = (LinearLayout) findViewById(R.id.adjustControl);
        brightnessValue = (SeekBar) findViewById(R.id.brigValue);
        // The seek-bar listeners subtract 100, so progress is value + 100; a stored brightness of
        // -20 starts the bar at 80.
        brightnessValue.setProgress((int) (borderParams.getBrightness() + 100));
        brightnessValue.setOnSeekBarChangeListener(brightnessSeekBar);

        contrastValue = (SeekBar) findViewById(R.id.conValue);
        contrastValue.setProgress(borderParams.getContrastt() + 100);
        contrastValue.setOnSeekBarChangeListener(contrastSeekBar);

        saturationValue = (SeekBar) findViewById(R.id.satValue);
        saturationValue.setProgress((int) (borderParams.getSaturation() + 100));
        saturationValue.setOnSeekBarChangeListener(saturationSeekBar);

        flipValue = (SeekBar) findViewById(R.id.flipValue);
        // Flip state is used as progress directly: 0, 1 and 2 show None, Hoz and Ver, the same
        // cases FilterView draws.
        flipValue.setProgress(borderParams.getStateFlip());
        flipValue.setOnSeekBarChangeListener(flipSeekBar);

        flipLabel = (TextView) findViewById(R.id.flipLabel);
        if (borderParams.getStateFlip() == 0)
            flipLabel.setText("None");
        else if (borderParams.getStateFlip() == 1)
            flipLabel.setText("Hoz");
        else
            flipLabel.setText("Ver");
    }

    public void finishActivity(View view) {
        finish();
    }

    /**
     * Click handler shared by the control buttons and dispatched on the view id; each adjust
     * button picks the bar the step buttons act on and shows only that bar.
     */
    public void controlClick(View view) {
        switch (view.getId()) {
            case R.id.brightness:
                seekBar = brightnessValue;
                setValueShow(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case R.id.contrast:
                seekBar = contrastValue;
                setValueShow(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.saturation:
                seekBar = saturationValue;
                setValueShow(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
                break;
            case R.id.filter:
                // Keeps the toggle result so onBackPressed knows whether the list is hidden.
                showFilter = adjustFilterList();
                break;
            case R.id.grayscale:
                // Progress 0 is saturation -100, which the listener passes on; adjustSaturation
                // then weights every channel alike, giving grey.
                saturationValue.setProgress(0);
                break;
            case R.id.save:
                // Copies the preview's current values into BorderParams before returning RESULT_OK
                // to the caller.
                borderParams.setUseFilter(true);
                borderParams.setFiltervalue(filterView.getBrightnessValue(),
                        filterView.getContrastValue(),
                        filterView.getSaturationValue(),
                        filterView.getFilterValue(),
                        filterView.getFlipValue());
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.reset:

                // The view is cleared first; each bar's listener is detached while its progress
                // goes back to 100 (value 0), so the reset sends no values back into the view, and
                // is then reattached.
                filterView.resetFilterValue();
                brightnessValue.setOnSeekBarChangeListener(null);
                brightnessValue.setProgress(100);
                brightnessValue.setOnSeekBarChangeListener(brightnessSeekBar);

                contrastValue.setOnSeekBarChangeListener(null);
                contrastValue.setProgress(100);
                contrastValue.setOnSeekBarChangeListener(contrastSeekBar);

                saturationValue.setOnSeekBarChangeListener(null);
                saturationValue.setProgress(100);
                saturationValue.setOnSeekBarChangeListener(saturationSeekBar);

                flipValue.setOnSeekBarChangeListener(null);
                flipValue.setProgress(0);
                // Set by hand because the flip listener, which normally updates the label, is
                // detached at this point.
                flipLabel.setText("None");
                flipValue.setOnSeekBarChangeListener(flipSeekBar);
                break;
        }
    }

    /**
     * True while the filter list is hidden, as returned by adjustFilterList.
     */
    private boolean showFilter = true;

    /**
     * ẩn hoặc hiện giao diện chọn effect
     *
     * @return true nếu danh sách effect đã ẩn
     */
    public boolean adjustFilterList() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FilterFragment filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("filter_list");
        // If the list is hidden, it is shown, the adjust controls are hidden and the method
        // returns false; if it is visible, the reverse happens and it returns true.
        if (filterFragment.isHidden()) {
            controlFilter.setVisibility(View.GONE);
            ft.show(filterFragment);
            ft.setCustomAnimations(android.R.animator.fade_in,
                    android.R.animator.fade_out);
            ft.commit();
            return false;
        } else {
            controlFilter.setVisibility(View.VISIBLE);
            ft.hide(filterFragment);
            ft.setCustomAnimations(android.R.animator.fade_out,
                    android.R.animator.fade_in);
            ft.commit();
            return true;
        }
    }

    public void increaseClick(View view) {
        int progress = seekBar.getProgress();
        // Steps the chosen bar by one and stops at 200; the bar's listener then applies the new
        // value to the preview.
        if (progress != 200) {
            seekBar.setProgress(++progress);
        }
    }

    public void decreaseClick(View view) {
        int progress = seekBar.getProgress();
        // Stops at 0, the low end of the -100..100 range once the listener's offset is applied.
        if (progress != 0) {
            seekBar.setProgress(--progress);
        }
    }

    /**
     * The first argument sets the adjust panel and the others set the three bars, so only the
     * chosen bar shows.
     */
    private void setValueShow(int adjustVisibility, int brightnessVisibility, int contrastVisibility,
                              int saturationVisibility) {
        adjustControl.setVisibility(adjustVisibility);
        brightnessValue.setVisibility(brightnessVisibility);
        contrastValue.setVisibility(contrastVisibility);
        saturationValue.setVisibility(saturationVisibility);
    }

    private SeekBar.OnSeekBarChangeListener brightnessSeekBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int pro, boolean b) {
            // Maps progress back to -100..100; progress 150 sets brightness 50.
            filterView.setBrightness(pro - 100);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private SeekBar.OnSeekBarChangeListener contrastSeekBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int pro, boolean b) {
            filterView.setContrast(pro - 100);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private SeekBar.OnSeekBarChangeListener saturationSeekBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int pro, boolean b) {
            filterView.setSaturation(pro - 100);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    public SeekBar.OnSeekBarChangeListener flipSeekBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int pro, boolean b) {
            // Same label mapping as onCreate, so the label follows the bar as it moves.
            if (pro == 0) {
                flipLabel.setText("None");
            } else if (pro == 1) {
                flipLabel.setText("Hoz");
            } else {
                flipLabel.setText("Ver");
            }
            filterView.setFlip(pro);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onFilterChang(int filterId) {
        // Receives the value picked in FilterFragment's list and passes it on as FilterView's
        // filter value.
        filterView.setFilter(filterId);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the list is hidden; otherwise it hides the list, which
        // sets showFilter back to true.
        if (showFilter) {
            super.onBackPressed();
        } else {
            showFilter = adjustFilterList();
        }
    }
}
