package com.luciad.view.lightspeed.georef;

import com.luciad.view.lightspeed.georef.GridAxis;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;

/**
 * Enum that indicates the horizontal and/or vertical axis of a grid label.
 */
public enum Axis {
  /**
   * Indicates the horizontal axis.
   */
  X(GridAxis.X),
  /**
   * Indicates the vertical axis.
   */
  Y(GridAxis.Y);

  private final GridAxis axis;

  Axis(GridAxis axis) {
    this.axis = axis;
  }

  private GridAxis getAxis() {
    return this.axis;
  }

  /**
   * The result is a set, so duplicate axes collapse into one. An empty EnumSet gives an empty
   * collection.
   */
  static Collection<GridAxis> toAxes(EnumSet<Axis> axes) {
    Collection<GridAxis> axisList = new HashSet<>();
    for (Axis axis : axes) {
      axisList.add(axis.getAxis());
    }
    return axisList;
  }
}
