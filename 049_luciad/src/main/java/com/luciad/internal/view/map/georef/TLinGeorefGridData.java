package com.luciad.internal.view.map.georef;

import com.luciad.internal.view.map.grid.ALinGridData;

/**
 * Class encapsulating a number of Georef Grid lines. Use this class, if you want to compute the lines in a given bounding box.
 * <p/>
 * All computations are done by using the longitude and latitude coordinates in the Georef Grid SRS space.
 */
public class TLinGeorefGridData extends ALinGridData<TLinGeorefGridLine, TLinGeorefGridPoint> {
  public TLinGeorefGridData(boolean aCacheGeometry) {
    super(aCacheGeometry);
  }

  @Override
  protected TLinGeorefGridPoint createPoint(double aX, double aY, int aGridLevel) {
    return new TLinGeorefGridPoint(aX, aY, levelOf(aGridLevel));
  }

  @Override
  protected TLinGeorefGridLine createLine(int aGridLevel, boolean aHorizontal, double aLineCoordinate) {
    return new TLinGeorefGridLine(levelOf(aGridLevel), aHorizontal, aLineCoordinate);
  }

  @Override
  public boolean isValidGridLineLevel(int aCurrentGridLevel, int aGridLevel, boolean aOnlyGridLevel) {
    if (aGridLevel == -1) {
      // All grid lines can be valid at the same time.
      return true;
    } else if (aOnlyGridLevel) {
      return aCurrentGridLevel == aGridLevel;
    } else {
      return aCurrentGridLevel <= aGridLevel;
    }
  }

  @Override
  public int getGridLevel(double aLineCoordinate) {
    // With the finest cell of 1/10000 minute, the multiplier is (int)(600000.0), which
    // floating-point error can truncate to 599999.
    int multiplier = (int) (1 / ELinGeorefLevel.values()[ELinGeorefLevel.values().length - 1].getDegrees());

    // Force a certain precision.
    int lineCoordinate = fastRound(aLineCoordinate * multiplier);

    for (int i = 0; i < ELinGeorefLevel.values().length; i++) {
      ELinGeorefLevel level = ELinGeorefLevel.values()[i];
      int degreesInt = fastRound(level.getDegrees() * multiplier);
      // Returns the coarsest level whose cell size divides the coordinate. Larger cells are tested
      // first.
      if (lineCoordinate % degreesInt == 0) {
        return i;
      }
    }
    return ELinGeorefLevel.values().length - 1; // 1 over 10000 minutes
  }

  public static int fastRound(double aValue) {
    // Rounds half up, toward positive infinity. The else branch subtracts 1 so that truncation of
    // a negative value becomes a floor, for example -2.5 gives -2.
    aValue += 0.5;
    int castValue = (int) aValue;
    return ((aValue >= 0) || (aValue == castValue)) ? castValue : castValue - 1;
  }

  @Override
  protected boolean isGridPoint(double aCoordinate1, double aCoordinate2, int aGridLevel) {
    // A point qualifies only when both of its coordinates lie on lines of a level at least as
    // coarse as the requested level.
    return isValidGridLineLevel(getGridLevel(aCoordinate2), aGridLevel, false) && isValidGridLineLevel(getGridLevel(aCoordinate1), aGridLevel, false);
  }

  @Override
  protected double getGridLevelCoordinateValue(int aGridLevel) {
    return levelOf(aGridLevel).getDegrees();
  }

  private ELinGeorefLevel levelOf(int aGridLevel) {
    // Throws ArrayIndexOutOfBoundsException for a level outside 0 to 7.
    return ELinGeorefLevel.values()[aGridLevel];
  }

}
