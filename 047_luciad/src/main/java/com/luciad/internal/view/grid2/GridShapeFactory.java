/*
 * Supplies GridCache with UTM or UPS grid geometry. The constructor reads the grid type,
 * hemisphere and zone from the model reference, and the overridden hooks turn the cache's untyped
 * cell tags into GridSquareSize values. A coordinate is classified by the largest of the divisors
 * 1000000 down to 10 that divides it. Two sizes are compatible when they are the same constant or,
 * in the inexact case, when the test size is a whole multiple of the reference size. Every point,
 * line and polygon it creates carries this factory's grid type and a square size tag.
 */
package com.luciad.internal.view.grid2;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.GridCache;
import com.luciad.internal.view.GridSquareSize;
import com.luciad.internal.view.GridType;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public final class GridShapeFactory extends GridCache {

  private final GridType gridType;
  private final boolean northern;
  private final int zone;

  /**
   * Any reference other than a UTM or UPS grid throws IllegalArgumentException, and aCacheShapes
   * goes straight to GridCache.
   */
  public GridShapeFactory(ILcdModelReference aModelReference, boolean aCacheShapes) {
    super(aCacheShapes);
    if (aModelReference instanceof TLcdUTMGrid) {
      TLcdUTMGrid utms = (TLcdUTMGrid) aModelReference;
      gridType = GridType.UTM;
      northern = utms.isNorthernHemisphere();
      zone = utms.getZoneNumber();
    } else if (aModelReference instanceof TLcdUPSGrid) {
      TLcdUPSGrid ups = (TLcdUPSGrid) aModelReference;
      gridType = GridType.UPS;
      northern = ups.isNorthPolar();
      // -1 marks that a UPS grid has no zone number.
      zone = -1;
    } else {
      throw new IllegalArgumentException("Model reference should be an UTM of UPS grid reference");
    }
  }

  public GridType getGridType() {
    return gridType;
  }

  public boolean isNorthern() {
    return northern;
  }

  public int getZone() {
    return zone;
  }

  protected GridPoint createPoint(double aX, double aY, GridSquareSize aSquareSize) {
    return new GridPoint(aX, aY, gridType, aSquareSize);
  }

  protected GridLabel createLabel(GridSquareSize aSquareSize, Axis aAxis, double aOffset) {
    return new GridLabel(gridType, aSquareSize, aAxis, aOffset);
  }

  protected GridPolygon createPolygon(ILcd2DEditablePoint[] aVertices, ILcdPoint aFocusPoint, GridSquareSize aSquareSize) {
    return new GridPolygon(aVertices, aFocusPoint, gridType, aSquareSize);
  }

  protected boolean isCompatibleStep(GridSquareSize aTestTag, GridSquareSize aTag, Axis aStepAxis, boolean aTestCount) {
    // A null reference size accepts any step; otherwise aTestTag must be non-null. Without
    // aTestCount, a test size of 10000 against a tag of 1000 leaves remainder 0 and passes, while
    // the reverse leaves 1000 and fails.
    if (aTag == null) {
      return true;
    }
    if (aTestCount) {
      return aTestTag == aTag;
    } else {
      return aTestTag.getSizeInMeters() % aTag.getSizeInMeters() == 0;
    }
  }

  protected GridSquareSize squareSizeFor(double aValue, Axis aAxis) {
    // The cast truncates toward zero, so 1234.7 is treated as 1234 and gets SQUARES_1M. The checks
    // run from the largest divisor down, so 250000 fails 1000000 and 100000 but passes 10000, and
    // 0 always gives SQUARES_1000000M.
    int value = (int) aValue;
    if (value % 1000000 == 0) {
      return GridSquareSize.SQUARES_1000000M;
    }
    if (value % 100000 == 0) {
      return GridSquareSize.SQUARES_100000M;
    }
    if (value % 10000 == 0) {
      return GridSquareSize.SQUARES_10000M;
    }
    if (value % 1000 == 0) {
      return GridSquareSize.SQUARES_1000M;
    }
    if (value % 100 == 0) {
      return GridSquareSize.SQUARES_100M;
    }
    if (value % 10 == 0) {
      return GridSquareSize.SQUARES_10M;
    }
    return GridSquareSize.SQUARES_1M;
  }

  protected boolean isAligned(double aValue, double aJointValue, Axis aAxis, GridSquareSize aSquareSize) {
    // a fractional joint value skips the check on the joint axis
    boolean fractionalJointValue = aJointValue % 1.0 != 0.0;

    Axis jointAxis = Axis.opposite(aAxis);
    // The value on aAxis, and the joint value on the opposite axis unless it is fractional, must
    // each classify to a size compatible with aSquareSize. For example, a joint value of 4500.0
    // classifies as SQUARES_100M and is then tested against aSquareSize.
    return (fractionalJointValue || isCompatibleStep(squareSizeFor(aJointValue, jointAxis), aSquareSize, jointAxis, false)) &&
           isCompatibleStep(squareSizeFor(aValue, aAxis), aSquareSize, aAxis, false);
  }

  protected double stepOf(GridSquareSize aSquareSize) {
    return aSquareSize.getSizeInMeters();
  }

  @Override
  protected double getCellSize(Object aSquareSize) {
    return stepOf((GridSquareSize) aSquareSize);
  }

  @Override
  protected boolean isInside(double aValue, double aJointValue, Axis aAxis, Object aSquareSize) {
    return isAligned(aValue, aJointValue, aAxis, (GridSquareSize) aSquareSize);
  }

  @Override
  protected Object toCoordinate(double aValue, Axis aAxis) {
    return squareSizeFor(aValue, aAxis);
  }

  @Override
  protected boolean overlaps(Object aTag, Object aTag0, Axis aAxis, boolean aAccurate) {
    // aAccurate becomes the exact-match flag, so accurate checks require the same constant and
    // inaccurate ones only need divisibility.
    return isCompatibleStep((GridSquareSize) aTag, (GridSquareSize) aTag0, aAxis, aAccurate);
  }

  @Override
  protected Polygon2D2 createPolygon(ILcd2DEditablePoint[] aVertices, ILcdPoint aFocusPoint, Object aSquareSize) {
    // The cast selects the GridSquareSize overload; without it, this call would resolve back to
    // this method and recurse.
    return createPolygon(aVertices, aFocusPoint, (GridSquareSize) aSquareSize);
  }

  @Override
  protected Polyline2D2 createLine(Object aSquareSize, Axis aAxis, double aOffset) {
    return createLabel((GridSquareSize) aSquareSize, aAxis, aOffset);
  }

  @Override
  protected MutablePoint2D createPoint(double aValue, double aJoinValue, Object aSquareSize) {
    // As in createPolygon, the cast routes the call to the typed overload rather than back to this
    // method.
    return createPoint(aValue, aJoinValue, (GridSquareSize) aSquareSize);
  }
}
