package com.luciad.view.map;

import com.luciad.reference.TLcdUPSGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.aM;

/**
 * <p>
 * TLcdUPSGrid provider that has one grid for each of the poles.
 *
 */
public class UpsGridProvider {

  /**
   * One shared default geodesy instance, used by every provider created with the no-argument
   * constructor.
   */
  private static final com.luciad.geodesy.h DEFAULT_GEODESY = new com.luciad.geodesy.A();

  private com.luciad.geodesy.h geodesy;

  private TLcdUPSGrid mNorthGrid = null;
  private TLcdUPSGrid mSouthGrid = null;

  /**
   * Creates a new UpsGridProvider, with a default geodesy.
   */
  public UpsGridProvider() {
    this(DEFAULT_GEODESY);
  }

  /**
   * Creates a new UpsGridProvider, with the given geodesy.
   *
   * @param aGeodesy the geodesy to be used for the projections.
   */
  public UpsGridProvider(com.luciad.geodesy.h aGeodesy) {
    geodesy = aGeodesy;
  }

  /**
   * Returns the geodesy used for the projections.
   */
  public com.luciad.geodesy.h getGeodesy() {
    return geodesy;
  }

  /**
   * Returns the UPS grid for the northern hemisphere when aNorth is true, the grid for the southern hemisphere otherwise.
   */
  public TLcdUPSGrid getGrid(boolean aNorth) {
    // Each hemisphere's grid is created lazily on first request and cached, so later calls return
    // the same instance. There is no synchronization, so concurrent first calls may each create a
    // grid.
    if (aNorth) {
      TLcdUPSGrid result = mNorthGrid;
      if (result == null) {
        result = new TLcdUPSGrid(aNorth);
        result.s(geodesy);
        mNorthGrid = result;
      }
      return result;
    } else {
      TLcdUPSGrid result = mSouthGrid;
      if (result == null) {
        result = new TLcdUPSGrid(aNorth);
        result.s(geodesy);
        mSouthGrid = result;
      }
      return result;
    }
  }

  /**
   * Returns the UPS grid for the northern hemisphere when the point's latitude >= 0.0,
   * otherwise returns the grid for the southern hemisphere.
   */
  public TLcdUPSGrid getGridFor(ILcdPoint aLatLonPoint) throws aM {
    return getGrid(isNorthern(aLatLonPoint));
  }

  /**
   * Returns true if aLatLonPoint.getY() >= 0.0, false otherwise.
   * @throws aM if the point is not a pole point, as defined
   * by {@link #isPolar(D)}.
   */
  public static boolean isNorthern(ILcdPoint aLatLonPoint) throws aM {
    // Points outside the polar zones are rejected with aM, even though the hemisphere test itself
    // would work for any latitude.
    if (!isPolar(aLatLonPoint)) {
      throw aM.gdZ();
    }
    // A latitude of exactly 0 counts as northern, but such a point never gets here because it
    // fails the polar check.
    return aLatLonPoint.getY() >= 0.0;
  }

  /**
   * Returns true if aLatLonPoint.getY() <= -80.0 or aLatLonPoint.getY() >= 84.0 (i.e. if the point lies in one of the polar zones of the UPS projection).
   */
  public static boolean isPolar(ILcdPoint aLatLonPoint) {
    double latitude = aLatLonPoint.getY();
    // The bounds are asymmetric: 80 degrees south and 84 degrees north. For example, -80.0 and
    // 84.0 are polar, while 83.9 is not.
    return latitude <= -80.0 || latitude >= 84.0;
  }
}
