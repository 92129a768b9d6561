package com.luciad.format.s52;

import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Builder for the Color indexed icon objects.
 */
class ColorIndexedIconBuilder extends S52SymbolHolder {

  @Override
  protected S52Symbol createSymbol() {
    // The icon starts empty and the setters below write its fields directly. getRenderer must come
    // after setRaster, because initialize reads the raster size.
    return new ColorIndexedIcon();
  }

  /**
   * Gets the final icon.
   *
   * @return The initialized icon.
   */
  public ColorIndexedIcon getRenderer() {
    ( (ColorIndexedIcon) symbol ).initialize();
    return (ColorIndexedIcon) symbol;
  }

  /**
   * Sets the pixel data for the icon image.
   *
   * @param raster raster.
   */
  public void setRaster( WritableRaster raster ) {
    ( (ColorIndexedIcon) symbol ).raster = raster;
  }

  /**
   * Sets the x of the anchor point of the
   * created icon.
   *
   * @param anchorX in pixels.
   */
  public void setAnchorX( int anchorX ) {
    ( (ColorIndexedIcon) symbol ).anchorX = anchorX;
  }

  /**
   * Sets the y of the anchor point of the
   * created icon.
   *
   * @param anchorY in pixels.
   */
  public void setAnchorY( int anchorY ) {
    ( (ColorIndexedIcon) symbol ).anchorY = anchorY;
  }

  /**
   * Sets the color map for symbol color names.
   *
   * @param pal The color dict.
   */
  public void setPalette( ColorResolver pal ) {
    ( (ColorIndexedIcon) symbol ).palette = pal;
  }

  /**
   * Sets the color/code list, which must be
   * resolved by the given color map.
   *
   * @param colorCodes Colors by color key.
   */
  public void setColorCodes( Hashtable colorCodes ) {
    ( (ColorIndexedIcon) symbol ).colorCodes = colorCodes;
  }

  @Override
  public S52Symbol getSymbol() {
    // Every call reruns initialize, which recomputes size and bounds from the current raster and
    // anchor.
    return getRenderer();
  }
}
