/*
 * Immutable key combining a grid level, a shape part and an axis. Equality and hashing use all
 * three, so separately built targets with equal values collide as map keys; the level may be null,
 * as in the overlay target.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.PartAxisSource;
import com.luciad.internal.view.grid.cache.ShapePart;

/**
 * A style target of the grid.
 * It is composed of:
 * - the grid level
 * - the representation
 * - the axis
 *
 */
public class GridStyleTarget implements PartAxisSource {
  private final GridLevel gridLevel;
  private final ShapePart representation;
  private final Axis axis;

  GridStyleTarget(GridLevel gridLevel, ShapePart representation, Axis axis) {
    this.gridLevel = gridLevel;
    this.representation = representation;
    this.axis = axis;
  }

  public GridLevel getGridLevel() {
    return gridLevel;
  }

  @Override
  public ShapePart getPart() {
    return representation;
  }

  @Override
  public Axis getAxis() {
    return axis;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GridStyleTarget that = (GridStyleTarget) o;

    // The exact class must match, so a subclass instance is never equal; the three fields are
    // compared by identity.
    return (representation == that.representation) && (gridLevel == that.gridLevel) && (axis == that.getAxis());
  }

  @Override
  public int hashCode() {
    int result = gridLevel != null ? gridLevel.hashCode() : 0;
    result = 31 * result + (representation != null ? representation.hashCode() : 0);
    // Hashing the axis through toString stays consistent with equals, because equal axes are the
    // same object.
    result = 31 * result + (axis != null ? axis.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GridStyleTarget( " + gridLevel + " | " + representation + " | " + axis + " )";
  }
}
