package com.luciad.internal.view.map.xy;

import com.luciad.internal.view.map.grid.ALinGridData;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;

import static com.luciad.internal.view.map.grid.GridLineGenerator.fastRound;

/**
 * Grid data for a regular grid in the x and y plane.
 */
public class TLinXYGridData extends ALinGridData<TLinXYGridLine, TLinXYGridPoint, TLcdXYPolygon, Double> {

  /**
   * Constant false, so it turns off nothing at run time.
   */
  private final static boolean debugEnabled = false;

  private final TLinXYGridStyleTargetUtil styleTargetUtil;
  private final double minX;
  private final double maxX;
  private final double minY;
  private final double maxY;
  private final double densestValueX;
  private final double densestValueY;


  /**
   * Constructs a new simple grid for a specific grid-spacing hierarchy
   *
   * @param aCacheGeometry    A boolean indicating whether the geometry should be cached
   * @param aStyleTargetUtil  A utility class that provides targets for the generation of the data
   * @param aDensestValueX    A densest value for the X axis.
   * @param aDensestValueY    A densest value for the Y axis.
   * @param aMinX             The lowest potential X coordinate
   * @param aMaxX             The highest potential X coordinate
   * @param aMinY             The lowest potential Y coordinate
   * @param aMaxY             The highest potential Y coordinate
   */
  public TLinXYGridData(boolean aCacheGeometry, TLinXYGridStyleTargetUtil aStyleTargetUtil, double aDensestValueX, double aDensestValueY, double aMinX,
                        double aMaxX, double aMinY, double aMaxY) {
    super(aCacheGeometry);

    styleTargetUtil = aStyleTargetUtil;
    densestValueX = aDensestValueX;
    densestValueY = aDensestValueY;
    minX = aMinX;
    maxX = aMaxX;
    minY = aMinY;
    maxY = aMaxY;
  }

  @Override
  protected TLinXYGridPoint createPoint(double aX, double aY, Double aSpacing) {
    return new TLinXYGridPoint(aX, aY, aSpacing);
  }

  @Override
  protected TLinXYGridLine createLine(Double aSpacing, ELinGridAxis aAxis, double aLineCoordinate) {
    return new TLinXYGridLine(aSpacing, aAxis, aLineCoordinate);
  }

  @Override
  protected TLcdXYPolygon createPolygon(ILcd2DEditablePoint[] aPoints, ILcdPoint aMidPoint, Double aGridLevel) {
    // This grid produces only lines and points, never polygons.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isValidGridLineLevel(Double aCurrentSpacing, Double aSpacing, ELinGridAxis aAxis, boolean aOnlyGridLevel) {
    // A null spacing places no level restriction, so every line qualifies.
    if (aSpacing == null) {
      return true;
    }

    int gridLevelIndex = findLevelIndex(aSpacing, aAxis);
    int currentGridLevelIndex = findLevelIndex(aCurrentSpacing, aAxis);

    // With aOnlyGridLevel, only lines on exactly the same level pass; otherwise lines on that
    // level or a coarser one (higher index) pass.
    if (aOnlyGridLevel) {
      return currentGridLevelIndex == gridLevelIndex;
    } else {
      return currentGridLevelIndex <= gridLevelIndex;
    }
  }

  @Override
  public Double getGridLevel(double aLineCoordinate, ELinGridAxis aAxis) {
    // Our levels are indicated by the spacing.
    int gridLevelIndex = findLevelIndex(aLineCoordinate, aAxis);
    return styleTargetUtil.getSpacingForLevel(gridLevelIndex, aAxis);
  }

  private int findLevelIndex(double aLineCoordinate, ELinGridAxis aAxis) {
    double densestValue = aAxis == ELinGridAxis.X ? densestValueX : densestValueY;
    // Coordinates are scaled to whole multiples of the densest spacing so the divisibility test is
    // done on integers. For example, with densest 0.5 and spacings 0.5 and 2, coordinate 3.0
    // becomes 6 and spacings become 1 and 4. The test is 6 % 1 == 0, so the result is level 0,
    // unless a level is checked earlier that 6 also divides.
    double multiplier = 1. / densestValue;

    // We take the `densestValue` grid line as a start.
    // And multiply it with multiplier to restore back to integers.
    int lineCoordinate = fastRound(aLineCoordinate * multiplier);

    // Levels are tested in index order and the first spacing that divides the coordinate wins, so
    // the order of levels decides the result. A spacing that rounds to 0 here would make % throw
    // ArithmeticException.
    for (int level = 0; level < styleTargetUtil.getLevelCount(aAxis); level++) {
      double spacing = styleTargetUtil.getSpacingForLevel(level, aAxis);
      int spacingInt = fastRound(spacing * multiplier);
      if (lineCoordinate % spacingInt == 0) {
        return level;
      }
    }

    // When no spacing divides the coordinate, the last level is used.
    return styleTargetUtil.getLevelCount(aAxis) - 1;
  }

  /**
   * Check if given line coordinate is on the edge of the grid.
   */
  private boolean isOnBoundary(double aLineCoordinate, ELinGridAxis aAxis) {
    // The border is defined by the minimum and maximum coordinates of the grid.
    int exactCompare = 1;
    if (aAxis == ELinGridAxis.Y) {
      exactCompare = Double.compare(aLineCoordinate, minY);
      exactCompare = exactCompare == 0 ? exactCompare : Double.compare(aLineCoordinate, maxY);
    } else if (aAxis == ELinGridAxis.X) {
      exactCompare = Double.compare(aLineCoordinate, minX);
      exactCompare = exactCompare == 0 ? exactCompare : Double.compare(aLineCoordinate, maxX);
    }
    return exactCompare == 0;
  }

  @Override
  protected boolean isGridPoint(double aCoordinate1, double aCoordinate2, ELinGridAxis aAxis, Double aSpacing) {
    ELinGridAxis inverseAxis = ELinGridAxis.inverse(aAxis);

    // Can be that the other axis label requires invalid grid lines.
    return isValidGridLineLevel(getGridLevel(aCoordinate2, inverseAxis), aSpacing, inverseAxis, false) // The other dimension also intersects
        && isValidGridLineLevel(getGridLevel(aCoordinate1, aAxis), aSpacing, aAxis, false); // And this one is part of the intersections.
  }

  @Override
  protected double getGridLevelCoordinateValue(Double aGridLevel) {
    // Grid levels are spacings, so the level is its own coordinate value.
    return aGridLevel;
  }
}
