/*
 * Serves mosaic tiles of one coverage level as images. Each requested tile is read synchronously
 * from the coverage into an in-memory byte sink, decoded with the tile data codec, color converted
 * if needed, and wrapped as a mosaic tile. The codec must decode to a RenderedImage or to a
 * RenderedImage array; in the array case a page index picks one image. Whether tiles need color
 * conversion to the configured band semantics is decided once, from the first decoded tile, and
 * kept in an atomic field shared by all threads. Read and decode failures are logged and yield a
 * null tile.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.core.io.TLinByteBufferWritableByteChannel;
import com.luciad.internal.fusion.core.raster.ILinMultiPageRasterTileDataCodec;
import com.luciad.internal.fusion.tilestore.TLinBlockingReadCallback;
import com.luciad.internal.imaging.image.ALinCachedImageMosaic;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.io.TLinByteBufferSeekableStream;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

class CoverageImageMosaic extends ALinCachedImageMosaic {
  /**
   * Used both as the page value meaning "single-image codec, no page" and as the "not yet decided"
   * state of colorConversionState.
   */
  private static final int NO_PAGE_INDEX = -1;
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALfnCoverage.class);

  /**
   * NO and YES are the two settled values of colorConversionState.
   */
  private static final int NO = 0;
  private static final int YES = 1;

  private final ALfnCoverage coverage;
  private final int level;
  private final ILcdEarthTileDataCodec tileDataCodec;
  private final TLinTileGrid tileGrid;
  /**
   * Starts undecided (-1) and is settled to NO or YES by the first tile passed to toMosaicTile;
   * every later tile reuses that decision.
   */
  private final AtomicInteger colorConversionState = new AtomicInteger(NO_PAGE_INDEX);
  private final int page;
  private final int numPages;

  protected CoverageImageMosaic(ALcdImageMosaic.Configuration aConfiguration, ALfnCoverage aCoverage, int aLevel, ILcdEarthTileDataCodec aTileDataCodec, TLinTileGrid aTileGrid, int aPage, int aNumPages) {
    super(aConfiguration);

    // Precondition: the decoded tile format must be a RenderedImage or a RenderedImage array,
    // otherwise construction fails.
    if (!(RenderedImage.class.isAssignableFrom(aTileDataCodec.getDecodedTileFormat().getFormatClass()) ||
            RenderedImage[].class.isAssignableFrom(aTileDataCodec.getDecodedTileFormat().getFormatClass()))) {
      throw new IllegalArgumentException("Tile data codec is not suited for use with new imaging framework: " + aTileDataCodec);
    }
    coverage = aCoverage;
    level = aLevel;
    tileDataCodec = aTileDataCodec;
    tileGrid = aTileGrid;
    // A single-image codec always gets no page. An array codec gets the requested page, and a
    // requested -1 becomes page 0: aPage -1 gives page 0, aPage 2 gives page 2.
    page = RenderedImage.class.isAssignableFrom(aTileDataCodec.getDecodedTileFormat().getFormatClass()) ?
           NO_PAGE_INDEX : aPage == NO_PAGE_INDEX ? 0 : aPage;
    numPages = aNumPages;
  }

  @Override
  protected ALcdBasicImage getTileImpl(long aTileX, long aTileY) {
    // The coordinates take the level first, then the row (Y), then the column (X).
    TLfnTileCoordinates coordinates = TLinTileCoordinatesUtil.getInstance(level, aTileY, aTileX);
    TLinByteBufferWritableByteChannel sink = new TLinByteBufferWritableByteChannel();
    TLinBlockingReadCallback callback = new TLinBlockingReadCallback();

    // The read reports its outcome through the callback, which the next step blocks on.
    coverage.getTile(coordinates, -1L, sink, null, callback);

    final ALfnTileStore.ReadResult result;
    try {
      result = callback.awaitResult();
    } catch (Throwable t) {
      // A RejectedExecutionException is logged only when debug logging is on; any other failure is
      // always logged. Trace level adds the stack trace, otherwise only the message is logged.
      boolean log = LOGGER.isDebugEnabled() || !(t instanceof RejectedExecutionException);
      if (log) {
        if (LOGGER.isTraceEnabled()) {
          LOGGER.warn("Failed to get tile: " + coordinates + " of coverage: " + coverage, t);
        } else {
          LOGGER.warn("Failed to get tile: " + coordinates + " of coverage: " + coverage + " because: " + t.getMessage());
        }
      }
      return null;
    }
    // Only FOUND can produce a tile. NOT_MODIFIED is logged as unexpected, and any other code
    // falls through to return null without logging.
    switch (result.getCode()) {
      case FOUND:
        try {
          // The sink is closed before its buffers are wrapped in a seekable stream for decoding.
          sink.close();

          TLinByteBufferSeekableStream seekableStream = new TLinByteBufferSeekableStream(sink.toByteBuffers());

          RenderedImage image;
          // A page index is set only for array codecs, so the multi-page codec cast is reached
          // only in that case.
          if (page != NO_PAGE_INDEX) {
            image = ((ILinMultiPageRasterTileDataCodec) tileDataCodec).decodeTileData(seekableStream, page, numPages);
          } else {
            image = (RenderedImage) tileDataCodec.decodeTileData(seekableStream);
          }
          // If the codec yields no image, the method falls through to return null.
          if (image != null) {
            return toMosaicTile(image, aTileX, aTileY);
          }
        } catch (IOException e) {
          if (LOGGER.isTraceEnabled()) {
            LOGGER.warn("Failed to decode tile: " + coordinates + " of coverage: " + coverage, e);
          } else {
            LOGGER.warn("Failed to decode tile: " + coordinates + " of coverage: " + coverage + " because: " + e.getMessage());
          }
        }
        break;
      case NOT_MODIFIED:
        LOGGER.warn("Getting tile: " + coordinates + " of coverage: " + coverage + " had an unexpected result: " + result.getCode());
        break;
    }
    return null;
  }

  private ALcdBasicImage toMosaicTile(RenderedImage aRenderedImage, long aTileX, long aTileY) {
    int needsColorConversion = colorConversionState.get();
    if (needsColorConversion == NO_PAGE_INDEX) {
      List<ALcdBandSemantics> expectedBandSemantics = getConfiguration().getSemantics();

      needsColorConversion = needsColorConversion(aRenderedImage, expectedBandSemantics) ? YES : NO;
      // Concurrent first tiles may compute the decision at the same time; compareAndSet keeps only
      // the first value written, and the re-read makes every thread act on that stored value.
      colorConversionState.compareAndSet(NO_PAGE_INDEX, needsColorConversion);

      needsColorConversion = colorConversionState.get();
    }

    if (needsColorConversion == YES) {
      // The tile is converted to the color model derived from the configured band semantics.
      aRenderedImage = TLinImageOperatorUtil.colorConvert(aRenderedImage, TLinImageSemanticsUtil.getColorModel(getConfiguration().getSemantics()));
    }

    return createMosaicTile(aTileX, aTileY, aRenderedImage);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    CoverageImageMosaic that = (CoverageImageMosaic) aObject;

    if (level != that.level) {
      return false;
    }
    if (!coverage.equals(that.coverage)) {
      return false;
    }
    if (!tileDataCodec.equals(that.tileDataCodec)) {
      return false;
    }
    if (!tileGrid.equals(that.tileGrid)) {
      return false;
    }
    return colorConversionState.equals(that.colorConversionState);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + coverage.hashCode();
    result = 31 * result + level;
    result = 31 * result + tileDataCodec.hashCode();
    result = 31 * result + tileGrid.hashCode();
    result = 31 * result + colorConversionState.hashCode();
    return result;
  }

  /**
   * Conversion is needed only when the configured semantics yield a color model and the tile has a
   * real, supported color model. In that case the semantics derived from the tile's color model
   * are compared with the expected ones, and any difference means the tile is converted.
   */
  private static boolean needsColorConversion(RenderedImage aImage, List<ALcdBandSemantics> aExpectedBandSemantics) {
    ColorModel colorModel = aImage.getColorModel();
    ColorModel expectedColorModel = TLinImageSemanticsUtil.getColorModelOrNull(aExpectedBandSemantics);
    if (expectedColorModel == null) {
      return false;
    }

    if (colorModel == null || TLinImageSemanticsUtil.isFakeColorModel(colorModel) || !TLinImageSemanticsUtil.isSupportedColorModel(colorModel)) {
      return false;
    }

    List<ALcdBandSemantics> actualSemantics = TLcdBandColorSemanticsBuilder.newBuilder().colorModel(colorModel).buildSemantics();
    return !actualSemantics.equals(aExpectedBandSemantics);
  }
}
