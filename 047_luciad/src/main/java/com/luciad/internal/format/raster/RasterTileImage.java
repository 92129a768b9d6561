/*
 * Feeds pixel tiles for a rectangle of a TiledRaster to the image producer base, taking tile size,
 * default value and pixel size from the raster. With a listener, each produceImage run gets a
 * fresh TileRequestGroup that counts every getTile call and reports to the listener when the run
 * ends. The synchronous flag decides whether fetches block.
 */
package com.luciad.internal.format.raster;

import com.luciad.util.BufferSegment2;

import java.awt.image.ColorModel;

/**
 * Image producer that reads its pixel data from the tiles of a TiledRaster.
 */
class RasterTileImage extends RasterImageProducer {

  private final boolean synchronous;
  private final ImageLoadListener listener;
  private TileRequestGroup requestGroup;

  final TiledRaster owner;

  public RasterTileImage(TiledRaster aOwner, int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    this(aOwner, aX, aY, aWidth, aHeight, aColorModel, true, null);
  }

  public RasterTileImage(TiledRaster aOwner, int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel, boolean aSynchronous, ImageLoadListener aListener) {
    super(aX, aY, aWidth, aHeight, aColorModel);
    owner = aOwner;
    synchronous = aSynchronous;
    listener = aListener;

    setTileWidth(aOwner.subTileWidth);
    setTileHeight(aOwner.subTileHeight);

    setDefaultValue(aOwner.defaultValue);
    setPixelSize(aOwner.fPixelSize);
  }

  @Override
  protected void produceImage() {
    requestGroup = listener != null ? new TileRequestGroup(listener, 0) : null;
    super.produceImage();
    if (requestGroup != null) {
      requestGroup.finish();
    }
  }

  @Override
  protected BufferSegment2 getTile(int row, int col) {
    if (requestGroup != null) {
      // The tile is counted before fetchTile is called, because fetchTile may report a cache hit
      // to the group straight away.
      requestGroup.incrementExpected();
    }
    return owner.fetchTile(row, col, synchronous, requestGroup);
  }
}
