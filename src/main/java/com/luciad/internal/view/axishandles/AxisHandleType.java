package com.luciad.internal.view.axishandles;

/**
 * Enumeration type that allows to set custom information on {@link com.luciad.view.lightspeed.edit.handle.PointEditHandle}s.
 */
public enum AxisHandleType {
  /**
   * Indices 0 to 3 address the axis points. The -1 of CENTER_POINT is never passed as an index by
   * applyEdit.
   */
  CENTER_POINT(-1), X_AXIS(0), X_AXIS_OPPOSITE(2), Y_AXIS(1), Y_AXIS_OPPOSITE(3);

  private int index;

  AxisHandleType(int aIndex) {
    index = aIndex;
  }

  /**
   * Axis index of this handle.
   */
  public int getIndex() {
    return index;
  }
}
