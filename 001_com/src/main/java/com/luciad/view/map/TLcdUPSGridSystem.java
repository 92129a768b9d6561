package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdUPSGrid;

/**
 * This is a helper class which allows you to reuse the north and south UPS grids
 * which are based on the same geodetic datum.
 */
public class TLcdUPSGridSystem {

  private static final ILcdGeodeticDatum WGS_84 = new TLcdGeodeticDatum();

  private TLcdUPSGrid northGrid = null;
  private TLcdUPSGrid southGrid = null;
  private ILcdGeodeticDatum geodeticDatum;

  /**
   * Create a new UPS grid system based on the default geodetic datum.
   */
  public TLcdUPSGridSystem() {
    this( WGS_84 );
  }

  /**
   * Create a new UPS grid system.
   * @param aGeodeticDatum the geodetic datum upon which to base the UPS.
   */
  public TLcdUPSGridSystem( ILcdGeodeticDatum aGeodeticDatum ) {
    geodeticDatum = aGeodeticDatum;
  }

  /**
   * Returns a UPS grid, created on first request and reused afterwards.
   * @param aNorth a boolean indicating whether the grid should be created for the north pole.
   * @return the <code>TLcdUPSGrid</code> object for the requested pole.
   */
  public TLcdUPSGrid getUPSGrid( boolean aNorth ) {

    // Each pole's grid is built once and then cached. Without synchronization, concurrent first
    // calls may each create a grid, and the last one stored wins.
    if( aNorth ) {

      TLcdUPSGrid grid = northGrid;

      if( grid == null ) {
        grid = new TLcdUPSGrid( aNorth );
        // The datum is applied before caching, so a cached grid always carries this system's
        // datum.
        grid.setGeodeticDatum( geodeticDatum );
        northGrid = grid;
      }
      return grid;
    }
    TLcdUPSGrid grid = southGrid;
    if( grid == null ) {
      grid = new TLcdUPSGrid( aNorth );
      grid.setGeodeticDatum( geodeticDatum );
      southGrid = grid;
    }
    return grid;
  }
}
