package com.luciad.imaging;

import java.awt.color.ColorSpace;
import java.awt.image.IndexColorModel;

/**
 * This class contains all color band semantics.
 * <p>
 * Each image is composed of data bands. Each band contains some form of information
 * (e.g. image data, digital terrain model, land cover, land use, etc). By reading out
 * the band semantics, an application can decide what it wants to do with the information in the band.
 * Depending on the data type of the band, a band can be interpreted differently.
 * </p>
 * <p>
 * The semantic information gives the application information about
 * the samples in the image data type.
 * The samples that make up the image data can be used to derive color information.
 * </p>
 */
public abstract class ALcdBandColorSemantics
    extends ALcdBandSemantics {

  /**
   * Tells how a sample of a color band is read: as a gray level, as an index into getPalette(), or
   * as one RGBA channel. The Javadoc of getColorSpace, getComponentIndex and getPalette ties their
   * meaning to this value.
   */
  public enum Type {
    /**
     * Monochrome sample: gray scale image
     */
    GRAY,
    /**
     * Color palette index
     */
    PALETTE_INDEX,
    /**
     * Red channel: RGBA image
     */
    RED,
    /**
     * Green channel: RGBA image
     */
    GREEN,
    /**
     * Blue channel: RGBA image
     */
    BLUE,
    /**
     * Alpha channel: RGBA image
     */
    ALPHA
  }

  /**
   * Package-private, so every concrete color semantics must sit in this package; the class cannot
   * be subclassed from outside it.
   */
  ALcdBandColorSemantics() {
  }

  /**
   * The type of color information this band represents
   *
   * @return The type of color information this band represents
   */
  public abstract Type getType();

  /**
   * The color space of the image. This information only makes sense for bands that represent color information, such as
   * grey scale, or RGB(A) bands.
   *
   * @return The color space of the image. <code>null</code> for bands that do not represent color information, such as
   * elevation bands of for instance a land cover band.
   */
  public abstract ColorSpace getColorSpace();

  /**
   * The component index of the channel in RGB color space (if {@link #getType()} for this band represents a color band).
   * Otherwise and for grey scale, the value is ignored
   *
   * @return The component index of the channel in RGB color space (if this band represents a color band). Otherwise and
   *         for grey scale, the value is ignored.
   */
  public abstract int getComponentIndex();

  /**
   * True if the alpha component of this color band semantics intance is pre-multiplied.
   *
   * @return <code>true</code> if the alpha component of this color band semantics intance is pre-multiplied,
   *         otherwise <code>false</code>
   */
  public abstract boolean isAlphaPremultiplied();

  /**
   * If this band represents color palette index data, it will have an own index color model. If some pixel index is
   * encountered, this pallet tells you which color it represents
   *
   * @return the color model if this band represents palette index data, otherwise <code>null</code>
   */
  public abstract IndexColorModel getPalette();

}
