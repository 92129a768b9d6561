package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.LightspeedView2;

class HorizonPlaneEntry {

  private final Object viewState;
  private final double[] plane;

  HorizonPlaneEntry(LightspeedView2 view, double[] aPlane) {
    viewState = view.getViewXYZWorldTransformation().getViewState();
    plane = aPlane;
  }

  boolean matchesView(LightspeedView2 view) {
    // The entry is stale once the view's transformation state no longer equals the captured one.
    return viewState.equals(view.getViewXYZWorldTransformation().getViewState());
  }

  double[] getPlane() {
    return plane;
  }
}
