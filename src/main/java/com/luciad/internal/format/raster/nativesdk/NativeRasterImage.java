/*
 * Carries one decoded image and its georeferencing from the native reader to its callers; the
 * constructor sets every field once and the getters return them unchanged.
 */
package com.luciad.internal.format.raster.nativesdk;

import java.awt.image.RenderedImage;

/**
 * An image that a native raster library (the ECW or MrSID SDK) has read from a file: its pixels, and
 * the position that the file's header gives them (upper-left corner and cell size, in the units of the
 * file's reference).
 */
public final class NativeRasterImage {

  /**
   * Held by reference, not copied, so the image is shared with whoever created this object.
   */
  private final RenderedImage fImage;
  private final double fUpperLeftX;
  private final double fUpperLeftY;
  /**
   * Cell sizes are stored as given, with no check on sign or zero.
   */
  private final double fCellSizeX;
  private final double fCellSizeY;

  public NativeRasterImage(RenderedImage aImage, double aUpperLeftX, double aUpperLeftY, double aCellSizeX, double aCellSizeY) {
    fImage = aImage;
    fUpperLeftX = aUpperLeftX;
    fUpperLeftY = aUpperLeftY;
    fCellSizeX = aCellSizeX;
    fCellSizeY = aCellSizeY;
  }

  public RenderedImage getImage() {
    return fImage;
  }

  public double getUpperLeftX() {
    return fUpperLeftX;
  }

  public double getUpperLeftY() {
    return fUpperLeftY;
  }

  public double getCellSizeX() {
    return fCellSizeX;
  }

  public double getCellSizeY() {
    return fCellSizeY;
  }
}
