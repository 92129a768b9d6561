package com.luciad.band;

import java.awt.color.ColorSpace;
import java.awt.image.IndexColorModel;

/**
 * Band semantics that describe the color aspects of a band.
 */
public abstract class ColorModelSpec extends BandSemantics {

  /**
   * The package-private constructor keeps subclasses of these color semantics within this package.
   */
  ColorModelSpec() {
  }

  /**
   * The band type, such as GRAY, RED, GREEN, ...
   *
   * @return the band type
   */
  public abstract BandType bandType();

  /**
   * The color space.
   *
   * @return the color space
   */
  public abstract ColorSpace colorSpace();

  /**
   * Size of the palette.
   *
   * @return the size of the palette
   */
  public abstract int paletteSize();

  /**
   * Indicates if the color model is indexed.
   *
   * @return true if the color model is indexed
   */
  public abstract boolean isIndexed();

  /**
   * The indexed color model.
   *
   * @return the color model
   */
  public abstract IndexColorModel colorModel();
}
