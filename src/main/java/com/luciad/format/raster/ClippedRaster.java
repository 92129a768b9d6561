package com.luciad.format.raster;

import com.luciad.util.Disposable;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Virtual Tile implementation that only supports a part of a given tile.
 */
public class ClippedRaster implements Tile, Disposable {

  /**
   * The source is shared rather than copied, and dispose() is forwarded to it.
   */
  private Tile source;
  private int offsetX;
  private int offsetY;
  private int fWidth;
  private int fHeight;

  /**
   * Constructor.
   *
   * @param source  source tile from which a part must be selected
   * @param offsetX the x-coordinate of the upper left corner of the tile to select
   * @param offsetY the y-coordinate of the upper left corner of the tile to select
   * @param width   the width of the tile to select
   * @param height  the height of the tile to select
   *
   * @throws IllegalArgumentException when offsetX >= 0 && offsetY>=0 and offsetX+width<=source.getWidth() &&
   *                                  offsetY+height<=source.getHeight() does not hold
   */
  public ClippedRaster(Tile source, int offsetX, int offsetY, int width, int height) {
    // The region must start at non-negative coordinates and end inside the source. With a source
    // 100 wide, offsetX 60 and width 40 is accepted, but width 41 is rejected.
    if (offsetX < 0 || offsetY < 0 || offsetX + width > source.getWidth() || offsetY + height > source.getHeight()) {
      throw new IllegalArgumentException("Clipped tile [(" + offsetX + ", " + offsetY + "), " + width + "x" + height +
                                         "] exceeds given tile [" + source.getWidth() + "x" + source.getHeight() + "]");
    }
    this.source = source;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.fWidth = width;
    this.fHeight = height;
  }

  /**
   * @return the original, "unclipped" tile
   */
  public Tile getSource() {
    return source;
  }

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
    return source.getType();
  }

  @Override
  public int getPixelSize() {
    return source.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return source.getColorModel();
  }

  @Override
  public boolean isAllDefault() {
    return source.isAllDefault();
  }

  @Override
  public int retrieveValue(int x, int y) {
    // Clip coordinates are shifted into source coordinates, so (0, 0) reads the source at
    // (offsetX, offsetY). The clip size is not checked here.
    return source.retrieveValue(offsetX + x, offsetY + y);
  }

  @Override
  public Image createImage() {
    return source.createImage(offsetX, offsetY, fWidth, fHeight);
  }

  @Override
  public Image createImage(ColorModel colorModel) {
    return source.createImage(offsetX, offsetY, fWidth, fHeight, colorModel);
  }

  @Override
  public Image createImage(int tx, int ty, int tWidth, int tHeight) {
    // tx and ty are relative to the clip and are shifted by its offset before reaching the source.
    return source.createImage(offsetX + tx, offsetY + ty, tWidth, tHeight);
  }

  @Override
  public Image createImage(int tx, int ty, int tWidth, int tHeight, ColorModel colorModel) {
    return source.createImage(offsetX + tx, offsetY + ty, tWidth, tHeight, colorModel);
  }

  @Override
  public void dispose() {
    // Disposing the clip disposes the shared source, which also affects every other user of that
    // source.
    if (source instanceof Disposable) {
      ((Disposable)source).dispose();
    }
  }
}
