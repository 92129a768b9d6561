package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdShortArrayTile;

/**
 * <code>ILcdRaster</code> implementations for a given TileSet in the given TileSet chain.
 * This class is a facade for an <code>ILcdTileSet</code>
 * (or a chain of <code>ILcdTileSet</code>'s), enabling its usage in a raster layer.
 */
class ElevationTileRaster extends TileSetRaster {

  /**
   * Constructs a new ElevationTileRaster.
   *
   * @param aTileSet     the TileSet this raster decorates
   * @param aCoverage    the TileSetCoverage this raster decorates
   * @param aLevel       the level this raster decorates
   */
  public ElevationTileRaster( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel ) {
    // The color model and default value set here stop detectFormat from probing tiles for these
    // values.
    super( aTileSet, aCoverage, aLevel );
    setColorModel( TLcdDTEDColorModelFactory.getSharedInstance().createColorModel() );
    setDefaultValue( -32767 );
    // The empty-tile cache is resized along with it, to 10000 entries.
    resizeTileCache( 1000 );
  }

  @Override
  protected TLcdEarthTileFormat getFormat() {
    return new TLcdEarthTileFormat( null, TLcdEarthElevationData.class );
  }

  @Override
  protected ILcdTile createRasterTile( ALcdEarthTile aEarthTile ) {
    TLcdEarthElevationData elevationData = (TLcdEarthElevationData) aEarthTile.getData();
    int w = elevationData.getWidth();
    int h = elevationData.getHeight();
    // Row-major layout of w * h values.
    short[] elevationsI = new short[w * h];
    for ( int j = 0; j < h; j++ ) {
      for ( int i = 0; i < w; i++ ) {
        // Flip the rows of the elevation data into the tile.
        elevationsI[i + ( h - 1 - j ) * w] = convertToShort( elevationData.getElevation( i, j ) );
      }
    }

    return new TLcdShortArrayTile( elevationsI, w, h );
  }

  /**
   * Converts a double containing a (rounded) elevation to a short, or a default short if the value
   * cannot be converted.
   * @param aElevationD the elevation to convert
   * @return the short representing the given elevation, or a default value if it cannot be represented
   */
  protected short convertToShort( double aElevationD ) {
    if ( Double.isNaN( aElevationD ) ) {
      return (short) getDefaultValue();
    }

    // Adding 0.5 before the int cast rounds positive values half-up, but negative values are
    // truncated toward zero, so -2.7 becomes -2.
    int roundedElevation = (int)( aElevationD + 0.5 ); // round

    // use the default value if the elevation is outside the accepted range
    if ( roundedElevation < -20000 || roundedElevation > 20000 ) {
      // Values beyond ±20000 take the default value, -32767, unless setDefaultValue has changed
      // it.
      roundedElevation = getDefaultValue();
    }

    // Clamping keeps a default value that does not fit in a short from wrapping around during the
    // cast.
    return (short) Math.max( Short.MIN_VALUE, Math.min( Short.MAX_VALUE, roundedElevation ) );
  }

  /**
   * Returns the type of this raster, which is the short type.
   */
  @Override
  public int getType() {
    // A fixed value, so detectFormat is never needed to determine the type.
    return 1;
  }

  public double getPixelDensity() {
    // Assumes the coverage is an ILcdEarthRasterTileSetCoverage; any other coverage throws
    // ClassCastException here.
    return ( (ILcdEarthRasterTileSetCoverage) getTileSetCoverage() ).getPixelDensity( getLevel() );
  }
}
