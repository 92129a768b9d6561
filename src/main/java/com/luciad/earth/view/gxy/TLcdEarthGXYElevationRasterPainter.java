package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;

/**
 * GXY painter that interprets a {@code ILcdEarthTileSet} as a gridded representation of elevation data.
 * This implementation is a specialization of its super class, meaning the painter will only paint elevation coverages.
 * The elevation data is colored using a DTED color model.
 * <p/>
 * This painter will not paint anything when the tile set does not contain an elevation coverage.
 */

public class TLcdEarthGXYElevationRasterPainter extends TLcdEarthGXYSinglevaluedRasterPainter {

  /**
   * Creates a new TLcdEarthGXYElevationRasterPainter with a default tile cache size (5000)
   */
  public TLcdEarthGXYElevationRasterPainter() {
    // Default cache of 5000 tiles, ten times the base painter default.
    this( 5000 );
  }

  /**
   * Creates a new TLcdEarthGXYElevationRasterPainter with a given tile cache size
   */
  public TLcdEarthGXYElevationRasterPainter( int aCacheSize ) {
    super( aCacheSize );
    setDefaultValue( -32767 ); // Standard DTED no-data value
    // The shared factory builds a DTED color model that maps elevation values to display colors.
    setColorModel( TLcdDTEDColorModelFactory.getSharedInstance().createColorModel() );
  }

  @Override
  protected boolean isValidCoverage( ILcdEarthTileSetCoverage aCoverage ) {
    // A coverage qualifies only if it is non-null, is a raster coverage, and the current tile set
    // supports elevation data for it; this relies on setObject having assigned the tile set.
    return aCoverage != null &&
           getTileSet().isFormatSupported( aCoverage, new TLcdEarthTileFormat( TLcdEarthElevationData.class ) ) &&
           (aCoverage instanceof ILcdEarthRasterTileSetCoverage);
  }

  @Override
  protected TLcdEarthTileFormat chooseTileFormat( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage ) {
    // Always requests elevation data, whatever tile set or coverage is passed.
    return new TLcdEarthTileFormat( TLcdEarthElevationData.class );
  }

  @Override
  protected ILcdTile createRasterTile( ALcdEarthTile aTile ) {
    return super.createRasterTile( aTile );
  }

  @Override
  protected short convertToShort( double aElevation ) {
    return super.convertToShort( aElevation );
  }
}
