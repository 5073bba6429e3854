/*
 * Rebuilds the children of a CollageView container into split layouts of ChildView tiles, and
 * wires every tile to one shared click listener. The three package-level entry points pick a
 * private builder by orientation. Each builder clears the container, sets its orientation, and
 * adds children whose size along that axis is 0 with a weight, so the space is shared in
 * proportion to the weights. The three-item builders pair one new ChildView with a CollageView
 * inflated from a layout resource. Every tile gets a fixed resource id, so the same ids come back
 * on each rebuild.
 */
package com.pritetix.fulllivewallpaper.collage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pritetix.fulllivewallpaper.R;

class CreateItem {

  /**
   * Used to construct ChildViews and to inflate the layout resources.
   */
  private Context context;
  /**
   * The layout that every builder empties and refills; its orientation is overwritten on each
   * call.
   */
  private CollageView containerView;
  /**
   * Attached to every tile, both the ones created here and the inflated ones.
   */
  private View.OnClickListener clickListener;

  CreateItem(Context context, CollageView containerView,
      View.OnClickListener clickListener) {
    this.context = context;
    this.containerView = containerView;
    this.clickListener = clickListener;
  }

  /**
   * With weights 1 and 2, the first tile gets one third of the axis and the second gets two
   * thirds.
   */
  void withTwo(boolean vertical, int weightOne, int weightTwo) {
    if (vertical) {
      withTwoItemVer(weightOne, weightTwo);
    } else {
      withTwoItemHoz(weightOne, weightTwo);
    }
  }

  /**
   * The before flag decides whether the single tile or the inflated pair comes first along the
   * axis.
   */
  void withThree(boolean vertical, boolean before, int weightOne, int weightTwo) {
    if (vertical) {
      withThreeItemVer(before, weightOne, weightTwo);
    } else {
      withThreeItemHoz(before, weightOne, weightTwo);
    }
  }

  /**
   * All three tiles share one weight, so they split the axis into equal thirds.
   */
  void withThreeDual(boolean vertical, int weightDual) {
    if (vertical) {
      withThreeItemDualVer(weightDual);
    } else {
      withThreeItemDualHoz(weightDual);
    }
  }

  /**
   * TWO VER
   */
  private void withTwoItemVer(int weightOne, int weightTwo) {
    // Clearing first makes a repeated call replace the previous layout instead of appending to it.
    removeAllView();
    containerView.setOrientation(LinearLayout.VERTICAL);
    ChildView childViewLeft = new ChildView(context);
    LinearLayout.LayoutParams topParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            0, weightOne);
    childViewLeft.setId(R.id.childView1);
    childViewLeft.setOnClickListener(clickListener);
    containerView.addView(childViewLeft, topParams);
    ChildView childViewBottom = new ChildView(context);
    childViewBottom.setId(R.id.childView5);
    childViewBottom.setOnClickListener(clickListener);
    LinearLayout.LayoutParams bottomParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            0, weightTwo);
    containerView.addView(childViewBottom, bottomParams);
  }

  /**
   * TWO HOZ
   */
  private void withTwoItemHoz(int weightOne, int weightTwo) {
    removeAllView();
    containerView.setOrientation(LinearLayout.HORIZONTAL);
    ChildView childViewLeft = new ChildView(context);
    childViewLeft.setId(R.id.childView1);
    childViewLeft.setOnClickListener(clickListener);
    LinearLayout.LayoutParams topParams =
        new LinearLayout.LayoutParams(0,
            ViewGroup.LayoutParams.MATCH_PARENT, weightOne);
    containerView.addView(childViewLeft, topParams);
    ChildView childViewRight = new ChildView(context);
    childViewRight.setId(R.id.childView5);
    childViewRight.setOnClickListener(clickListener);
    LinearLayout.LayoutParams bottomParams =
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weightTwo);
    containerView.addView(childViewRight, bottomParams);
  }

  /**
   * THREE VER: a single child plus an inflated dual view, ordered by "before"
   */
  private void withThreeItemVer(boolean before, int weightOne, int weightTwo) {
    removeAllView();
    containerView.setOrientation(LinearLayout.VERTICAL);
    CollageView dualView =
        (CollageView) LayoutInflater.from(context).inflate(R.layout.dual_view, null);
    // The child listeners must be attached before the inflated group is added, because its inner
    // tiles are not created here.
    inflateChildView(dualView);
    ChildView childViewTop = new ChildView(context);
    childViewTop.setId(R.id.childView1);
    childViewTop.setOnClickListener(clickListener);
    LinearLayout.LayoutParams topParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            0, weightOne);
    // The weights follow position, not view. With before false and weights 2 and 1, the inflated
    // pair is on top with two thirds of the height, and the single tile is below with one third.
    if (before) {
      containerView.addView(childViewTop, topParams);
      LinearLayout.LayoutParams bottomParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              0, weightTwo);
      containerView.addView(dualView, bottomParams);
    } else {
      containerView.addView(dualView, topParams);
      LinearLayout.LayoutParams bottomParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              0, weightTwo);
      containerView.addView(childViewTop, bottomParams);
    }
  }

  private void withThreeItemHoz(boolean before, int weightOne, int weightTwo) {
    removeAllView();
    containerView.setOrientation(LinearLayout.HORIZONTAL);
    CollageView dualView =
        (CollageView) LayoutInflater.from(context).inflate(R.layout.childview_item, null);
    inflateChildView(dualView);
    ChildView childViewLeft = new ChildView(context);
    childViewLeft.setId(R.id.childView1);
    childViewLeft.setOnClickListener(clickListener);
    LinearLayout.LayoutParams topParams =
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
            weightOne);
    if (before) {
      containerView.addView(childViewLeft, topParams);
      LinearLayout.LayoutParams bottomParams =
          new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
              weightTwo);
      containerView.addView(dualView, bottomParams);
    } else {
      containerView.addView(dualView, topParams);
      LinearLayout.LayoutParams bottomParams =
          new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
              weightTwo);
      containerView.addView(childViewLeft, bottomParams);
    }
  }

  /**
   * Precondition: dualView must contain ChildView instances with ids childView2 and childView3.
   * The casts and the listener calls depend on both being found.
   */
  private void inflateChildView(CollageView dualView) {
    ChildView childViewBottomLeft;
    childViewBottomLeft = (ChildView) dualView.findViewById(R.id.childView2);
    childViewBottomLeft.setOnClickListener(clickListener);
    ChildView childViewBottomRight;
    childViewBottomRight = (ChildView) dualView.findViewById(R.id.childView3);
    childViewBottomRight.setOnClickListener(clickListener);
  }

  /**
   * DUAL VER -> Three Child
   */
  private void withThreeItemDualVer(int weight) {
    removeAllView();
    containerView.setOrientation(LinearLayout.VERTICAL);
    ChildView childViewLeft = new ChildView(context);
    childViewLeft.setId(R.id.childView1);
    childViewLeft.setOnClickListener(clickListener);
    LinearLayout.LayoutParams topParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            0, weight);
    containerView.addView(childViewLeft, topParams);
    ChildView childViewRight = new ChildView(context);
    childViewRight.setId(R.id.childView5);
    childViewRight.setOnClickListener(clickListener);
    LinearLayout.LayoutParams bottomParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            0, weight);
    containerView.addView(childViewRight, bottomParams);
    ChildView childViewFree = new ChildView(context);
    childViewFree.setId(R.id.childView6);
    childViewFree.setOnClickListener(clickListener);
    LinearLayout.LayoutParams bottomFreeParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            0, weight);
    // The third tile takes id childView6, so ids 1, 5 and 6 identify the tiles in this layout.
    containerView.addView(childViewFree, bottomFreeParams);
  }

  /**
   * DUAL HORIZONTAL -> Three Child
   */
  private void withThreeItemDualHoz(int weight) {
    removeAllView();
    containerView.setOrientation(LinearLayout.HORIZONTAL);
    ChildView childViewLeft = new ChildView(context);
    childViewLeft.setId(R.id.childView1);
    childViewLeft.setOnClickListener(clickListener);
    LinearLayout.LayoutParams topParams =
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
    containerView.addView(childViewLeft, topParams);
    ChildView childViewRight = new ChildView(context);
    childViewRight.setId(R.id.childView5);
    childViewRight.setOnClickListener(clickListener);
    LinearLayout.LayoutParams bottomParams =
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
    containerView.addView(childViewRight, bottomParams);
    ChildView childViewFree = new ChildView(context);
    childViewFree.setId(R.id.childView6);
    childViewFree.setOnClickListener(clickListener);
    LinearLayout.LayoutParams freeParams =
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
    // With equal weights, each of the three columns gets a third of the width.
    containerView.addView(childViewFree, freeParams);
  }

  private void removeAllView() {
    containerView.removeAllViews();
  }
}
