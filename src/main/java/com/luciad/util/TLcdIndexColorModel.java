package com.luciad.util;

import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Arrays;

/**
 * <code>TLcdIndexColorModel</code> is a class that explicitly keeps track of a <code>TLcdColorMap</code>.
 *
 * <p>
 * <b>Warning:</b> <code>TLcdIndexColorModel</code> implements the <code>boolean equals(Object obj)</code> method.
 * However, this method does not take into account the <code>TLcdColorMap</code>. If you would like to use objects of
 * this class in associated arrays (collections), be aware that the result of this method may be imprecise: two
 * instances with the same colors are equal even if their color maps differ.
 */
public class TLcdIndexColorModel
    extends IndexColorModel {

  private final TLcdColorMap colorMap;
  private final ILcdRasterValueConverter converter;

  /**
   * Creates an instance of <code>TLcdIndexColorModel</code> from an existing <code>ColorModel</code>, and a
   * <code>TLcdColorMap</code>.
   * *
   * @param aColorModel a <code>ColorModel</code> (not necessarily an instance of <code>TLcdIndexColorModel</code>).
   *
   * @param aColorMap a <code>TLcdColorMap</code>.
   */
  public TLcdIndexColorModel( ColorModel aColorModel, TLcdColorMap aColorMap ) {
    // The map size becomes 1 << pixel size and no converter is kept.
    this( aColorModel.getPixelSize(), aColorMap );
  }

  /**
   * Creates an instance of <code>TLcdIndexColorModel</code> from an existing <code>IndexColorModel</code>, and a
   * <code>TLcdColorMap</code>.
   * *
   * @param aColorModel an <code>IndexColorModel</code> (not necessarily an instance of <code>TLcdIndexColorModel</code>).
   *
   * @param aColorMap a <code>TLcdColorMap</code>.
   */
  public TLcdIndexColorModel( IndexColorModel aColorModel, TLcdColorMap aColorMap ) {
    // A converter is carried over only when the source is also a TLcdIndexColorModel.
    this( aColorModel.getPixelSize(), aColorModel.getMapSize(), aColorMap,
          aColorModel instanceof TLcdIndexColorModel ? ( (TLcdIndexColorModel) aColorModel ).getConverter() : null );
  }

  /**
   * Creates an instance of <code>TLcdIndexColorModel</code> from a pixel size, and a <code>TLcdColorMap</code>.
   * *
   * @param aBits number of bits to allocate for an integer.
   *
   * @param aColorMap a <code>TLcdColorMap</code>.
   */
  public TLcdIndexColorModel( int aBits, TLcdColorMap aColorMap ) {
    // For example, 8 bits give a 256-entry table.
    this( aBits, 1 << aBits, aColorMap );
  }

  /**
   * Creates an instance of <code>TLcdIndexColorModel</code> from a pixel size, a map size, and a
   * <code>TLcdColorMap</code>.
   * *
   * @param aBits number of bits to allocate for an integer.
   * *
   * @param aSize dimension of the color map.
   * *
   * @param aColorMap a <code>TLcdColorMap</code>.
   */
  public TLcdIndexColorModel( int aBits, int aSize, TLcdColorMap aColorMap ) {
    this( aBits, aSize, aColorMap, null );
  }

  /**
   * Creates an instance of <code>TLcdIndexColorModel</code> from a pixel size, a map size, and a
   * <code>TLcdColorMap</code>.
   * *
   * @param aBits number of bits to allocate for an integer.
   * *
   * @param aSize dimension of the color map.
   * *
   * @param aColorMap a <code>TLcdColorMap</code>.
   * *
   * @param aConverter raster value converter used to convert the alpha mapping information.
   */
  public TLcdIndexColorModel( int aBits, int aSize, TLcdColorMap aColorMap, ILcdRasterValueConverter aConverter ) {
    // The table is built by a static method because instance fields cannot be used before super
    // returns.
    super( aBits, aSize,

           // Build color table on the fly. Fill it up with the colors of the
           // TLcdColorMap, taking the converter into account.
           createColorTable( aBits, aSize, aColorMap, aConverter == null ? identityConverter : aConverter ),

           // Initial color map offset.
           0,

           // Allow to have transparency.
           true,

           // No transparent pixel index.
           -1,

           // Transfer type: bytes for up to 8 bits, unsigned shorts otherwise.
           aBits <= 8 ? 0 : 1 );

    // Keep this color map.
    colorMap = aColorMap;

    // Stores the converter as passed, possibly null, even though the table was built with
    // identityConverter in that case.
    converter = aConverter;
  }

  /**
   * Only raster levels between the converted interval ends get a colour. All other entries stay 0,
   * which is fully transparent black.
   */
  private static int[] createColorTable( int aBits, int aMapSize, TLcdColorMap aColorMap, ILcdRasterValueConverter aConverter ) {
    // Allocate the color table.
    int[] color_component = new int[ aMapSize ];
    int r1 = aConverter.dataToRaster( aColorMap.getLevelInterval().getMin() );
    int r2 = aConverter.dataToRaster( aColorMap.getLevelInterval().getMax() );
    int min = Math.min( r1, r2 );
    int max = Math.max( r1, r2 );
    // For example, 8 bits give mask 255. Level 256 then lands on index 0 and level -1 on index
    // 255.
    int mask = (int) Math.pow( 2, aBits ) - 1;

    // Retrieve color objects from ColorMap and fill in the component values.
    for ( int rasterLevel = min; rasterLevel <= max; rasterLevel++ ) {
      Color color = aColorMap.retrieveColor( aConverter.rasterToData( rasterLevel ) );
      int color_map_index = ( rasterLevel & mask );
      if ( color_map_index < aMapSize ) {
        color_component[ color_map_index ] = color.getRGB();
      }
    }

    return color_component;
  }

  /**
   * Returns the <code>TLcdColorMap</code> of the <code>TLcdIndexColorModel</code>.
   *
   * @return a <code>TLcdColorMap</code>.
   */
  public TLcdColorMap getColorMap() {
    return colorMap;
  }

  /**
   * Returns the <code>ILcdRasterValueConverter</code> corresponding to the <code>TLcdIndexColorModel</code>.
   * *
   * @return the <code>ILcdRasterValueConverter</code> associated with this index color model.
   */
  public ILcdRasterValueConverter getConverter() {
    return converter;
  }

  /**
   * Accepts any IndexColorModel with equal RGB entries; the colour map and converter are ignored.
   */
  @Override
  public boolean equals( Object o ) {
    // Check super
    if ( !super.equals( o ) ) {
      return false;
    }
    // Check same type
    if ( ! ( o instanceof IndexColorModel ) ) {
      return false;
    }
    IndexColorModel that = (IndexColorModel) o;
    // Check equal length
    if ( this.getMapSize() != that.getMapSize() ) {
      return false;
    }

    // Check equal values
    int[] thisRGBs = new int[getMapSize()];
    int[] thatRGBs = new int[getMapSize()];
    this.getRGBs( thisRGBs );
    that.getRGBs( thatRGBs );
    return Arrays.equals( thisRGBs, thatRGBs );
  }

  @Override
  public int hashCode() {
    // Consistent with equals, which requires super.equals to hold first.
    return super.hashCode();
  }

  /**
   * Used only to build the table when no converter is given. dataToRaster truncates toward zero,
   * so 2.7 gives 2 and -2.7 gives -2.
   */
  private static final ILcdRasterValueConverter identityConverter = new ILcdRasterValueConverter() {
    @Override
    public int dataToRaster( double aDataValue ) {
      return (int) aDataValue;
    }

    @Override
    public double rasterToData( int aRasterValue ) {
      return aRasterValue;
    }

    @Override
    public ILcdISO19103UnitOfMeasure getUnit() {
      return null;
    }
  };

}
