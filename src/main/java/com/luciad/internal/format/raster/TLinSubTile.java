/*
 * Presents a rectangular window of another tile as a tile of its own. Width and height belong to
 * the window, while type, pixel size, color model and the all-default flag come straight from the
 * delegate. Pixel reads and image creation shift coordinates by the window's start. Equality and
 * hashing cover the delegate together with all four window values.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdTile;

import java.awt.Image;
import java.awt.image.ColorModel;

public class TLinSubTile implements ILcdTile {

  private final int startX;
  private final int startY;
  private final int width;
  private final int height;
  private final ILcdTile delegate;

  public TLinSubTile(int aX, int aY, int aW, int aH, ILcdTile aDelegate) {
    startX = aX;
    startY = aY;
    width = aW;
    height = aH;
    delegate = aDelegate;
  }

  /***
   * The x-start position of the delegate, from which the subtile is retrieved
   *
   * @return the delegate's x-start position
   */
  public int getDelegateStartX() {
    return startX;
  }

  /***
   * The y-start position of the delegate, from which the subtile is retrieved
   *
   * @return the delegate's y-start position
   */
  public int getDelegateStartY() {
    return startY;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  /***
   * Returns the delegate tile upon which the subtile is based
   *
   * @return The delegate tile
   */
  public ILcdTile getDelegate() {
    return delegate;
  }

  @Override
  public int getType() {
    return delegate.getType();
  }

  @Override
  public int getPixelSize() {
    return delegate.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return delegate.getColorModel();
  }

  @Override
  public boolean isAllDefault() {
    return delegate.isAllDefault();
  }

  @Override
  public int retrieveValue(int aX, int aY) {
    // Coordinates are only shifted, so any range limits come from the delegate. For example, a
    // subtile starting at (32,16) reads (5,3) from the delegate's (37,19).
    return delegate.retrieveValue(aX + startX, aY + startY);
  }

  @Override
  public Image createImage() {
    // The image covers exactly this window of the delegate.
    return delegate.createImage(startX, startY, width, height);
  }

  @Override
  public Image createImage(ColorModel aColorModel) {
    return delegate.createImage(startX, startY, width, height, aColorModel);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    // A region given relative to the subtile is moved into delegate coordinates. With start
    // (32,16), region (4,4,10,10) becomes (36,20,10,10) on the delegate.
    return delegate.createImage(startX + aX, startY + aY, aWidth, aHeight);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return delegate.createImage(startX + aX, startY + aY, aWidth, aHeight, aColorModel);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinSubTile that = (TLinSubTile) o;

    if (height != that.height) {
      return false;
    }
    if (width != that.width) {
      return false;
    }
    if (startX != that.startX) {
      return false;
    }
    if (startY != that.startY) {
      return false;
    }
    // The delegate is compared with its own equals, so two subtiles over equal but distinct
    // delegate tiles count as equal.
    if (!delegate.equals(that.delegate)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashing starts from the delegate's hash and folds in the same four values that equals
    // compares, keeping both consistent.
    int result = delegate.hashCode();
    result = 31 * result + startX;
    result = 31 * result + startY;
    result = 31 * result + width;
    result = 31 * result + height;
    return result;
  }

  @Override
  public String toString() {
    return "TLcdSubTile{" +
           "fDelegate=" + delegate +
           ", fX=" + startX +
           ", fY=" + startY +
           ", fW=" + width +
           ", fH=" + height +
           '}';
  }

}
