package com.luciad.format.s52;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;

/**
 * Icon with indexed colors.
 * In order to do color mapping, an indexed image is used. A
 * (small) color model is kept in memory, which contains the
 * mapping from symbol colors to its representative RGB
 * colors. The resulting image is cached.
 *
 */
class ColorIndexedIcon extends S52Symbol {

  private static final Logger logger =
      LoggerFactory.getLogger( ColorIndexedIcon.class.getName() );

  // image source
  WritableRaster raster;
  ColorResolver palette;
  /**
   * Maps pixel key strings to color names. Only the first character of each key is used, as a
   * palette index.
   */
  Hashtable colorCodes;
  // anchor point
  int anchorX;
  int anchorY;

  // contruct this Object
  private ColorIndexedIcon( WritableRaster raster,
                            int anchorX, int anchorY, ColorResolver cm, Hashtable codes ) {
    super();
    this.raster = raster;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.palette = cm;
    this.colorCodes = codes;
    initialize();
  }

  // package-private default constructor, for builders.
  ColorIndexedIcon() {
  }

  /**
   * Must run after the raster and both anchors are set. The icon size is twice the larger distance
   * from the anchor to either raster edge, so the anchor sits at the icon centre.
   */
  final void initialize() {
    // Compute bounds in one place.
    int offsetX = 0;
    int offsetY = 0;
    // Example: raster width 20 and anchorX 5 give max(5, 15) * 2 = 30.
    int xw = Math.max( Math.abs( anchorX - offsetX ), Math.abs( offsetX + raster.getWidth() - anchorX ) ) * 2;
    int yh = Math.max( Math.abs( anchorY - offsetY ), Math.abs( offsetY + raster.getHeight() - anchorY ) ) * 2;
    // bounds including portrayal
    setWidth( xw );
    setHeight( yh );
    // actual portrayal bounds
    setBoundsX( offsetX );
    setBoundsY( offsetY );
    setBoundsWidth( raster.getWidth() );
    setBoundsHeight( raster.getHeight() );
  }

  // it should be possible to create a clone.
  @Override
  public Object clone() {
    // The copy shares raster, palette and colorCodes with this icon but starts with no cached
    // image.
    return new ColorIndexedIcon( raster, anchorX, anchorY, palette, colorCodes );
  }

  // object equality with superclass trait
  @Override
  public boolean equals( Object obj ) {
    if ( this == obj ) return true;
    if ( obj == null || getClass() != obj.getClass() ) return false;
    if ( !super.equals( obj ) )
      return false;
    ColorIndexedIcon that = (ColorIndexedIcon) obj;
    return anchorX == that.anchorX &&
           anchorY == that.anchorY &&
           Objects.equals( raster, that.raster ) &&
           Objects.equals( palette, that.palette ) &&
           Objects.equals( colorCodes, that.colorCodes );
  }

  // object hashcode with superclass trait
  @Override
  public int hashCode() {

    return Objects.hash( super.hashCode(), raster, palette, colorCodes, anchorX, anchorY );
  }


  // The cached image and the colors it was built with.
  private int[] colorValues;
  private Image cachedImage;

  @Override
  public void paintIcon( Component com, Graphics g, int x, int y ) {
    // The image is built on the first paint and rebuilt whenever the palette now resolves any code
    // to a different RGB.
    if ( !isCacheValid() ) {
      cachedImage = createImage();
    }

    // translate for the anchor point around (0, 0)
    x += ( getIconWidth() / 2 ) - anchorX;
    y += ( getIconHeight() / 2 ) - anchorY;
    g.drawImage( cachedImage, x, y, null );
  }

  /**
   * Checks if a cached image is available and if it is still valid
   * (ie. if the color mapping didn't change).
   *
   * @return True if a cached image is available and if
   *         it's made valid by the actual color map.
   */
  private boolean isCacheValid() {
    if ( cachedImage == null ) {
      return false;
    }
    else {
      int index = 0;
      // Relies on colorCodes enumerating its values in the same order as when colorValues was
      // filled, so the map must not change in between.
      for ( Enumeration e = colorCodes.elements(); e.hasMoreElements(); ) {
        String colorName = (String) e.nextElement();
        Color resolved = palette.resolveColor( colorName );
        if ( colorValues[index] != ( resolved == null ? 0 : resolved.getRGB() ) ) {
          return false;
        }
        index++;
      }
      return true;
    }
  }

  /**
   * Creates an image based on an index color model.
   * @return A new image, using an indexed color model.
   */
  private Image createImage() {
    IndexColorModel is8bit = createColorModel();
    // The raster's sample values are used as indices into this color model.
    return new BufferedImage( is8bit, raster, false, null );
  }

  /**
   * Creates an indexed color model from the color codes,
   * resolved by the palette.
   *
   * @return A 8-bit indexed color model.
   */
  private IndexColorModel createColorModel() {
    // Indices that no key maps keep all-zero RGBA and so draw fully transparent.
    final byte[] reds = new byte[256];
    final byte[] greens = new byte[256];
    final byte[] blues = new byte[256];
    final byte[] alphas = new byte[256];

    // remember the resolved colors to validate the cached image
    colorValues = new int[colorCodes.size()];
    int i = 0;
    for ( Enumeration e = colorCodes.elements(); e.hasMoreElements(); ) {
      String colorName = (String) e.nextElement();
      Color cc = palette.resolveColor( colorName );
      if ( cc != null ) {
        // An unresolved color leaves its slot at 0.
        colorValues[i] = cc.getRGB();
      }
      else {
        logger.warn( "Could not find color for code: " + colorName + "." );
      }
      i++;
    }

    // Index 64 is transparent.
    alphas[64] = 0;

    // fill the entries, indexed by the first character of each key.
    for ( Enumeration e = colorCodes.keys(); e.hasMoreElements(); ) {

      // A key must not be empty and its first character must be below 256. Keys sharing a first
      // character overwrite each other in enumeration order.
      String strSymbol = (String) e.nextElement();
      String colorName = (String) colorCodes.get( strSymbol );
      Color c = palette.resolveColor( colorName );
      if ( c == null ) {
        // if the color could not be resolved, log a warning
        logger.warn( "Color code unknown: " + colorName );
      }
      else {
        // Set color
        char symbol = strSymbol.charAt( 0 );
        reds[symbol] = (byte) c.getRed();
        greens[symbol] = (byte) c.getGreen();
        blues[symbol] = (byte) c.getBlue();
        alphas[symbol] = (byte) c.getAlpha();
      }
    }
    // now build the color model: 8 bits per pixel, 256 entries
    return new IndexColorModel( 8, 256, reds, greens, blues, alphas );
  }
}
