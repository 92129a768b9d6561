package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.view.gxy.CachedTile2;
import com.luciad.internal.earth.view.gxy.ColorModelComparator;
import com.luciad.internal.format.raster.TLinEmptyTile;

/**
 * <p>An ILcdGXYPainter that displays spherical Earth single-valued raster data on a GXY view.
 * The data is created out of the first band of the values obtained from the Earth tile set and represented as <code>short</code> values.</p>
 * <p>When a value is NaN, the default value for this painter is used.
 * Other values are rounded and clamped to the <code>short</code> range.
 *
 * @see com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData
 */
public class TLcdEarthGXYSinglevaluedRasterPainter
    extends TLcdEarthGXYRasterPainter {

  /**
   * Holds only the lower 16 bits of the requested default value.
   */
  private int fDefaultValue;
  private short minValue = Short.MIN_VALUE;
  private short maxValue = Short.MAX_VALUE;
  private ILcdTile defaultTile;
  private double offset = 0;
  private double scale = 1;

  private final ColorModelComparator sharedTileFilter = new ColorModelComparator();

  public TLcdEarthGXYSinglevaluedRasterPainter() {
    this( 500 );
    // Only the no-argument constructor lowers the quality to 0.25. The int constructor keeps the
    // inherited quality.
    setQuality( 0.25 );
  }

  public TLcdEarthGXYSinglevaluedRasterPainter( int aCacheSize ) {
    super( aCacheSize );
    // Set default value to 0.
    setDefaultValue( 0 );
  }

  /**
   * Sets the default value, used for NaN values and empty tiles.
   *
   * @param aDefaultValue the default value; only its lower 16 bits are used.
   */
  public void setDefaultValue( int aDefaultValue ) {
    // keep only the lower 16 bits.
    fDefaultValue = aDefaultValue & 0xFFFF;
    // For example, setDefaultValue(-1) stores 0xFFFF (65535), which the cast in convertToShort
    // turns back into -1. setDefaultValue(70000) stores 4464.
    defaultTile = new TLinEmptyTile( 16, fDefaultValue );
  }

  public void setQuality( double aQuality ) {
    super.setQuality( aQuality );
  }

  protected boolean isValidCoverage( ILcdEarthTileSetCoverage aCoverage ) {
    // The null check comes first so the format query never receives a null coverage.
    return aCoverage != null &&
           getTileSet().isFormatSupported( aCoverage, TLinEarthTileSetUtil.MULTIVALUED_FORMAT ) &&
           aCoverage instanceof ILcdEarthRasterTileSetCoverage;
  }

  protected TLcdEarthTileFormat chooseTileFormat( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage ) {
    return TLinEarthTileSetUtil.MULTIVALUED_FORMAT;
  }

  protected ILcdTile createRasterTile( ALcdEarthTile aTile ) {
    TLcdEarthMultivaluedData data = (TLcdEarthMultivaluedData) aTile.getData();
    int w = data.getWidth();
    int h = data.getHeight();
    // rows are stored in reverse order
    short[] valueI = new short[w * h];
    for ( int j = 0; j < h; ++j ) {
      for ( int i = 0; i < w; ++i ) {
        // For example, with h = 4, source row j = 0 lands in output row 3, at index i + 3 * w.
        valueI[i + ( h - 1 - j ) * w] = convertToShort( data.getValueAt( 0, i, j ) );
      }
    }

    // All tiles from this painter share one ColorModelComparator.
    return new CachedTile2( new TLcdShortArrayTile( valueI, w, h ), sharedTileFilter );
  }

  protected short convertToShort( double aValue ) {
    // NaN is handled first because Math.round(NaN) would silently give 0.
    if ( Double.isNaN( aValue ) ) {
      return (short) fDefaultValue;
    } else {
      double transformedValue = offset + aValue * scale;
      // The value is rounded first and then clamped to [minValue, maxValue] as a long, so the cast
      // to short cannot wrap. For example, with offset 0 and scale 1, 40000.6 becomes 40001 and is
      // clamped to 32767, and -2.5 rounds to -2.
      return (short) Math.max( minValue, Math.min( maxValue, Math.round( transformedValue ) ) );
    }
  }

  @Override
  ILcdTile getEmptyRasterTile() {
    // Empty areas therefore report the default value, and paintTiles uses this tile's pixel (0,0)
    // as the raster default.
    return defaultTile;
  }
}
