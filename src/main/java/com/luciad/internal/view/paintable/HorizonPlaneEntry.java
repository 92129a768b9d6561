/*
 * Pairs a horizon plane with the identifier of the view transformation it was computed for;
 * matchesView uses equals on identifiers to tell whether it still holds.
 */
package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.ILspView;

class HorizonPlaneEntry {

  private final Object viewState;
  private final double[] plane;

  HorizonPlaneEntry(ILspView view, double[] aPlane) {
    viewState = view.getViewXYZWorldTransformation().getIdentifier();
    plane = aPlane;
  }

  boolean matchesView(ILspView view) {
    return viewState.equals(view.getViewXYZWorldTransformation().getIdentifier());
  }

  double[] getPlane() {
    return plane;
  }
}
