package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * UTMGridProvider is a class that lazily creates and returns UTM grids on request.
 */
public class UtmGridProvider {

  public static final double MAX_LATITUDE = 84.0;
  public static final double MIN_LATITUDE = -80.0;

  private static final GeodeticDatum DEFAULT_REFERENCE = new TLcdGeodeticDatum();

  private GeodeticDatum reference;
  private TLcdUTMGrid[] northGrids = new TLcdUTMGrid[60];
  private TLcdUTMGrid[] southGrids = new TLcdUTMGrid[60];

  /**
   * Creates a new UTMGridProvider with the default reference.
   */
  public UtmGridProvider() {
    this(DEFAULT_REFERENCE);
  }

  /**
   * Creates a new UTMGridProvider with the specified reference.
   *
   * @param aReference the reference for the grids.
   */
  public UtmGridProvider(GeodeticDatum aReference) {
    reference = aReference;
  }

  /**
   * Returns the reference for the grids created by this provider:
   *
   * @return the reference.
   */
  public GeodeticDatum getReference() {
    return reference;
  }

  /**
   * Returns the UTM grid for the given zone.
   *
   * @param aZone           the desired zone.
   * @param anIsNorthernZone whether to return the northern or southern zone for the given zone.
   * @return the requested grid.
   */
  public TLcdUTMGrid getGrid(int aZone, boolean anIsNorthernZone) {
    if (aZone < 1 || aZone > 60) {
      throw new IllegalArgumentException("The given UTM zone (" + aZone + ") should lie in the interval [1,60]");
    }

    TLcdUTMGrid grid;
    if (anIsNorthernZone) {
      // Each grid is created on first request and cached per zone and hemisphere at index zone -
      // 1.
      grid = northGrids[aZone - 1];
      if (grid == null) {
        grid = new TLcdUTMGrid(aZone, anIsNorthernZone);
        grid.setGeodeticDatum(reference);
        northGrids[aZone - 1] = grid;
      }
    } else {
      grid = southGrids[aZone - 1];
      if (grid == null) {
        grid = new TLcdUTMGrid(aZone, anIsNorthernZone);
        grid.setGeodeticDatum(reference);
        southGrids[aZone - 1] = grid;
      }
    }
    return grid;
  }

  /**
   * Returns the UTM grid for the given point, by first determining its UTM zone.
   *
   * @param aPoint the point for which to return the UTM grid.
   * @return the requested grid.
   * @throws ConversionException if the point lies outside the latitude boundaries of all UTM grids of the UTM system.
   */
  public TLcdUTMGrid getGridFor(ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    // Latitude 0 counts as northern.
    return getGrid(getZone(aPoint), aPoint.getY() >= 0.0);
  }

  /**
   * Returns the UTM zone for the given point. Note that some points lie on the boundary of two zones. For those points, one of the two zones is returned.
   *
   * @param aPoint the geographic point for which to return the UTM zone.
   * @return the requested zone.
   * @throws ConversionException if the point lies outside the latitude boundaries of all UTM grids of the UTM system.
   */
  public static int getZone(ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    if (!isWithinUtmLatitudes(aPoint)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double lat = aPoint.getY();
    double lon = aPoint.getX();

    // 6 degree wide zones, zone 1 starting at 180° West
    int zone = (int) ((lon + 186.0) / 6.0);
    if (zone == 0 || zone == 61) {
      zone = 1; //special case: longitude == 180 -> zone 1.
    }

    // Special case for Norway:
    if (lat < 64.0 && lat >= 56.0) {
      if (lon >= 3.0 && lon < 12.0) {
        zone = 32;
      }
    }

    // Special case for Svalbard:
    if (lat >= 72.0) {
      if (lon >= 0.0) {
        if (lon < 9.0) {
          zone = 31;
        } else if (lon < 21.0) {
          zone = 33;
        } else if (lon < 33.0) {
          zone = 35;
        } else if (lon < 42.0) {
          zone = 37;
        }
      }
    }

    return zone;
  }

  /**
   * Returns whether the given point is within the UTM latitudes.
   *
   * @param aPoint the point for which to test.
   * @return <code>true</code> if the point is within the UTM latitudes, <code>false</code> otherwise.
   */
  public static boolean isWithinUtmLatitudes(ILcdPoint aPoint) {
    double lat = aPoint.getY();
    // Both limits are inclusive.
    return lat >= MIN_LATITUDE && lat <= MAX_LATITUDE;
  }

}
