/*
 * Keeps one date filter per layer, created on first request with the default from x.r, so
 * CameraPathCreateTool and CameraPathDateLayerController share it.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.gui.F;
import com.luciad.internal.lucy.gui.x;
import com.luciad.lucy.d;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

class CameraPathViewState {
  /**
   * Weak keys let an entry disappear once its layer is no longer strongly reachable; the map is
   * static and not synchronized.
   */
  private static Map<com.luciad.view.ILcdLayer, CameraPathViewState> instances = new WeakHashMap<com.luciad.view.ILcdLayer, CameraPathViewState>();

  private F dateFilter;

  public static CameraPathViewState forView(com.luciad.view.ILcdLayer aView, d aLucyEnv) {
    CameraPathViewState lState = instances.get(aView);

    if (lState == null) {
      lState = new CameraPathViewState(aLucyEnv);
      instances.put(aView, lState);
    }

    return lState;
  }

  private CameraPathViewState(d aLucyEnv) {
    dateFilter = x.r(aLucyEnv);
  }

  public F getDateFilter() {
    return dateFilter;
  }

  public void setDateFilter(F aDateFilter) {
    dateFilter = aDateFilter;
  }

  public void applyDateTo(com.luciad.internal.lucy.addons.camerapath.d.e aCameraPath) {
    Date lDate = getDateFilter().getDate();
    // The filter's date is passed to both j and h.
    aCameraPath.j(lDate);
    aCameraPath.h(lDate);
  }
}
