/*
 * Supplies the UTM/UPS-specific hooks of the generic grid data: it builds grid points, lines and
 * polygons tagged with a grid level, and decides which lines and points belong to a requested
 * level. The constructor fixes the grid type, hemisphere and zone once from the model reference,
 * and every created point and line carries that type. Grid levels are powers of ten read off how
 * round a coordinate is by getGridLevel, and isValidGridLineLevel and isGridPoint filter with
 * those levels.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ALinGridData;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolygon;

/**
 * @exclude
 * <p/>
 * Main class to generate a model to represent a MGRS/UTM/UPS grids.
 */
public final class TLinMGRSGridData extends ALinGridData<TLinMGRSGridLine, TLinMGRSGridPoint, TLcdXYPolygon, Integer> {

  private final ELinMGRSType mgrsType;
  private final boolean northernHemisphere;
  private final int zone;

  /**
   * Only UTM and UPS grid references are accepted; UPS has no zone, so zone is set to -1, and its
   * hemisphere comes from whether the grid is at the north pole.
   */
  public TLinMGRSGridData(ILcdModelReference aModelReference, boolean aCacheGeometry) {
    super(aCacheGeometry);

    if (aModelReference instanceof TLcdUTMGrid) {
      TLcdUTMGrid utmGrid = (TLcdUTMGrid) aModelReference;
      mgrsType = ELinMGRSType.UTM;
      northernHemisphere = utmGrid.isNorthernHemisphere();
      zone = utmGrid.getZoneID();
    }
    else if (aModelReference instanceof TLcdUPSGrid) {
      TLcdUPSGrid upsGrid = (TLcdUPSGrid) aModelReference;
      mgrsType = ELinMGRSType.UPS;
      northernHemisphere = upsGrid.isNorthPole();
      zone = -1;
    }
    else {
      throw new IllegalArgumentException("Model reference should be an UTM of UPS grid reference");
    }
  }

  public ELinMGRSType getMGRSType() {
    return mgrsType;
  }

  public boolean isNorthernHemisphere() {
    return northernHemisphere;
  }

  public int getZone() {
    return zone;
  }

  @Override
  protected TLinMGRSGridPoint createPoint(double aX, double aY, Integer aGridLevel) {
    return new TLinMGRSGridPoint(aX, aY, mgrsType, aGridLevel);
  }

  @Override
  protected TLinMGRSGridLine createLine(Integer aGridLevel, ELinGridAxis aAxis, double aLineCoordinate) {
    // Lines on the y axis are keyed by their northing: they are the horizontal ones.
    return new TLinMGRSGridLine(mgrsType, aGridLevel, aAxis == ELinGridAxis.Y, aLineCoordinate);
  }

  @Override
  protected TLcdXYPolygon createPolygon(ILcd2DEditablePoint[] aPoints, ILcdPoint aMidPoint, Integer aGridLevel) {
    return new TLcdXYPolygon(new TLcd2DEditablePointList(aPoints, false));
  }

  @Override
  protected boolean isValidGridLineLevel(Integer aCurrentGridLevel, Integer aGridLevel, ELinGridAxis aAxis, boolean aOnlyGridLevel) {
    // null or -1 means all levels; otherwise a line qualifies when its level is a multiple of the
    // requested level, or equals it exactly when only that level is wanted.
    if (aGridLevel == null || aGridLevel == -1) {
      return true;
    }
    if (aOnlyGridLevel) {
      return aCurrentGridLevel.intValue() == aGridLevel.intValue();
    }
    else {
      // E.g. a line of level 100000 with requested level 1000: 100000 % 1000 is 0, so coarser
      // lines also show at a finer level; a requested level of 0 would throw ArithmeticException
      // here.
      return aCurrentGridLevel % aGridLevel == 0;
    }

  }

  @Override
  protected Integer getGridLevel(double aLineCoordinate, ELinGridAxis aAxis) {
    // Truncates to int, so a fractional coordinate is judged by its whole part; e.g. 2300000 fails
    // the 1000000 test but passes the 100000 one, giving level 100000, while 0 gives 1000000.
    int lineCoordinate = (int) aLineCoordinate;
    if (lineCoordinate % 1000000 == 0) {
      return 1000000;
    }
    if (lineCoordinate % 100000 == 0) {
      return 100000;
    }
    if (lineCoordinate % 10000 == 0) {
      return 10000;
    }
    if (lineCoordinate % 1000 == 0) {
      return 1000;
    }
    if (lineCoordinate % 100 == 0) {
      return 100;
    }
    if (lineCoordinate % 10 == 0) {
      return 10;
    }
    return 1;
  }

  @Override
  protected boolean isGridPoint(double aCoordinate1, double aCoordinate2, ELinGridAxis aAxis, Integer aGridLevel) {
    ELinGridAxis inverseAxis = ELinGridAxis.inverse(aAxis);
    // A coordinate with a fraction cannot lie on any grid line, so it is taken as a boundary point
    // and only aCoordinate1 must lie on a line of a valid level.
    boolean isBorderPoint = aCoordinate2 % 1 != 0;
    return (isBorderPoint || isValidGridLineLevel(getGridLevel(aCoordinate2, inverseAxis), aGridLevel, inverseAxis, false)) &&
           isValidGridLineLevel(getGridLevel(aCoordinate1, aAxis), aGridLevel, aAxis, false);
  }

  @Override
  protected double getGridLevelCoordinateValue(Integer aGridLevel) {
    return (double) aGridLevel;
  }

}
