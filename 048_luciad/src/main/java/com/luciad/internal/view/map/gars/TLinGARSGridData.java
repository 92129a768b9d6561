/*
 * Supplies the GARS-specific parts of the shared grid data. It creates GARS lines and points, maps
 * a coordinate to the coarsest level whose spacing divides it, and decides which levels are valid
 * for a line or point. Levels compare by their index, and a smaller index means a coarser level.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.internal.view.map.grid.ALinGridData;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;

/**
 * GARS implementation of the {@link ALinGridData} class.
 */
public class TLinGARSGridData extends ALinGridData<TLinGARSGridLine, TLinGARSGridPoint, TLcdXYPolygon, ELinGARSLevel> {

  public TLinGARSGridData(boolean aCacheGeometry) {
    super(aCacheGeometry);
  }


  @Override
  protected TLinGARSGridPoint createPoint(double aX, double aY, ELinGARSLevel aGridLevel) {
    return new TLinGARSGridPoint(aX, aY, aGridLevel);
  }

  @Override
  protected TLinGARSGridLine createLine(ELinGARSLevel aGridLevel, ELinGridAxis aAxis, double aLineCoordinate) {
    return new TLinGARSGridLine(aGridLevel, aAxis, aLineCoordinate);
  }

  @Override
  protected TLcdXYPolygon createPolygon(ILcd2DEditablePoint[] aPoints, ILcdPoint aMidPoint, ELinGARSLevel aGridLevel) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isValidGridLineLevel(ELinGARSLevel aCurrentGridLevel, ELinGARSLevel aGridLevel, ELinGridAxis aAxis, boolean aOnlyGridLevel) {
    if (aGridLevel == null) {
      return true;
    }
    if (aOnlyGridLevel) {
      return aCurrentGridLevel == aGridLevel;
    }
    // Without the exact-match flag, any level as coarse as or coarser than the requested one is
    // valid; a null requested level accepts everything.
    return aCurrentGridLevel.getGridLevel() <= aGridLevel.getGridLevel();
  }

  @Override
  public ELinGARSLevel getGridLevel(double aLineCoordinate, ELinGridAxis aAxis) {
    // Returns the coarsest level whose spacing divides the line coordinate, using the finest spacing as unit.
    int multiplier = (int) (1.0 / ELinGARSLevel.values()[ELinGARSLevel.values().length - 1].getSpacing());
    // With the 5-minute finest spacing the multiplier is 12, so the three spacings become 6, 3 and
    // 1. For example, 1.25 rounds to 15; 15 % 6 is 3 and 15 % 3 is 0, so quadrants are returned,
    // while 1.0 gives 12 and cells.
    int lineCoordinate = TLinGARSGridData.fastRound(aLineCoordinate * multiplier);
    for (int i = 0; i < ELinGARSLevel.values().length; i++) {
      ELinGARSLevel level = ELinGARSLevel.values()[i];
      int degreesInt = TLinGARSGridData.fastRound(level.getSpacing() * multiplier);
      if (lineCoordinate % degreesInt == 0) {
        return level;
      }
    }
    return ELinGARSLevel.values()[ELinGARSLevel.values().length - 1];
  }

  static public int fastRound(double aValue) {
    // Adds 0.5 and floors: 2.4 gives 2, -2.6 gives -3 and -2.5 gives -2, whereas a plain cast
    // would truncate toward zero.
    aValue += 0.5;
    int castValue = (int) aValue;
    return (aValue >= 0 || aValue == castValue) ? castValue : castValue - 1;
  }

  @Override
  protected boolean isGridPoint(double aCoordinate1, double aCoordinate2, ELinGridAxis aAxis, ELinGARSLevel aGridLevel) {
    // The second coordinate is checked on the inverse axis; the point counts only if both lines
    // are at aGridLevel or coarser.
    ELinGridAxis inverseAxis = ELinGridAxis.inverse(aAxis);
    return isValidGridLineLevel(getGridLevel(aCoordinate2, inverseAxis), aGridLevel, inverseAxis, false)
           && isValidGridLineLevel(getGridLevel(aCoordinate1, aAxis), aGridLevel, aAxis, false);
  }

  @Override
  protected double getGridSpacing(ELinGARSLevel aGridLevel) {
    return aGridLevel.getSpacing();
  }
}
