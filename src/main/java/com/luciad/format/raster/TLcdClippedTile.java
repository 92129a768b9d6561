package com.luciad.format.raster;

import com.luciad.util.ILcdDisposable;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Clips a tile to another bounding rectangle.
 */
public class TLcdClippedTile implements ILcdTile, ILcdDisposable {

  // underlying tile
  private ILcdTile fTile;

  // used for clipping the tile
  private int offsetX;
  private int offsetY;
  private int fWidth;
  private int fHeight;

//
  // Constructor
//

  /**
   * Constructs a new clipped tile
   *
   * @param aTile   the tile to decorate 
   * @param aX      the x offset of the new clip boundary
   * @param aY      the y offset of the new clip boundary
   * @param aWidth  the width of the new clip boundary
   * @param aHeight the height of the new clip boundary
   */
  public TLcdClippedTile(ILcdTile aTile, int aX, int aY, int aWidth, int aHeight) {
    // The clip must lie fully inside the tile. For example, in a 256 by 256 tile, (200, 0, 100,
    // 50) is rejected because 200 + 100 > 256.
    if (aX < 0 || aY < 0 || aX + aWidth > aTile.getWidth() || aY + aHeight > aTile.getHeight()) {
      throw new IllegalArgumentException("Clipped tile [(" + aX + ", " + aY + "), " + aWidth +
                                         "x" + aHeight + "] exceeds given tile [" +
                                         aTile.getWidth() + "x" + aTile.getHeight() + "]");
    }
    fTile = aTile;
    offsetX = aX;
    offsetY = aY;

    fWidth = aWidth;
    fHeight = aHeight;
  }

  /**
   * Returns the tile to which a different clip is applied.
   * @return the original tile without the new clip boundary.
   */
  public ILcdTile getTile() {
    return fTile;
  }

//
  // ILcdTile implementation
//

  @Override
  public int getWidth() {
    return fWidth;
  }

  @Override
  public int getHeight() {
    return fHeight;
  }

  @Override
  public int getType() {
    return fTile.getType();
  }

  @Override
  public int getPixelSize() {
    return fTile.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return fTile.getColorModel();
  }

  @Override
  public boolean isAllDefault() {
    // Answers for the whole underlying tile, not just the clipped region.
    return fTile.isAllDefault();
  }

  @Override
  public int retrieveValue(int aX, int aY) {
    // Coordinates are relative to the clip origin and are not range-checked here.
    return fTile.retrieveValue(offsetX + aX, offsetY + aY);
  }

  @Override
  public Image createImage() {
    return fTile.createImage(offsetX, offsetY, fWidth, fHeight);
  }

  @Override
  public Image createImage(ColorModel aColorModel) {
    return fTile.createImage(offsetX, offsetY, fWidth, fHeight, aColorModel);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return fTile.createImage(offsetX + aX, offsetY + aY, aWidth, aHeight);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return fTile.createImage(offsetX + aX, offsetY + aY, aWidth, aHeight, aColorModel);
  }

  @Override
  public void dispose() {
    // Disposing the clipped tile also disposes the wrapped tile, which then affects anything else
    // that still uses that tile.
    if (fTile instanceof ILcdDisposable) {
      ((ILcdDisposable)fTile).dispose();
    }
  }
}
