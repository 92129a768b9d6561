package com.luciad.internal.format.raster;

import com.luciad.format.raster.DecodedRaster;
import com.luciad.format.raster.ImageDecoder;
import com.luciad.format.raster.RasterData;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;

/**
 * Class implements access to a (sub)set of tiles stored in a raster file.
 */
public class TiledRaster implements RasterData, AsyncImageSource, Disposable {
  private final static Logger log = LoggerFactory.getLogger("com.luciad.format.raster");
  private final String fileName;
  private final int level;
  private final int tileWidth;
  private final int tileHeight;
  final int subTileWidth;
  final int subTileHeight;
  private final ILinStreamingTileDecoder decoder;
  private final Buffer2 bufferPool;
  final int defaultValue;
  private final ColorModel colorModel;

  /**
   * A value of -1 marks the type, bit offset and pixel size as unknown until a tile has been read.
   * The getters then force a read of tile (0, 0).
   */
  private int fType = -1;
  private int bitOffset = -1;
  int fPixelSize = -1;
  private boolean sixteenBit = false;
  /**
   * Set by the first failed tile read. From then on fetchTile returns null for every tile without
   * calling the decoder, so retrieveValue yields defaultValue. Only dispose() clears it.
   */
  private boolean allDefault = false;

  /**
   * A two-dimensional cache of (soft) references to TileLoadState instances.
   */
  private final SoftReference[][] tileCache;

  /**
   * Last retrieved buffer of pixel data (soft ref).
   */
  private SoftReference<BufferSegment2> currentTile;

  /**
   * x-offset of the currently cached tile, if applicable (part of that tile cache)
   */
  private int originX;
  
  /**
   * y-offset of the currently cached tile, if applicable (part of that tile cache)
   */
  private int originY;

  /**
   * If true, the decoder is closed when this raster is disposed,
   * if the decoder is a {@link Closeable}.
   */
  private boolean closeDecoder = true;

  public TiledRaster(String aFileName, int aLevel, int aTileWidth, int aTileHeight, int aSubTileWidth, int aSubTileHeight, ILinStreamingTileDecoder aDecoder, Buffer2 aBuffer, int aPixelSize, int aDefaultValue, ColorModel aColorModel) {
    this(aFileName, aLevel, aTileWidth, aTileHeight, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue, aColorModel, aPixelSize == 16); // no way of knowing, so guess from the pixel size
  }

  /**
   * Create class instance.
   * @param aFileName the name of the file that holds pixel data.
   * @param aLevel the (pyramid) level of tiles that will be read.
   * @param aTileWidth full tile width in pixels.
   * @param aTileHeight full tile height in pixels.
   * @param aSubTileWidth width of the part of the tile that will be read.
   * @param aSubTileHeight height of the part of the tile that will be read.
   * @param aDecoder the decoder used to read pixel data. Should be linear streaming.
   * @param aBuffer the buffer pool used to store decoded pixel data.
   * @param aPixelSize the pixel size in bits.
   * @param aDefaultValue a default value for pixels with unknown values.
   * @param aColorModel the color model of the in-memory image retrieved via {@link #createImage},
   *                    and may be null iff {@link #createImage(java.awt.image.ColorModel)} is always called with a non-null color model.
   * @param aSixteenBit if <code>true</code>, the data is treated as 16 bit integer pixels.
   */
  public TiledRaster(String aFileName, int aLevel, int aTileWidth, int aTileHeight, int aSubTileWidth, int aSubTileHeight, ILinStreamingTileDecoder aDecoder, Buffer2 aBuffer, int aPixelSize, int aDefaultValue, ColorModel aColorModel, boolean aSixteenBit) {
    fileName = aFileName;
    level = aLevel;
    tileWidth = aTileWidth;
    tileHeight = aTileHeight;
    subTileWidth = aSubTileWidth;
    subTileHeight = aSubTileHeight;
    decoder = aDecoder;
    bufferPool = aBuffer;
    fPixelSize = aPixelSize;
    defaultValue = aDefaultValue;
    colorModel = aColorModel;
    sixteenBit = aSixteenBit;

    // Rejects non-positive tile sizes and negative sub-tile sizes before they are used to size the
    // tile cache.
    validateDimensions();

    // Create an image with no tiles yet.
    tileCache = new SoftReference[countSubTileRows()][countSubTileColumns()];
  }

  /**
   * Validates the tile resolutions and checks the required arguments for null.
   */
  private void validateDimensions() {
    if (tileWidth <= 0 || tileHeight <= 0) {
      throw new IllegalArgumentException("Invalid tile resolution: " + tileWidth + " x " + tileHeight);
    }

    if (subTileWidth <= 0 || subTileHeight <= 0) {
      throw new IllegalArgumentException("Invalid sub-tile resolution: " + subTileWidth + " x " + subTileHeight);
    }

    checkNotNull(decoder, "TileDecoder");
    checkNotNull(bufferPool, "Buffer");
  }

  private void checkNotNull(Object aObject, String aName) {
    if (aObject == null) {
      throw new NullPointerException(aName + " is null");
    }
  }


  public boolean isCloseDecoder() {
    return closeDecoder;
  }

  public void setCloseDecoder(boolean aCloseDecoder) {
    closeDecoder = aCloseDecoder;
  }

  /**
   * Returns the name of the underlying raster file.
   */
  public String getFileName() {
      return fileName;
  }

  /**
   * Returns the level of this tiled image in its raster file.
   * In most file formats, different (pyramid) levels correspond to the same or
   * almost the same data (or at least a representation of it) with varying resolution.
   */
  public int getLevel() {
      return level;
  }

  /**
   * Returns <code>true</code> iff this tile is treated as 16-bit integer data.
   */
  public boolean isSixteenBit() {
      if (fPixelSize < 0) {
          loadTile(0, 0);
      }
      return sixteenBit;
  }

  @Override
  public int getWidth() {
    return tileWidth;
  }

  @Override
  public int getHeight() {
    return tileHeight;
  }

  @Override
  public int getType() {
    // A negative pixel size means no tile has been read yet. Loading tile (0, 0) fills in the type
    // fields as a side effect.
    if (fPixelSize < 0) {
      loadTile(0, 0);
    }
    // Maps the pixel size to a type code: above 16 bits gives 2, 9 to 16 gives 1, and 8 or fewer
    // gives 0. For example, 24 gives 2, 16 gives 1 and 1 gives 0.
    synchronized (this) {
      return fPixelSize > 16 ? 2 : fPixelSize > 8 ? 1 : 0;
    }
  }

  @Override
  public int getPixelSize() {
    if (fPixelSize < 0) {
      loadTile(0, 0);
    }
    synchronized (this) {
      return fPixelSize;
    }
  }

  public int getBitOffset() {
    if (bitOffset < 0) {
      loadTile(0, 0);
    }
    synchronized (this) {
      return bitOffset;
    }
  }

  @Override
  public ColorModel getColorModel() {
    return colorModel;
  }

  @Override
  public synchronized boolean isAllDefault() {
    if (tileCache == null) {
      loadTile(0, 0);
    }
    return allDefault;
  }

  public ImageDecoder getDecoder() {
    return decoder;
  }

  @Override
  public int getOffsetX() {
    return subTileWidth;
  }

  @Override
  public int getOffsetY() {
    return subTileHeight;
  }

  private int countSubTileRows() {
    // Ceiling division, so a partial sub-tile at the edge still gets a row. For example, height
    // 1000 with sub-tiles of 256 gives (1000 + 255) / 256 = 4.
    return (tileHeight + subTileHeight - 1) / subTileHeight;
  }

  private int countSubTileColumns() {
    return (tileWidth + subTileWidth - 1) / subTileWidth;
  }

  /**
   * Retrieves the data value for pixel at <code>aX</code>, <code>aY</code>.
   *
   * @param aX    x-offset in pixels.
   * @param aY    y-offset in pixels.
   * @return the value of pixel <code>(x, y)</code>, or the default value if its tile can't be read.
   */
  @Override
  public int retrieveValue(int aX, int aY) {
    boolean readMiss;
    int x, y;
    BufferSegment2 segment;
    // The cached tile and its origin are read together under the lock, so a concurrent miss cannot
    // pair one tile with another tile's origin.
    synchronized (this) {
      segment = currentTile != null ? currentTile.get() : null;
      x = aX - originX;
      y = aY - originY;
      // Falls back to a load when the soft reference was cleared, when the pixel lies outside the
      // cached sub-tile, or when the pooled buffer is no longer valid.
      readMiss = !(segment != null && x >= 0 && x < subTileWidth && y >= 0 && y < subTileHeight && segment.isValid());
    }
    if (readMiss) {
      int tx = subTileWidth <= 0 ? 0 : aX / subTileWidth;
      int ty = subTileHeight <= 0 ? 0 : aY / subTileHeight;
      // Loading happens outside the lock, so other threads can still read cached pixels while this
      // one blocks on the decoder.
      segment = loadTile(ty, tx);
      // Null means the read failed, or an earlier failure marked the whole raster as default.
      if (segment == null) {
        return defaultValue;
      }

      synchronized (this) {
        currentTile = new SoftReference<BufferSegment2>(segment);
        originX = subTileWidth <= 0 ? 0 : tx * subTileWidth;
        originY = subTileHeight <= 0 ? 0 : ty * subTileHeight;
      }

      // Equal to aX - originX for the new tile. For example, aX 600 with sub-tiles of 256 gives
      // tile 2, origin 512 and local x 88.
      x = aX % subTileWidth;
      y = aY % subTileHeight;
    }
    BufferSegment2 tile = segment;
    byte[] bytes = tile.asByteBlock().getBytes();
    int offset = tile.getOffset();
    // Row-major pixel index within the sub-tile. The RasterBits readers turn it into a byte or bit
    // position from offset.
    int index = y * subTileWidth + x;
    switch (fPixelSize) {
      case 1:
        return RasterBits.readBit(bytes, offset, index);
      case 8:
        // See if user wants it as signed or not.
        if (sixteenBit) {
          return RasterBits.readInt8(bytes, offset, index);
        } else {
          return RasterBits.readUInt8(bytes, offset, index);
        }
      case 16:
        // See if user wants it as signed or not.
        if (sixteenBit) {
          return RasterBits.readInt16(bytes, offset, index);
        } else {
          return RasterBits.readUInt16(bytes, offset, index);
        }
      case 24:
        // 24 bit values get an opaque alpha component.
        return RasterBits.readInt24(bytes, offset, index) | 0xff000000;
      case 32:
        return RasterBits.readInt32(bytes, offset, index);
      default:
        // Do an expensive read-bit based thing.
        return (int) RasterBits.readBits(bytes, offset, index, fPixelSize);
    }
  }

  /**
   * Fetches a tile, and blocks waiting for the tile to be fetched if necessary.
   * @param aRow the row of the tile to fetch.
   * @param aColumn the column of the tile to fetch.
   * @return a buffer with decoded pixel data, or <code>null</code> if no data is available.
   */
  private BufferSegment2 loadTile(int aRow, int aColumn) {
    return fetchTile(aRow, aColumn, true, null);
  }

  /**
   * Fetches a tile, and optionally waits for it to be fetched.
   * Fetching a tile is done in the following steps, whereby the first two steps are done in synchronized block:
   * - check if a TileLoadState instance is available in the cache and use it
   * - otherwise create one, and set loading to true.
   * - if loading is true, await the TileLoadState loading if the tile is not complete yet or call synchronously open raster otherwise.
   *
   * @param aSynchronous if <code>true</code> the call only returns when the tile is loaded.
   * @param aListener a listener to be notified when the image operation completes. May be <code>null</code>.
   * @return the tile, or <code>null</code> if only an asynchronous request was submitted
   *         or the tile could not be read.
   */
  final BufferSegment2 fetchTile(int aRow, int aColumn, boolean aSynchronous, ImageLoadListener aListener) {
    // Loops only after waiting on another thread's load. The state is then checked again, since
    // that load may have produced an incomplete tile or none.
    while (true) {
      boolean cached = false;
      BufferSegment2 segment = null;
      boolean startLoading = false;
      TileLoadState tileLoadState = null;
      synchronized (this) {
        if (allDefault) {
          cached = true;
          segment = null;
        } else {
          // Entries are soft references, so a cleared entry is treated as missing and replaced.
          SoftReference ref = tileCache[aRow][aColumn];

          tileLoadState = ref != null ? (TileLoadState)ref.get() : null;
          if (tileLoadState == null) {
            tileLoadState = new TileLoadState();
            tileCache[aRow][aColumn] = new SoftReference<TileLoadState>(tileLoadState);
          }

          // An invalid or incomplete tile is loaded again, unless another thread is already
          // loading it.
          if (tileLoadState.isValid() && tileLoadState.isComplete()) {
            cached = true;
            segment = tileLoadState.getTile();
          } else if (tileLoadState.isLoading()) {
            startLoading = false;
          } else {
            // Marks the state as loading while still holding the lock, so exactly one thread reads
            // this tile and the others wait on it.
            tileLoadState.startLoading();
            startLoading = true;
          }
        }
      }
      if (cached) {
        // Cached and all-default results both count as finished for the listener.
        if (aListener != null) {
          aListener.onFinish();
        }
        return segment;
      } else if (startLoading) {
        DecodedRaster tile = null;
        BufferSegment2 decodedSegment;
        TileRequestGroup group;
        // The group expects one completion, so that afterwards allDone() tells whether the decoder
        // already finished the tile.
        group = (aListener != null) ? new TileRequestGroup(aListener, 1) : null;
        try {
          tile = readTile(aRow, aColumn, aSynchronous, group);
        } finally {
          // Runs in finally so that waiting threads are always released, even when reading throws.
          decodedSegment = (tile != null) ? tile.getMetadata() : null;
          // A tile read with a listener is cached as complete only if the listener has already
          // seen onFinish. Otherwise the next fetch reads it again.
          tileLoadState.finishLoading(decodedSegment, group == null || group.allDone());
          if (group != null) {
            // The group reports to the caller's listener only after the load state has been
            // updated.
            group.finish();
          }
        }
        return decodedSegment;
      } else {
        try {
          tileLoadState.await(); 
        } catch (InterruptedException e) {
          // Restores the interrupt flag and gives up. The caller gets null, just as for an
          // unreadable tile.
          Thread.currentThread().interrupt();
          return null;
        }
      }
    }
  }

  private static final Font labelFont = new Font("Arial Narrow", Font.BOLD, 16);
  private static final Color[] tileColors = {Color.red, Color.cyan, Color.green, Color.orange, Color.pink, Color.yellow, Color.magenta};

  private BufferSegment2 createDebugTile(BufferSegment2 decodedBuffer, boolean wasCached, boolean failed, int row, int col) {
    int imageWidth = Math.min(subTileWidth, tileWidth - col * subTileWidth);
    int imageHeight = Math.min(subTileHeight, tileHeight - row * subTileHeight);

    int imgComponents = 4;
    int imgType = BufferedImage.TYPE_4BYTE_ABGR;
    int imgSize = subTileWidth * subTileHeight;
    int pixelSize = (fPixelSize == -1) ? imgComponents : fPixelSize / 8;

    BufferedImage decodedImage = null;
    if (decodedBuffer != null) {
      decodedImage = new BufferedImage(subTileWidth, subTileHeight, imgType);
      convertPixels(decodedBuffer.asByteBlock().getBytes(), decodedBuffer.getOffset(), pixelSize,
                    ((DataBufferByte)decodedImage.getRaster().getDataBuffer()).getData(), 0, imgComponents,
                    imgSize);
    }

    BufferedImage img = new BufferedImage(subTileWidth, subTileHeight, imgType);
    Graphics2D g = img.createGraphics();
    if (decodedImage != null) {
      g.drawImage(decodedImage, 0, 0, null);
    }
    Color c = tileColors[level % tileColors.length];
    g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
    g.fillRect(0, 0, subTileWidth, subTileHeight);
    g.setColor(Color.black);
    g.drawRect(1, 1, imageWidth - 2, imageHeight - 2);
    g.setFont(labelFont);
    String str = "L" + level + ":" + row + "," + col;
    g.drawString(str, 10, 20);
    if (wasCached) {
      g.drawString("C", 10, 40);
    }
    else if (failed) {
      g.drawString("N", 20, 40);
    }
    g.dispose();

    BufferSegment2 seg = bufferPool.createBuffer(imgSize * pixelSize);
    convertPixels(((DataBufferByte)img.getRaster().getDataBuffer()).getData(), 0, imgComponents,
                  seg.asByteBlock().getBytes(), seg.getOffset(), pixelSize,
                  imgSize);
    return seg;
  }

  private void convertPixels(byte[] srcData, int srcOffset, int srcComponents, byte[] dstData, int dstOffset, int dstComponents, int pixelCount) {
    if (srcComponents == dstComponents) {
      System.arraycopy(srcData, srcOffset, dstData, dstOffset, pixelCount * srcComponents);
    } else if ((dstComponents == 4) && (srcComponents == 3)) {
      for (int i = 0; i < pixelCount; i++) {
        dstData[dstOffset + (i * 4) + 0] = (byte)255;
        dstData[dstOffset + (i * 4) + 1] = srcData[srcOffset + (i * 3) + 2];
        dstData[dstOffset + (i * 4) + 2] = srcData[srcOffset + (i * 3) + 1];
        dstData[dstOffset + (i * 4) + 3] = srcData[srcOffset + (i * 3) + 0];
      }
    } else if ((dstComponents == 3) && (srcComponents == 4)) {
      for (int i = 0; i < pixelCount; i++) {
        dstData[dstOffset + (i * 3) + 0] = srcData[srcOffset + (i * 4) + 3];
        dstData[dstOffset + (i * 3) + 1] = srcData[srcOffset + (i * 4) + 2];
        dstData[dstOffset + (i * 3) + 2] = srcData[srcOffset + (i * 4) + 1];
      }
    } else {
      throw new UnsupportedOperationException("Cannot convert between " + srcComponents + " and " + dstComponents + " color components");
    }
  }

  /**
   * Reads a tile from disk.
   *
   * @param row the row number
   * @param column the column number
   * @param aSynchronous if <code>true</code>, the call may block doing IO-operations
   * @param aListener a listener that is notified when, and if, the tile completes loading
   * @return the image, or null if it cannot be loaded for any reason.
   */
  private DecodedRaster readTile(int row, int column, boolean aSynchronous, ImageLoadListener aListener) {
    try {
      long deltatime = 0;
      if (log.isTraceEnabled()) {
        log.trace("Reading tile (" + row + ", " + column + ") from [" + fileName + "]");
        deltatime = System.currentTimeMillis();
      }
      DecodedRaster tile = decodeTile(row, column, aSynchronous, aListener);
      if (log.isTraceEnabled()) {
        deltatime = System.currentTimeMillis() - deltatime;
      }

      // Cache type information for later retrieval.
      synchronized (this) {
        // The signed flag is derived from the decoded pixel size only while no positive pixel size
        // is known. A positive size from the constructor keeps the flag set there.
        if (fPixelSize <= 0) {
          sixteenBit = (tile.getPixelSize() == 16);
        }
        // Every successful read overwrites the cached type, pixel size and bit offset with the
        // decoded tile's values.
        fType = tile.getType();
        fPixelSize = tile.getPixelSize();
        bitOffset = tile.getBitOffset();
      }

      if (log.isTraceEnabled()) {
        log.trace("Tile: " + tileWidth + "x" + tileHeight + ", subtile: " + subTileWidth + "x" + subTileHeight +
          ", " + fPixelSize + " bits/pixel, decoded in " + deltatime + " ms");
      }
      return tile;
    } catch (ApplicationException aE) {
      // Loading image failed.
      if (log.isDebugEnabled()) {
        log.debug("Can't read tile (" + row + ", " + column + ") from [" + fileName + "]", this, aE);
      }
    } catch (RuntimeException aE) {
      if (log.isWarnEnabled()) {
        log.warn("Failed reading tile (" + row + ", " + column + ") from [" + fileName + "]", this, aE);
      }
    }

    // No sense in trying the read operation again: cache
    synchronized (this) {
      allDefault = true;
    }

    return null;
  }

  private DecodedRaster decodeTile(int row, int column, boolean aSynchronous, ImageLoadListener aListener) throws ApplicationException {
    // Only the asynchronous path with a listener hands the listener to the decoder. Otherwise the
    // decoder call blocks, and the listener is told it finished right away.
    if (!aSynchronous && aListener != null) {
      return decoder.openRaster(fileName, level, subTileWidth, subTileHeight, row, column, bufferPool, aListener);
    } else {
      DecodedRaster decodedRaster = decoder.openRaster(fileName, level, subTileWidth, subTileHeight, row, column, bufferPool);
      if (aListener != null) {
        aListener.onFinish();
      }
      return decodedRaster;
    }
  }

  /**
   * @see #createImage(java.awt.image.ColorModel)
   */
  @Override
  public Image createImage() {
    return createImage(colorModel);
  }

  /**
   * Creates an image covering this whole tile.
   * @param aColorModel      the color model of the resulting image, may be null iff this tiled image was created with a non-null color model.
   * @return Image the reconstructed image
   */
  @Override
  public Image createImage(ColorModel aColorModel) {
    return createImage(0, 0, getWidth(), getHeight(), aColorModel);
  }

  /**
   * @see #createImage(int, int, int, int, java.awt.image.ColorModel)
   */
  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return createImage(aX, aY, aWidth, aHeight, null);
  }

  /**
   * Creates an image for a rectangular subset of this tiled image, with respect to a specific color model.
   * @param aX      the X offset of this image, related to the entire tile.
   * @param aY      the Y offset, related to the entire tile.
   * @param aWidth  the width of pixel region that must be rendered.
   * @param aHeight the height of pixel region that must be rendered
   * @param aColorModel      the color model of the resulting image, may be null iff this tiled image was created with a non-null color model.
   * @return        the image object that was created.
   */
  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    // A null color model falls back to the one given at construction.
    ColorModel model = aColorModel != null ? aColorModel : getColorModel();
    return Toolkit.getDefaultToolkit().createImage(new RasterTileImage(this, aX, aY, aWidth, aHeight, model));
  }

  /**
   * Same as the method of the same name, except a listener is notified when the image operation completes.
   * @param aListener a listener to be notified when the image is loaded.
   */
  @Override
  public Image createImageAsync(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel, ImageLoadListener aListener) {
    ColorModel model = aColorModel != null ? aColorModel : getColorModel();
    return Toolkit.getDefaultToolkit().createImage(new RasterTileImage(this, aX, aY, aWidth, aHeight, model, false, aListener));
  }

  @Override
  public synchronized void dispose() {
    // Resets the failure flag and drops every cached tile and the current tile, so nothing read
    // before disposal is served.
    allDefault = false;
    currentTile = null;
    for (SoftReference[] cacheRow : tileCache) {
      Arrays.fill(cacheRow, null);
    }
    // The decoder is closed only when closeDecoder is set. A failure to close is logged at debug
    // level and otherwise ignored.
    if (closeDecoder) {
      ImageDecoder decoder = getDecoder();
      if (decoder instanceof Closeable) {
        try {
          ((Closeable) decoder).close();
        } catch (IOException e) {
          if (log.isDebugEnabled()) {
            log.debug("Error while closing tile decoder: " + decoder, e);
          }
        }
      }
    }
  }
}
