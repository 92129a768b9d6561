package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>The class TLcdUTMGridSystem provides the relation between the location
 * of a mapping point and the correct reference frame for defining it in a
 * Universal Transverse Mercator grid.</p>
 *
 * <p>The system consists of the 60 UTM zones between 80 degrees south and 84 degrees north
 * latitude, each zone available for the northern and the southern hemisphere. The grids are
 * created lazily and share the geodetic datum of this system.</p>
 *
 * <p>The standard zone of a point follows from its longitude. The following exceptions
 * apply:</p>
 *<OL TYPE=A>
 *<li><em>72 degrees North and above</em>:
 *<p>From  0 to 9 degrees East:  Zone 31</p>
 *<p>From  9 to 21 degrees East: Zone 33</p>
 *<p>From 21 to 33 degrees East: Zone 35</p>
 *<p>From 33 to 42 degrees East: Zone 37</p>
 *</li>
 *
 *<li><em>56 degrees North to 64 degrees North</em>:
 *<p>From 3 to 12 degrees East: Zone 32</p></li>
 *</OL>
 */
public class TLcdUTMGridSystem {
  /**
   * UTM north latitude limit, 84 degrees, the extent of the Universal Transverse Mercator.
   */
  public static final double NORTH_LAT_LIMIT = 84.000000;
  /**
   * UTM south latitude limit, -80 degrees,  the extent of the Universal Transverse Mercator
   */
  public static final double SOUTH_LAT_LIMIT = -80.000000;

  private static final ILcdGeodeticDatum WGS_84 = new TLcdGeodeticDatum();

  /**
   * Grids are created on first request and cached per zone and hemisphere; index is zone ID minus
   * 1.
   */
  private TLcdUTMGrid[] northGrids = new TLcdUTMGrid[ 60 ];
  private TLcdUTMGrid[] southGrids = new TLcdUTMGrid[ 60 ];

  private ILcdGeodeticDatum geodeticDatum;

  /**
   * Creates a new UTMGridSystem based on the WGS84 Ellipsoid.
   */
  public TLcdUTMGridSystem() {
    this( WGS_84 );
  }

  /**
   * Creates a new TLcdUTMGridSystem based on the given datum.
   * @param aGeodeticDatum The geodetic datum to use for creating the UTM Grids.
   */
  public TLcdUTMGridSystem( ILcdGeodeticDatum aGeodeticDatum ) {
    geodeticDatum = aGeodeticDatum;
  }

  /**
   * Gets the geodetic datum used by this grid system.
   * @return The geodetic datum used by this grid system.
   */
  public ILcdGeodeticDatum getGeodeticDatum() {
    return geodeticDatum;
  }

  /**
   * Returns a specific UTM grid for the given zone and hemisphere.
   * @param aZone The zone for which the suitable reference frame system is needed.
   * @param aNorth A boolean indicating if the requested reference frame is in the northern hemisphere.
   * @return an UTM grid for the specified zone and hemisphere based on the geodetic datum of this grid system.
   * @throws IllegalArgumentException if the zone does not lie in the interval [1,60].
   */
  public TLcdUTMGrid getUTMGrid( int aZone, boolean aNorth ) {
    // Zone IDs are 1-based; 0 or 61 would fall outside the 60-element cache arrays.
    if ( aZone < 1 || aZone > 60 ) {
      throw new IllegalArgumentException( "The given UTM zone (" + aZone + ") should lie in the interval [1,60]" );
    }

    if ( aNorth ) {
      TLcdUTMGrid grid = northGrids[ aZone - 1 ];
      if ( grid == null ) {
        grid = new TLcdUTMGrid( aZone, aNorth );
        grid.setGeodeticDatum( geodeticDatum );
        northGrids[ aZone - 1 ] = grid;

      }
      return grid;
    }
    else {
      TLcdUTMGrid grid = southGrids[ aZone - 1 ];
      if ( grid == null ) {
        grid = new TLcdUTMGrid( aZone, aNorth );
        grid.setGeodeticDatum( geodeticDatum );
        southGrids[ aZone - 1 ] = grid;

      }
      return grid;
    }
  }

  /**
   * Returns the UTM grid for a given longitude/latitude pair. The zone is determined from the
   * point's location, the hemisphere from the sign of its latitude.
   *
   * @param aLLP An ILcdPoint containing the model (model longitude, model latitude) coordinate
   * of a mapped point.
   * @return an UTM grid that can be used to map the longitude/latitude pair.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          if the latitude of the given point lies outside the UTM limits.
   */
  public TLcdUTMGrid getUTMGrid( ILcdPoint aLLP ) throws TLcdOutOfBoundsException {
    int zone = retrieveZone( aLLP );
    // Latitude 0 counts as the northern hemisphere.
    return getUTMGrid( zone, aLLP.getY() >= 0 );
  }

  public static int retrieveZone( ILcdPoint aLLP ) throws TLcdOutOfBoundsException {
    if ( !inLonLatBounds( aLLP ) ) {
      // Only latitude is checked; longitude is assumed to lie in -180 to 180.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double lat = aLLP.getY();
    double lon = aLLP.getX();

    // Shifting by 186 makes each 6-degree band map to its 1-based ID; for example lon -177 gives
    // 9/6 = 1, lon 3 gives 189/6 = 31. Lon -180 yields 1 and lon 180 yields 61.
    int zone = (int) ( ( lon + 186 ) / 6 ); // calculates  standard zone
    // Zone 61 from exactly 180 E wraps to zone 1; zone 0 is clamped to 1 as well.
    if ( zone == 0 || zone == 61 ) {
      zone = 1;
    }
    // The 56-64 N exception is applied before the 72 N one; the two latitude ranges do not
    // overlap, so order does not affect the result.
    if ( lat < 64 && lat >= 56 && lon >= 3 && lon < 12 ) {
      zone = 32;
    }
    // From 42 E eastward above 72 N the standard zone is kept.
    if ( lat >= 72 && lon >= 0 ) {
      if ( lon < 9 ) {
        zone = 31;
      }
      else if ( lon < 21 ) {
        zone = 33;
      }
      else if ( lon < 33 ) {
        zone = 35;
      }
      else if ( lon < 42 ) {
        zone = 37;
      }
    }

    return zone;
  }

  /**
   * Checks whether the latitude of this point lies within the UTM limits:
   *<p><b>South:</b> lat -80 degrees</p>
   *<p><b>North:</b> lat +84 degrees</p>
   * @param aLLP The point to be tested for.
   * @return boolean indicating if the point is within those limits.
   */
  public static boolean inLonLatBounds( ILcdPoint aLLP ) {
    double lat = aLLP.getY();
    // Both limits are inclusive: exactly 84 N and 80 S are inside.
    return ( lat >= SOUTH_LAT_LIMIT && lat <= NORTH_LAT_LIMIT );
  }
}
