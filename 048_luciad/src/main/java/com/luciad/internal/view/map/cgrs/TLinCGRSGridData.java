/*
 * Collects CGRS grid lines and points for one data request and sorts coordinates into grid levels.
 * A coordinate on the grid bounds is the outline; any other coordinate belongs to the coarsest
 * level whose spacing divides it. The level filter lets a level also take in coarser lines.
 */
package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.view.map.grid.ALinGridData;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;

public class TLinCGRSGridData extends ALinGridData<TLinCGRSGridLine, TLinCGRSGridPoint, TLcdXYPolygon, ELinCGRSLevel> {

  /**
   * Grid extent; coordinates exactly equal to one of its edges count as outline.
   */
  private final ILcdBounds bounds;

  public TLinCGRSGridData(boolean aCacheGeometry, ILcdBounds aBounds) {
    super(aCacheGeometry);
    bounds = aBounds;
  }

  @Override
  protected TLinCGRSGridPoint createPoint(double aX, double aY, ELinCGRSLevel aGridLevel) {
    return new TLinCGRSGridPoint(aX, aY, aGridLevel);
  }

  @Override
  protected TLinCGRSGridLine createLine(ELinCGRSLevel aGridLevel, ELinGridAxis aAxis, double aLineCoordinate) {
    return new TLinCGRSGridLine(aGridLevel, aAxis, aLineCoordinate);
  }

  @Override
  protected TLcdXYPolygon createPolygon(ILcd2DEditablePoint[] aPoints, ILcdPoint aMidPoint, ELinCGRSLevel aGridLevel) {
    throw new UnsupportedOperationException();
  }

  /**
   * A null level accepts every line. Otherwise the line must be at exactly that level or, when
   * aOnlyGridLevel is false, at any coarser one with a lower level number.
   */
  @Override
  public boolean isValidGridLineLevel(ELinCGRSLevel aCurrentGridLevel, ELinCGRSLevel aGridLevel, ELinGridAxis aAxis, boolean aOnlyGridLevel) {
    if (aGridLevel == null) {
      return true;
    } else {
      if (aOnlyGridLevel) {
        return aCurrentGridLevel == aGridLevel;
      } else {
        return aCurrentGridLevel.getGridLevel() <= aGridLevel.getGridLevel();
      }
    }
  }

  @Override
  public ELinCGRSLevel getGridLevel(double aLineCoordinate, ELinGridAxis aAxis) {
    if( aAxis == ELinGridAxis.X && (bounds.getMinX() == aLineCoordinate || bounds.getMaxX() == aLineCoordinate)) {
      return ELinCGRSLevel.OUTLINE;
    } else if(aAxis == ELinGridAxis.Y && (bounds.getMinY() == aLineCoordinate || bounds.getMaxY() == aLineCoordinate))  {
      return ELinCGRSLevel.OUTLINE;
    } else {
      // The multiplier is 12, the number of five-minute quadrant steps per degree. Each spacing
      // then becomes a whole step count: cells 6, keypads 2, quadrants 1.
      int multiplier = (int) (1.0 / ELinCGRSLevel.values()[ELinCGRSLevel.values().length - 1].getSpacing());
      // Rounding absorbs floating-point error; for example, 10.5 degrees gives 126 steps.
      int lineCoordinate = fastRound(aLineCoordinate * multiplier);
      // Levels are tried from coarse to fine, so the first divisor wins. 126 % 6 is 0, which gives
      // cells; 122 (10°10') fails 6 but passes 2, which gives keypads; 123 (10°15') passes only 1,
      // which gives quadrants.
      for (int i = 0; i < ELinCGRSLevel.values().length; i++) {
        ELinCGRSLevel level = ELinCGRSLevel.values()[i];
        if( level == ELinCGRSLevel.OUTLINE) {
          continue; // no need to check this one here, as it should be handled above
        }
        int degreesInt = fastRound(level.getSpacing() * multiplier);
        if (lineCoordinate % degreesInt == 0) {
          return level;
        }
      }
      return ELinCGRSLevel.values()[ELinCGRSLevel.values().length - 1];
    }
  }

  /**
   * Rounds half up by adding 0.5 and flooring, correcting the cast's truncation toward zero for
   * negatives. So 2.5 gives 3, -2.3 gives -2 and -2.5 gives -2.
   */
  public static int fastRound(double aValue) {
    aValue += 0.5;
    int castValue = (int) aValue;
    return (aValue >= 0 || aValue == castValue) ? castValue : castValue - 1;
  }

  /**
   * A point belongs to the level when both of its coordinates, each classified on its own axis,
   * lie on lines of that level or a coarser one.
   */
  @Override
  protected boolean isGridPoint(double aCoordinate1, double aCoordinate2, ELinGridAxis aAxis, ELinCGRSLevel aGridLevel) {
    ELinGridAxis inverseAxis = ELinGridAxis.inverse(aAxis);
    return isValidGridLineLevel(getGridLevel(aCoordinate2, inverseAxis), aGridLevel, inverseAxis, false) && isValidGridLineLevel(getGridLevel(aCoordinate1, aAxis), aGridLevel, aAxis, false);
  }

  @Override
  protected double getGridSpacing(ELinCGRSLevel aGridLevel) {
    return aGridLevel.getSpacing();
  }
}
