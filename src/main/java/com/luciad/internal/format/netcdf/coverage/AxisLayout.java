/*
 * Fixed coordinate orders, outermost axis first, that a group's list of axis kinds must equal
 * exactly to be recognised; UNKNOWN stands for any other combination.
 */
package com.luciad.internal.format.netcdf.coverage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum AxisLayout {
  T_Z_Y_X(AxisKind.TIME, AxisKind.HEIGHT, AxisKind.PROJECTED_Y_AXIS, AxisKind.PROJECTED_X_AXIS),
  T_Z_LAT_LON(AxisKind.TIME, AxisKind.HEIGHT, AxisKind.LATITUDE, AxisKind.LONGITUDE),
  T_Y_X(AxisKind.TIME, AxisKind.PROJECTED_Y_AXIS, AxisKind.PROJECTED_X_AXIS),
  T_LAT_LON(AxisKind.TIME, AxisKind.LATITUDE, AxisKind.LONGITUDE),
  Z_Y_X(AxisKind.HEIGHT, AxisKind.PROJECTED_Y_AXIS, AxisKind.PROJECTED_X_AXIS),
  Z_LAT_LON(AxisKind.HEIGHT, AxisKind.LATITUDE, AxisKind.LONGITUDE),
  Y_X(AxisKind.PROJECTED_Y_AXIS, AxisKind.PROJECTED_X_AXIS),
  LAT_LON(AxisKind.LATITUDE, AxisKind.LONGITUDE),
  UNKNOWN;

  private final List<AxisKind> axes = new ArrayList<>();

  /**
   * UNKNOWN passes no arguments, so it gets an empty varargs array and its list of kinds stays
   * empty.
   */
  AxisLayout(AxisKind... axeKinds) {
    if (axeKinds != null) {
      for (AxisKind axisKind : axeKinds) {
        axes.add(axisKind);
      }
    }
  }

  public List<AxisKind> getAxes() {
    return Collections.unmodifiableList(axes);
  }
}
