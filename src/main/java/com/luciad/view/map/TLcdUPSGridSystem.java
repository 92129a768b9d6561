package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Encapsulates the meridians and parallels of the Universal Polar Stereographic
 * Grid System.
 */
public class TLcdUPSGridSystem {

  /**
   * Shared by every instance built with the no-argument constructor.
   */
  private static final ILcdGeodeticDatum WGS_84 = new TLcdGeodeticDatum();

  /**
   * Created lazily on first request and then reused, so each instance builds at most one grid per
   * pole.
   */
  private TLcdUPSGrid northGrid = null;
  private TLcdUPSGrid southGrid = null;

  private ILcdGeodeticDatum geodeticDatum;

  /**
   * Creates an UPS grid system for the WGS 84 geodetic datum.
   */
  public TLcdUPSGridSystem() {
    this(WGS_84);
  }

  /**
   * Creates an UPS grid system for the given geodetic datum.
   *
   * @param aGeodeticDatum the geodetic datum
   */
  public TLcdUPSGridSystem(ILcdGeodeticDatum aGeodeticDatum) {
    geodeticDatum = aGeodeticDatum;
  }

  /**
   * Returns the geodetic datum used in this UPS grid system.
   * @return the geodetic datum
   */
  public ILcdGeodeticDatum getGeodeticDatum() {
    return geodeticDatum;
  }

  /**
   * Returns an UPS grid for the given pole.
   * @param aNorth if <code>true</code> the UPS Grid for the
   *        north pole is returned, otherwise the one for the south pole.
   *
   * @return an UPS grid for the given pole
   */
  public TLcdUPSGrid getUPSGrid( boolean aNorth ) {
    if( aNorth ) {
      TLcdUPSGrid grid = northGrid;
      // Lazy creation is unsynchronized; concurrent first calls may each build a grid, and the
      // last assignment wins.
      if( grid == null ) {
        grid = new TLcdUPSGrid( aNorth );
        grid.setGeodeticDatum( geodeticDatum );
        northGrid = grid;
      }
      return grid;
    } else {
      TLcdUPSGrid grid = southGrid;
      if( grid == null ) {
        grid = new TLcdUPSGrid( aNorth );
        grid.setGeodeticDatum( geodeticDatum );
        southGrid = grid;
      }
      return grid;
    }
  }

  /**
   * Returns the UPS grid containing the given point.
   *
   * @param aLLP the point for which the UPS grid is requested.
   * @return the UPS grid containing the given point.
   * @throws com.luciad.util.TLcdOutOfBoundsException if the point is
   *         outside of the zone bounds.
   */
  public TLcdUPSGrid getUPSGrid( ILcdPoint aLLP ) throws TLcdOutOfBoundsException {
    final boolean north = retrieveZone( aLLP );
    return getUPSGrid( north );
  }

  /**
   * Returns the zone for the given point. The result will be <code>true</code>
   * if the point is in the northern hemisphere or <code>false</code> if it's in
   * the southern hemisphere.
   *
   * @param aLLP the point for which the zone is requested
   * @return <code>true</code> for the northern zone, <code>false</code> for the
   *         southern zone
   * @throws com.luciad.util.TLcdOutOfBoundsException if the point is
   *         outside of the UPS bounds.
   */
  public static boolean retrieveZone( ILcdPoint aLLP ) throws TLcdOutOfBoundsException {
    // Points between -80 and 84 degrees latitude belong to no UPS zone and are rejected before the
    // hemisphere is chosen.
    if( !inLonLatBounds( aLLP ) ) {
      // A shared exception instance is thrown, so it carries no per-call message or stack trace.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // Latitude 0 counts as north, but the bounds check has already excluded it.
    return aLLP.getY() >= 0;
  }

  /**
   * Returns <code>true</code> if the given point is within the UPS bounds.
   *
   * @param aLLP The lon/lat point to test.
   * @return <code>true</code> if the given point is within the UPS bounds.
   */
  public static boolean inLonLatBounds( ILcdPoint aLLP ) {
    final double lat = aLLP.getY();
    // Both limits are inclusive: -80 and 84 are inside UPS, while -79.9 and 83.9 are not.
    return ( lat <= -80.0 || lat >= 84.0 );
  }
}
