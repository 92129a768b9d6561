/*
 * Presents several tiles as one tile by choosing, on first use, the first tile that is not
 * all-default, and forwarding every tile query and image creation to it. findValidTile makes that
 * choice lazily under the object's lock and then drops the array, so afterwards only the chosen
 * tile is kept. If every tile is all-default, the first tile is used. dispose releases whichever
 * is still held, either the array or the chosen tile.
 */
package com.luciad.format.raster;

import com.luciad.util.ILcdDisposable;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * A multi tile.
 */
class TLcdMultiTile implements ILcdSubtiledTile, ILcdDisposable {

  /**
   * The set of tiles that this MultiTile is made of.
   */
  ILcdTile[] fTiles;

  /**
   * The first tile in the set that isn't all-default.
   */
  ILcdTile fValidTile;

  /**
   * Creates a MultiTile from the given set of tiles.
   * @param aTiles the set of tiles that this MultiTile is made of.
   */
  public TLcdMultiTile(ILcdTile[] aTiles) {
    fTiles = aTiles;
  }

  public int getType() {
    return findValidTile().getType();
  }

  public int getPixelSize() {
    return findValidTile().getPixelSize();
  }

  public int getHeight() {
    return findValidTile().getHeight();
  }

  public int getWidth() {
    return findValidTile().getWidth();
  }

  public ColorModel getColorModel() {
    return findValidTile().getColorModel();
  }

  public boolean isAllDefault() {
    return findValidTile().isAllDefault();
  }

  public int getSubTileWidth() {
    ILcdTile t = findValidTile();
    // When the chosen tile is not itself subtiled, the whole tile counts as a single subtile, so
    // its full width is returned.
    return (t instanceof ILcdSubtiledTile) ? ((ILcdSubtiledTile) t).getSubTileWidth() : t.getWidth();
  }

  public int getSubTileHeight() {
    ILcdTile t = findValidTile();
    return (t instanceof ILcdSubtiledTile) ? ((ILcdSubtiledTile) t).getSubTileHeight() : t.getHeight();
  }

  public int retrieveValue(int aX, int aY) {
    return findValidTile().retrieveValue(aX, aY);
  }

  public Image createImage() {
    return findValidTile().createImage();
  }

  public Image createImage(ColorModel aColorModel) {
    return findValidTile().createImage(aColorModel);
  }

  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return findValidTile().createImage(aX, aY, aWidth, aHeight);
  }

  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return findValidTile().createImage(aX, aY, aWidth, aHeight, aColorModel);
  }

  private synchronized ILcdTile findValidTile() {
    if (fValidTile == null) {
      // Starting from the first tile means it is kept when every tile is all-default. For example,
      // tiles [default, default, data] yield the third, while [default, default] yield the first.
      fValidTile = fTiles[0];
      for(int i=0; i<fTiles.length; i++) {
        ILcdTile tile = fTiles[i];
        if (!tile.isAllDefault()) {
          fValidTile = tile;
          break;
        }
      }
      // not needed anymore
      fTiles = null;
    }
    return fValidTile;
  }

  public synchronized void dispose() {
    // Before the choice is made, every tile in the array is disposed. After the choice, fTiles is
    // null and only the chosen tile below is disposed.
    if (fTiles != null) {
      for (int i = 0; i < fTiles.length; i++) {
        ILcdTile tile = fTiles[i];
        if (tile instanceof ILcdDisposable) {
          ((ILcdDisposable) tile).dispose();
        }
      }
    }
    if (fValidTile != null) {
      if (fValidTile instanceof ILcdDisposable) {
        ((ILcdDisposable) fValidTile).dispose();
      }
      fValidTile = null;
    }
  }
}
