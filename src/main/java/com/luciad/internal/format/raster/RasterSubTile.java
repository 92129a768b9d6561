/*
 * Presents a rectangular window of another tile as a tile of its own. Width and height come from
 * the window, while type, pixel size, color model and the all-default flag are read from the
 * delegate. Every value lookup and image request is shifted by the window's offset before it is
 * forwarded, so callers use coordinates relative to the window's corner.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.Tile;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Helper class that behaves like a sub-tile (rectangular region) of delegate tile.
 */
public class RasterSubTile implements Tile {

  /**
   * The wrapped tile; the window coordinates are in its pixel space.
   */
  private final Tile fDelegate;
  private final int fX;
  private final int fY;
  private final int fW;
  private final int fH;

  /**
   * aX and aY give the window's upper-left corner in the delegate, and aW and aH give its size.
   */
  public RasterSubTile(int aX, int aY, int aW, int aH, Tile aDelegate) {
    fX = aX;
    fY = aY;
    fW = aW;
    fH = aH;
    fDelegate = aDelegate;
  }

  public int getOffsetX() {
    return fX;
  }

  public int getOffsetY() {
    return fY;
  }

  @Override
  public int getWidth() {
    return fW;
  }

  @Override
  public int getHeight() {
    return fH;
  }

  public Tile getDelegate() {
    return fDelegate;
  }

  @Override
  public int getType() {
    return fDelegate.getType();
  }

  @Override
  public int getPixelSize() {
    return fDelegate.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return fDelegate.getColorModel();
  }

  @Override
  public boolean isAllDefault() {
    return fDelegate.isAllDefault();
  }

  @Override
  public int retrieveValue(int aI, int aJ) {
    // With a window at (10, 20), local (3, 4) reads delegate pixel (13, 24).
    return fDelegate.retrieveValue(aI + fX, aJ + fY);
  }

  @Override
  public Image createImage() {
    // Produces an image of exactly the window, not of the whole delegate.
    return fDelegate.createImage(fX, fY, fW, fH);
  }

  @Override
  public Image createImage(ColorModel aColorModel) {
    return  fDelegate.createImage(fX, fY, fW, fH, aColorModel);
  }

  @Override
  public Image createImage(int aI, int aJ, int aW, int aH) {
    // The requested region is relative to the window, so its origin is shifted by the window
    // offset.
    return  fDelegate.createImage(fX + aI, fY + aJ, aW, aH);
  }

  @Override
  public Image createImage(int aI, int aJ, int aW, int aH, ColorModel aColorModel) {
    return  fDelegate.createImage(fX + aI, fY + aJ, aW, aH, aColorModel);
  }

  /**
   * Two windows are equal only when they cover the same rectangle of equal delegates; hashCode
   * mixes the same five fields.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    RasterSubTile that = (RasterSubTile) aO;

    if (fH != that.fH) return false;
    if (fW != that.fW) return false;
    if (fX != that.fX) return false;
    if (fY != that.fY) return false;
    if (!fDelegate.equals(that.fDelegate)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = fDelegate.hashCode();
    result = 31 * result + fX;
    result = 31 * result + fY;
    result = 31 * result + fW;
    result = 31 * result + fH;
    return result;
  }

  @Override
  public String toString() {
    return "TLcdSubTile{" +
           "fDelegate=" + fDelegate +
           ", fX=" + fX +
           ", fY=" + fY +
           ", fW=" + fW +
           ", fH=" + fH +
           '}';
  }
}
