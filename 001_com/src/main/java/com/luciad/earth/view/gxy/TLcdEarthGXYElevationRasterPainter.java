/*
 * Paints elevation tile sets as a single-valued raster, asking for TLcdEarthElevationData tiles
 * and colouring them with the shared DTED colour model. A coverage is accepted only if it is
 * non-null, a raster coverage, and the tile set supports the elevation format. Tile creation and
 * value conversion are left to the superclass.
 */
package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;

public class TLcdEarthGXYElevationRasterPainter extends TLcdEarthGXYSinglevaluedRasterPainter {

  public TLcdEarthGXYElevationRasterPainter( int aCacheSize ) {
    super( aCacheSize );
    setDefaultValue( -32767 );
    setColorModel( TLcdDTEDColorModelFactory.getSharedInstance().createColorModel() );
  }

  @Override
  protected boolean isValidCoverage( ILcdEarthTileSetCoverage aCoverage ) {
    // The null check runs first, so isFormatSupported never gets a null coverage; getTileSet()
    // needs setObject to have run.
    return aCoverage != null &&
           getTileSet().isFormatSupported( aCoverage, new TLcdEarthTileFormat( TLcdEarthElevationData.class ) ) &&
           aCoverage instanceof ILcdEarthRasterTileSetCoverage;
  }

  @Override
  protected TLcdEarthTileFormat chooseTileFormat( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage ) {
    // Same elevation format for every tile set and coverage, matching the format isValidCoverage
    // checks.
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
