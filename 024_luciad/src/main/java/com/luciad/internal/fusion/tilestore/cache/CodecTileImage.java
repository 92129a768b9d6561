/*
 * Supplies image tiles for one level of a tile channel store by fetching each tile's encoded bytes
 * into an in-memory buffer, decoding them with a tile data codec and wrapping the result as a tile
 * of the superclass image. fetchTile drives this path: it asks the store for the tile
 * asynchronously, blocks on the result, decodes on FOUND and passes the image to convertImage.
 * Whether decoded images need color-model conversion to match the image's band semantics is
 * decided from the first decoded image and then kept in an atomic flag that every later fetch
 * reads. Fetch and decode failures are logged and yield a null tile instead of an exception.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.internal.fusion.core.TileCoordinates;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

class CodecTileImage extends com.luciad.internal.imaging.image.AbstractTileImage {

  /**
   * These three values are the states of decodeState: not yet decided, no conversion needed,
   * conversion needed.
   */
  private static final int UNKNOWN = -1;
  private static final int NO = 0;
  private static final int YES = 1;
  private static final com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(TileChannelStore.class);

  private final TileChannelStore coverage;
  private final int level;
  private final com.luciad.earth.tile.codec.TileDataCodec codec;
  private final com.luciad.internal.earth.grid.TileGrid grid;
  /**
   * Starts UNKNOWN and is moved to YES or NO at most once, through compareAndSet in convertImage.
   */
  private final AtomicInteger decodeState = new AtomicInteger(UNKNOWN);
  private final int bandIndex;
  private final int bandCount;

  protected CodecTileImage(com.luciad.raster.ImageDataSource aDataSource, // NOSONAR
                           TileChannelStore coverage,
                           int level,
                           com.luciad.earth.tile.codec.TileDataCodec codec,
                           com.luciad.internal.earth.grid.TileGrid grid,
                           int bandIndex,
                           int bandCount) {
    super(aDataSource);
    // Accepts only codecs whose data type is a single RenderedImage or an array of them, because
    // fetchTile casts decoded results to RenderedImage.
    if (!RenderedImage.class.isAssignableFrom(codec.getDataType().getInstanceClass()) && !RenderedImage[].class.isAssignableFrom(codec.getDataType().getInstanceClass())) {
      throw new IllegalArgumentException("Tile data codec is not suited for use with new imaging framework: " + codec);
    }
    this.coverage = coverage;
    this.level = level;
    this.codec = codec;
    this.grid = grid;
    // Single-image codecs do not select bands; multi-band codecs default to the first band
    this.bandIndex = RenderedImage.class.isAssignableFrom(codec.getDataType().getInstanceClass()) ? -1 : bandIndex != -1 ? bandIndex : 0;
    this.bandCount = bandCount;
  }

  @Override
  protected com.luciad.raster.ImageTile fetchTile(long aLevelColumn, long aLevelRow) { // NOSONAR
    // The coordinate is built as level, row, column, while this method receives the column first.
    com.luciad.fusion.tile.TileCoordinate key = TileCoordinates.create(level, aLevelRow, aLevelColumn);
    com.luciad.internal.fusion.core.buffer.BufferOutputStream buffer = new com.luciad.internal.fusion.core.buffer.BufferOutputStream();
    com.luciad.internal.fusion.tilestore.TileFuture aFuture = new com.luciad.internal.fusion.tilestore.TileFuture();
    // The store fills the buffer and reports completion through the future, which awaitResult
    // blocks on.
    coverage.writeTile(key, -1L, buffer, null, aFuture);
    GetResult getResult;
    try {
      getResult = aFuture.awaitResult();
    } catch (Throwable e) {
      // A RejectedExecutionException is logged only when debug logging is on; other failures are
      // always logged, with the stack trace only at trace level.
      boolean logExpected = LOG.isDebugEnabled() || !(e instanceof RejectedExecutionException); // NOSONAR
      if (logExpected) {
        if (LOG.isTraceEnabled()) {
          LOG.warn("Failed to get tile: " + key + " of coverage: " + coverage, e);
        } else {
          LOG.warn("Failed to get tile: " + key + " of coverage: " + coverage + " because: " + e.getMessage());
        }
      }
      // Any failure while waiting makes the tile missing rather than propagating.
      return null;
    }
    switch (getResult.getCode()) {
      case FOUND: {
        try {
          buffer.close();
          com.luciad.internal.io.BufferInputStream inputStream = new com.luciad.internal.io.BufferInputStream(buffer.getBuffer());
          RenderedImage image;
          // A bandIndex other than -1 means the codec produces image arrays, so it is cast to
          // BandTileDataCodec to decode only the selected band out of bandCount.
          if (bandIndex != -1) {
            image = ((com.luciad.internal.fusion.core.codec.BandTileDataCodec) codec).decode(inputStream, bandIndex, bandCount);
          } else {
            image = (RenderedImage) codec.decode(inputStream);
          }
          // A null decoded image, like any result code not handled below, ends in the final return
          // null.
          if (image != null) {
            return convertImage(image, aLevelColumn, aLevelRow);
          }
          break;
        } catch (IOException e) {
          if (LOG.isTraceEnabled()) {
            LOG.warn("Failed to decode tile: " + key + " of coverage: " + coverage, e);
          } else {
            LOG.warn("Failed to decode tile: " + key + " of coverage: " + coverage + " because: " + e.getMessage());
          }
        }
        break;
      }
      case NOT_MODIFIED: {
        // This result is only logged; no tile is produced.
        LOG.warn("Getting tile: " + key + " of coverage: " + coverage + " had an unexpected result: " + getResult.getCode());
        break;
      }
    }
    return null;
  }

  private com.luciad.raster.ImageTile convertImage(RenderedImage aImage, long aLevelColumn, long aLevelRow) {
    // Concurrent first calls may each compute the decision, but compareAndSet keeps only the first
    // stored value and the re-read makes every caller use it.
    int state = decodeState.get();
    if (state == UNKNOWN) {
      boolean convertRequired = isConversionRequired(aImage, getSemantics().getBands());
      decodeState.compareAndSet(UNKNOWN, convertRequired ? YES : NO);
      state = decodeState.get();
    }
    RenderedImage theImage = state == YES ?
        com.luciad.internal.imaging.ops.convert.ImageConverter.convert(aImage, com.luciad.internal.imaging.util.ColorModels.createColorModel(getSemantics().getBands())) :
        aImage;
    return createTile(aLevelColumn, aLevelRow, theImage);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    CodecTileImage that = (CodecTileImage) o;

    if (level != that.level) {
      return false;
    }
    if (!coverage.equals(that.coverage)) {
      return false;
    }
    if (!codec.equals(that.codec)) {
      return false;
    }
    if (!grid.equals(that.grid)) {
      return false;
    }
    return decodeState.equals(that.decodeState);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + coverage.hashCode();
    result = 31 * result + level;
    result = 31 * result + codec.hashCode();
    result = 31 * result + grid.hashCode();
    result = 31 * result + decodeState.hashCode();
    return result;
  }

  /**
   * Returns true only when a color model exists for the desired bands and the image's model is
   * present, not directly usable, supported, and implies different bands; a supported model whose
   * bands equal the desired list returns false.
   */
  private static boolean isConversionRequired(RenderedImage aImage, List<com.luciad.raster.Band> aDesiredBands) {
    ColorModel cm = aImage.getColorModel();
    if (com.luciad.internal.imaging.util.ColorModels.findColorModel(aDesiredBands) == null) {
      return false;
    }
    if (cm == null || com.luciad.internal.imaging.util.ColorModels.isDirectlyUsable(cm)) {
      return false;
    }
    if (!com.luciad.internal.imaging.util.ColorModels.isSupported(cm)) {
      // Unsupported color model
      return false;
    }
    com.luciad.raster.ImageSemantics source = com.luciad.raster.ImageSemantics.create().withColorModel(cm);
    return !source.getBands().equals(aDesiredBands);
  }
}
