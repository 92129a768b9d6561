/*
 * Maps model coordinates to tick values of an XYGridTickTable and lets the generic GridCache
 * decide which grid lines and labels to keep at a given size threshold. valueAt removes the
 * per-axis offset, and findTickIndex turns the result into the index of the first tick whose
 * scaled value divides it. isWithinRange and isVisible then compare those indices for both axes.
 * Points carry their tick value, labels carry the per-axis offset as their origin, and polygon
 * geometry is not supported.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.GridCache;
import com.luciad.internal.view.grid.cache.GridCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D2;

/**
 * <p>Grid style for the XY grid.</p>
 */
public class XYGridAxisStyle extends GridCache<Polyline2D2, Double, Double, XYGridPoint> {

  private static final boolean VERBOSE = false;

  private final XYGridTickTable tickTable;
  private final double xOffset;
  private final double yOffset;

  private final double xMin;
  private final double xMax;
  private final double yMin;
  private final double yMax;

  private final double xScale;
  private final double yScale;

  /**
   * The verbose flag goes only to GridCache. The scales divide coordinates and ticks before the
   * divisibility test, and the offsets are subtracted by valueAt.
   */
  public XYGridAxisStyle(boolean verbose, XYGridTickTable tickTable, double xScale, double yScale, double xOffset, double yOffset, double xMin, double xMax, double yMin, double yMax) {
    super(verbose);
    this.tickTable = tickTable;
    this.xScale = xScale;
    this.yScale = yScale;
    this.xOffset = xOffset;
    this.yOffset = yOffset;
    this.xMin = xMin;
    this.xMax = xMax;
    this.yMin = yMin;
    this.yMax = yMax;
  }

  @Override
  protected XYGridPoint createPoint(double x, double y, Double o) {
    return new XYGridPoint(x, y, o);
  }

  @Override
  protected XYGridLineLabel createLabel(Double lowerVal, Axis axis, double lowerCoord) {
    // The label records the offset of the axis it lies on as its origin, next to the tick value
    // and the lower coordinate.
    double offset = axis == Axis.X ? xOffset : yOffset;
    return new XYGridLineLabel(lowerVal, axis, lowerCoord, offset);
  }

  @Override
  protected Polygon2D2 createGeometry(ILcd2DEditablePoint[] lowerHigher, ILcdPoint reference, Double cellSize) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isWithinRange(Double value, Double candidate, Axis axis, boolean reachable) {
    if (candidate == null) {
      return true;
    }
    int i0 = findTickIndex(candidate, axis);
    int i1 = findTickIndex(value, axis);
    if (reachable) {
      return i1 == i0;
    } else {
      return i1 <= i0;
    }
  }

  public Double valueAt(double coord, Axis axis) {
    // The offset is removed first so tick matching is relative to the grid origin. The result is
    // the table's tick value at the matched index, not the coordinate itself.
    coord -= (axis == Axis.X ? xOffset : yOffset);
    int tickIndex = findTickIndex(coord, axis);
    return tickTable.tickValueAt(tickIndex, axis);
  }

  private int findTickIndex(double coord, Axis axis) {
    // Both the coordinate and every tick are multiplied by the inverse scale and made integral,
    // and the first tick in table order that divides the coordinate wins; if none does, the last
    // index is returned. With scale 1 and ticks 10, 5, 1 in that order, 15 fails on 10 and matches
    // 5, giving index 1.
    double scale = 1 / (axis == Axis.X ? xScale : yScale);

    long scaledCoord = GridCalculator.toLong(coord * scale);
    for (int i = 0; i < tickTable.tickCount(axis); i++) {
      long scaledTick = GridCalculator.toLong(tickTable.tickValueAt(i, axis) * scale);
      if (scaledCoord % scaledTick == 0) {
        return i;
      }
    }
    return tickTable.tickCount(axis) - 1;
  }

  private boolean isBoundaryValue(double coord, Axis axis) {
    if (axis == Axis.Y && (Double.compare(coord, yMin) == 0 || Double.compare(coord, yMax) == 0)) {
      return true;
    }
    if (axis == Axis.X && (Double.compare(coord, xMin) == 0 || Double.compare(coord, xMax) == 0)) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean isVisible(double x, double y, Axis axis, Double sizeThreshold) {
    // Both tests use the non-reachable mode. The y coordinate is checked against the orthogonal
    // axis first and can reject early, then the x coordinate decides for the line's own axis.
    Axis orthAxis = Axis.opposite(axis);

    Double orthTh = valueAt(y, orthAxis);
    if (!isWithinRange(orthTh, sizeThreshold, orthAxis, false)) {
      return false;
    }

    Double th = valueAt(x, axis);
    if (isWithinRange(th, sizeThreshold, axis, false)) {
      return true;
    }

    return false;
  }

  @Override
  protected double toDouble(Double l) {
    return l;
  }
}
