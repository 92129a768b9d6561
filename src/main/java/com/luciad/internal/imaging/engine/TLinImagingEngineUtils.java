package com.luciad.internal.imaging.engine;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods to support the image engine implementation. This class is
 * not part of the public API and may change without notice.
 */
public class TLinImagingEngineUtils {

  /**
   * Only static methods; not meant to be instantiated.
   */
  private TLinImagingEngineUtils() {
  }

  /**
   * Returns the keys of the {@link TLinMosaicTileImage}'s that are overlapping a specified ROI.
   * If possible it is preferred to return the specified aImage.
   *
   * @param aImage the {@link TLinMosaicTileImage}.
   * @param aROI   the ROI to intersect.
   * @return the keys of the {@link TLinMosaicTileImage}'s that are intersecting the specified ROI.
   */
  public static List<TLinMosaicTileImageKey> getOverlappingTiles(TLinMosaicTileImage aImage, Rectangle aROI) {
    // create a multilevel mosaic file that contains the aImage as a tile
    ALcdMultilevelImageMosaic multilevelImageMosaic = aImage.getMultilevelImageMosaic();
    if (multilevelImageMosaic == null) {
      // An image that is not already part of a multilevel mosaic is wrapped into one, so every key
      // can refer to a mosaic.
      multilevelImageMosaic = TLinMultilevelImageMosaic.create(aImage.getImage());
    }

    // If the ROI lies entirely inside this tile, only the tile itself is returned, so the geo
    // conversion below is skipped.
    if (TLinImageOperatorUtil.contains(aImage, aROI)) {
      return Collections.singletonList(
          new TLinMosaicTileImageKey(
              multilevelImageMosaic,
              aImage.getLevel(),
              aImage.getTileX(),
              aImage.getTileY()
          )
      );
    }

    // Iterate over neighbouring tiles
    ArrayList<TLinMosaicTileImageKey> images = new ArrayList<TLinMosaicTileImageKey>(9);

    // we need the properties of the mosaic:
    // bounds
    int level = aImage.getLevel();

    ALcdImageMosaic mosaic = multilevelImageMosaic.getLevel(level);

    // The ROI is converted to geo bounds so it can be compared with the mosaic grid, which is
    // expressed in geo units.
    ILcd2DEditableBounds bounds = TLinImageOperatorUtil.getGeoBounds(aImage, aROI);
    ILcdPoint lowerLeft = bounds.getLocation();
    ILcd2DEditablePoint upperRight = lowerLeft.cloneAs2DEditablePoint();
    upperRight.translate2D(bounds.getWidth(), bounds.getHeight());

    // we need tileX and tileY index of the tile containing these new points:
    // First, convert the bounds into units of the mosaic (rows and columns)
    ALcdImageMosaic.Configuration mosaicConfig = mosaic.getConfiguration();

    // Tile size in geo units. Example: bounds 100 wide with 4 columns gives colW = 25, so an X of
    // 60 past the origin gives relX = 2.4, which is column 2.
    double colW = mosaic.getBounds().getWidth() / mosaicConfig.getColumnCount();
    double rowH = mosaic.getBounds().getHeight() / mosaicConfig.getRowCount();

    double relX0 = (lowerLeft.getX() - mosaic.getBounds().getLocation().getX()) / colW;
    double relY0 = (lowerLeft.getY() - mosaic.getBounds().getLocation().getY()) / rowH;

    double relX1 = (upperRight.getX() - mosaic.getBounds().getLocation().getX()) / colW;
    double relY1 = (upperRight.getY() - mosaic.getBounds().getLocation().getY()) / rowH;

    // The defaults cover only this tile. Each side is widened below only when the ROI extends past
    // that edge of the image.
    long tx0 = aImage.getTileX();
    long ty0 = aImage.getTileY();

    long tx1 = aImage.getTileX() + 1;
    long ty1 = aImage.getTileY() + 1;

    // we have already handled the case where the aROI does not intersect fully with neighbouring tiles.

    // in other cases, we need to clamp the start or end indices
    if (aROI.x < 0) {
      // Floor takes the column that contains the left edge. The clamp keeps the index inside the
      // grid when the ROI extends past the mosaic.
      tx0 = (long) Math.floor(relX0);
      tx0 = TLinMath.clamp(tx0, 0, mosaicConfig.getColumnCount() - 1);
    }

    ALcdBasicImage.Configuration imageConfig = aImage.getConfiguration();

    if (aROI.x + aROI.width > imageConfig.getWidth()) {
      // Ceil makes the exclusive end include a partly covered column. The upper clamp limit is the
      // column count, not count - 1, because the end is exclusive.
      tx1 = (long) Math.ceil(relX1);
      tx1 = TLinMath.clamp(tx1, 0, mosaicConfig.getColumnCount());
    }

    // For rows the geo Y axis runs opposite to pixel rows: a ROI extending above the image
    // (negative y) reaches rows with a higher geo Y, so the end index ty1 grows, not the start.
    if (aROI.y < 0) {
      ty1 = (long) Math.ceil(relY1);
      ty1 = TLinMath.clamp(ty1, 0, mosaicConfig.getRowCount());
    }

    // A ROI extending below the image reaches lower geo Y, so the start row ty0 moves down instead
    // of the end row.
    if (aROI.y + aROI.height > imageConfig.getHeight()) {
      ty0 = (long) Math.floor(relY0);
      ty0 = TLinMath.clamp(ty0, 0, mosaicConfig.getRowCount() - 1);
    }

    // The end column lying left of the start column means the geo bounds cross the mosaic's right
    // edge and continue from column 0. Equal relative X values with a non-zero width mean the ROI
    // spans the full mosaic width exactly once.
    boolean wrapX = relX1 < relX0 || (relX1 == relX0 && bounds.getWidth() > 0);

    for (long y = ty0; y < ty1; y++) {
      if (wrapX) {
        long tileCountX = mosaicConfig.getColumnCount();
        // With tx1 < tx0 the columns run from tx0 to the last column and then wrap to tx1.
        // Example: 8 columns, tx0 = 6, tx1 = 2 gives 8 - 6 + 2 = 4 tiles: 6, 7, 0, 1. Otherwise
        // every column is visited once, starting at tx0.
        long count = tx1 < tx0 ?
                     tileCountX - tx0 + tx1 :
                     tileCountX;

        for (long x = tx0; x < tx0 + count; x++) {
          // The modulo maps indices past the last column back to the start of the row.
          images.add(new TLinMosaicTileImageKey(multilevelImageMosaic, level, x % tileCountX, y));
        }
      } else {
        for (long x = tx0; x < tx1; x++) {
          images.add(new TLinMosaicTileImageKey(multilevelImageMosaic, level, x, y));
        }
      }
    }

    return images;
  }

  /**
   * Computes the pixel offset of <code>aFromImage</code> to <code>aToImage</code>.
   *
   * @param aFromImage The image for which the pixel offset should be computed.
   * @param aToImage A composite image.
   * @return The pixel offset of <code>aFromImage</code> to <code>aToImage</code>.
   */
  public static Point getPixelOffset(ALcdBasicImage aFromImage, ALcdBasicImage aToImage) {
    ALcdBasicImage.Configuration fromConfig = aFromImage.getConfiguration();
    ILcdBounds bounds = fromConfig.getBounds();
    ILcdBounds compositeBounds = aToImage.getBounds();

    // Offsets are in units of the source image's own size, and pixel Y is measured down from the
    // top edge of the composite. Example: the source is 10 geo units wide with 100 pixels and
    // starts 5 units right of the composite, so pixelX = 0.5 * 100 = 50.
    double inputRelX = (bounds.getLocation().getX() - compositeBounds.getLocation().getX()) / bounds.getWidth();
    double inputTopY = bounds.getLocation().getY() + bounds.getHeight();
    double compositeTopY = compositeBounds.getLocation().getY() + compositeBounds.getHeight();
    // Y grows upward in geo space but downward in pixels, so both top edges are used and their
    // difference is taken in reverse order.
    double inputRelY = (compositeTopY - inputTopY) / bounds.getHeight();

    double pixelX = inputRelX * fromConfig.getWidth();
    double pixelY = inputRelY * fromConfig.getHeight();

    return new Point((int) Math.round(pixelX), (int) Math.round(pixelY));
  }

  /**
   * Gets the scale and offset for every band to transform the non-normalized data to normalized data.
   * The non-normalized ranges are derived from the data type and number of significant bits.
   * The normalized ranges are given by the semantics.
   *
   * @param aSemantics The semantics.
   * @param aColorModel The color model in case one of the semantics is color related {@link ALcdBandColorSemantics computation based on palette}.
   * @param aSampleModel The sample model in case one of the semantics is color related {@link ALcdBandColorSemantics computation based on palette}.
   *
   * @return  The scale and offset.
   */
  public static double[][] getNormalizeScaleAndOffset(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    int numBands = aSemantics.size();
    double[][] scaleAndOffset = new double[2][numBands];
    for (int i = 0; i < numBands; i++) {
      // The output band i may be backed by semantics at another index, which is resolved from the
      // color and sample model.
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);
      ALcdBandSemantics semantics = aSemantics.get(bandIdx);
      ALcdBandSemantics.DataType dataType = semantics.getDataType();
      int numSignificantBits = semantics.getNumSignificantBits();

      double dataMinValue = getMinValue(dataType, numSignificantBits);
      double dataMaxValue = getMaxValue(dataType, numSignificantBits);

      double normalizedRangeMinValue = semantics.getNormalizedRangeMinValue().doubleValue();
      double normalizedRangeMaxValue = semantics.getNormalizedRangeMaxValue().doubleValue();

      // Maps the raw data range onto the normalized range. Bands already marked normalized get
      // scale 1 and offset 0.
      getScaleOffset(scaleAndOffset, i, semantics.isNormalized(), dataMinValue, dataMaxValue, normalizedRangeMinValue, normalizedRangeMaxValue);
    }
    return scaleAndOffset;
  }

  /**
   * Gets the scale and offset for every band to transform the normalized data back to non-normalized data.
   * The non-normalized ranges are derived from the data type and number of significant bits.
   * The normalized ranges are given by the semantics.
   *
   * @param aSemantics The semantics.
   * @param aColorModel The color model in case one of the semantics is color related {@link ALcdBandColorSemantics computation based on palette}.
   * @param aSampleModel The sample model in case one of the semantics is color related {@link ALcdBandColorSemantics computation based on palette}.
   *
   * @return  The scale and offset.
   */
  public static double[][] getDenormalizeScaleAndOffset(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    int numBands = aSemantics.size();
    double[][] scaleAndOffset = new double[2][numBands];
    for (int i = 0; i < numBands; i++) {
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);
      ALcdBandSemantics semantics = aSemantics.get(bandIdx);
      ALcdBandSemantics.DataType dataType = semantics.getDataType();
      int numSignificantBits = semantics.getNumSignificantBits();

      double dataMinValue = getMinValue(dataType, numSignificantBits);
      double dataMaxValue = getMaxValue(dataType, numSignificantBits);

      double normalizedRangeMinValue = semantics.getNormalizedRangeMinValue().doubleValue();
      double normalizedRangeMaxValue = semantics.getNormalizedRangeMaxValue().doubleValue();

      // Same ranges as the normalize variant, with source and target swapped, so this yields the
      // inverse mapping.
      getScaleOffset(scaleAndOffset, i, semantics.isNormalized(), normalizedRangeMinValue, normalizedRangeMaxValue, dataMinValue, dataMaxValue);
    }
    return scaleAndOffset;
  }

  /**
   * Gets the scale and offset to go from the first to the second range.
   *
   * If the both ranges are the same or the data is already normalized, the
   * scale will be 1 and the offset 0.
   *
   * @param aTargetSFCT          The target array.
   * @param aTargetIdx           The target index into the target array.
   * @param aAlreadyNormalized   Whether the first range is already normalized.
   * @param aMin1                The start value of the first range.
   * @param aMax1                The end value of the first range.
   * @param aMin2                The start value of the second range.
   * @param aMax2                The end value of the second range.
   */
  public static void getScaleOffset(double[][] aTargetSFCT, int aTargetIdx, boolean aAlreadyNormalized, double aMin1, double aMax1, double aMin2, double aMax2){
    // Result layout: row 0 holds scales and row 1 holds offsets, indexed by band.
    if (aAlreadyNormalized || (aMin1 == aMin2 && aMax1 == aMax2)) {
      aTargetSFCT[0][aTargetIdx] = 1.0;
      aTargetSFCT[1][aTargetIdx] = 0.0;
    } else {
      double scale = getScale(aMin1, aMax1, aMin2, aMax2);
      aTargetSFCT[0][aTargetIdx] = scale;
      aTargetSFCT[1][aTargetIdx] = getOffset(aMin1, aMin2, scale);
    }
  }

  /**
   * Gets the scale and offset for every band to transform non-normalized data to normalized data
   * given a non-normalized range.
   * The normalized ranges are given by the semantics.
   *
   * @param aSemantics The semantics.
   * @param aColorModel The color model in case one of the semantics is color related {@link ALcdBandColorSemantics computation based on palette}.
   * @param aSampleModel The sample model in case one of the semantics is color related {@link ALcdBandColorSemantics computation based on palette}.
   *
   * @param aPreNormalizeMin1 The minimum value of the non-normalized data used to compute the normalized data.
   * @param aPreNormalizeMax1 The maximum value of the non-normalized data used to compute the normalized data.
   * @param aPreNormalizeMin2 The minimum value of the non-normalized data that the normalized data needs to be normalized to.
   * @param aPreNormalizeMax2 The maximum value of the non-normalized data that the normalized data needs to be normalized to.
   *
   * @return  The scale and offset.
   */
  public static double[][] getNormalizeScaleAndOffset(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, double aPreNormalizeMin1, double aPreNormalizeMax1, double aPreNormalizeMin2, double aPreNormalizeMax2) {
    int numBands = aSemantics.size();
    double[][] scaleAndOffset = new double[2][numBands];
    for (int i = 0; i < numBands; i++) {
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);
      ALcdBandSemantics semantics = aSemantics.get(bandIdx);
      ALcdBandSemantics.DataType dataType = semantics.getDataType();
      int numSignificantBits = semantics.getNumSignificantBits();

      double normalizedDataMinValue = getMinValue(dataType, numSignificantBits);
      double normalizedDataMaxValue = getMaxValue(dataType, numSignificantBits);

      double normalizedRangeMinValue = semantics.getNormalizedRangeMinValue().doubleValue();
      double normalizedRangeMaxValue = semantics.getNormalizedRangeMaxValue().doubleValue();

      boolean alreadyNormalized = semantics.isNormalized();

      // Both stages are combined into one scale and offset. The second pre-normalize range is
      // mapped back to the first; then the raw data range is mapped to the normalized range,
      // unless the band is already normalized.
      getScaleOffset(scaleAndOffset, i, aPreNormalizeMin2, aPreNormalizeMax2, aPreNormalizeMin1, aPreNormalizeMax1, false, normalizedDataMinValue, normalizedDataMaxValue, normalizedRangeMinValue, normalizedRangeMaxValue, alreadyNormalized);
    }
    return scaleAndOffset;
  }

  /**
   * Gets the scale and offset to go from a range the input of an operator to the range that is the output of an operator.
   *
   * If ...
   * - both ranges are equal, no operation has to be performed.
   * - if one of the ranges are equal, only the other operation has to be performed.
   * - if none of the ranges are equal, both operations need to be performed.
   *
   * @param aTargetSFCT          The target array.
   * @param aTargetIdx           The target index into the target array.
   * @param aMin1a               The input of the first operation.
   * @param aMax1a               The input of the first operation.
   * @param aMin1b               The output of the first operation / the input of the second operation.
   * @param aMax1b               The output of the first operation / the input of the second operation.
   * @param aAlreadyNormalized1  Whether &aMin1b and &aMax1b are already normalized: the operation in between will not have to be executed.
   * @param aMin2a               The output of the second operation / the input of the third operation.
   * @param aMax2a               The output of the second operation / the input of the third operation.
   * @param aMin2b               The output of the third operation.
   * @param aMax2b               The output of the third operation.
   * @param aAlreadyNormalized2  Whether &aMin2b and &aMax2b are already normalized: the operation in between will not have to be executed.
   */
  public static void getScaleOffset(double[][] aTargetSFCT, int aTargetIdx, double aMin1a, double aMax1a, double aMin1b, double aMax1b, boolean aAlreadyNormalized1, double aMin2a, double aMax2a, double aMin2b, double aMax2b, boolean aAlreadyNormalized2){
    // The single direct mapping further below is valid only when neither stage is skipped and the
    // first stage's output range equals the second stage's input range. Otherwise both stages are
    // computed and composed.
    if (aAlreadyNormalized1 || aAlreadyNormalized2 || aMin1b != aMin2a || aMax1b != aMax2a) {
      double scale1;
      double offset1;
      if (aAlreadyNormalized1 || (aMin1b == aMin1a && aMax1b == aMax1a)) {
        scale1 = 1.0;
        offset1 = 0.0;
      } else {
        scale1 = getScale(aMin1a, aMax1a, aMin1b, aMax1b);
        offset1 = getOffset(aMin1a, aMin1b, scale1);
      }
      double scale2;
      double offset2;

      if (aAlreadyNormalized2 || (aMin2a == aMin2b && aMax2a == aMax2b)) {
        scale2 = 1.0;
        offset2 = 0.0;
      } else {
        scale2 = getScale(aMin2a, aMax2a, aMin2b, aMax2b);
        offset2 = getOffset(aMin2a, aMin2b, scale2);
      }

      getCombinedScaleOffset(aTargetSFCT, aTargetIdx, scale1, offset1, scale2, offset2);
    } else {
      double scale;
      double offset;
      // The stages chain, so the intermediate range drops out and the first input maps straight to
      // the last output.
      if (aMin1a == aMin2b && aMax1a == aMax2b) {
        scale = 1.0;
        offset = 0.0;
      }
      else {
        scale = getScale(aMin1a, aMax1a, aMin2b, aMax2b);
        offset = getOffset(aMin1a, aMin2b, scale);
      }

      aTargetSFCT[0][aTargetIdx] = scale;
      aTargetSFCT[1][aTargetIdx] = offset;
    }
  }

  /**
   * Get the SFCT coefficients from the input of an operator to the output when two operations
   * in a row are present.
   *
   * @param aTargetSFCT The target sfct array where we store the combined coefficients.
   * @param aTargetIdx  The target band index of the coefficients.
   * @param aScale1     The scale of the first operation.
   * @param aOffset1    The offset of the first operation.
   * @param aScale2     The scale of the second operation.
   * @param aOffset2    The offset of the second operation.
   */
  public static void getCombinedScaleOffset(double[][] aTargetSFCT, int aTargetIdx, double aScale1, double aOffset1, double aScale2, double aOffset2) {
    // situation: A -> B (SFCT1) -> C (SFCT2)
    // output coefficient: A -> C
    // Calculations:
    // B = s1*A + o1
    // C = s2*B + o2
    //
    // => Input operator 1
    // C = s2(s1 * A + o1) + o2
    //   = s2 * s1 * A + (s2 * o1 + o2)

    aTargetSFCT[0][aTargetIdx] = aScale1 * aScale2;
    // Composition of y = s2 * (s1 * x + o1) + o2. Swapping the order of the stages would give a
    // different offset.
    aTargetSFCT[1][aTargetIdx] = aOffset1 * aScale2 + aOffset2;
  }

  public static Rectangle scaleIfNecessary(int aWidth, int aHeight, long aMaxNumberOfPixels) {
    // The product is taken in a long because width * height in int can overflow for large images.
    long numberOfPixels = aWidth;
    numberOfPixels *= aHeight;
    if (numberOfPixels > aMaxNumberOfPixels) {
      // The factor is rounded up so the shrunk size never exceeds the limit; e.g. 4000 x 3000 with
      // a limit of 1,000,000 gives sqrt(12) rounded up to 4, so 1000 x 750. Each side stays at
      // least 1.
      int factor = (int) Math.ceil(Math.sqrt((double)numberOfPixels / aMaxNumberOfPixels));
      return new Rectangle(
          Math.max(1, aWidth / factor),
          Math.max(1, aHeight / factor)
      );
    }
    return new Rectangle(aWidth, aHeight);
  }

  public static boolean tileSizeRequiresProcessingTooManyPixelsForTheRequestedArea(
      int aImageWidth, int aImageHeight, int aTileWidth, int aTileHeight,
      Rectangle aRequestedArea, int aAllowedInefficiency, long aMinNumberOfPixels
  ) {
    long numberOfPixelsForTile = numberOfPixelsRequiredByTilingForTheRequestedArea(aImageWidth, aImageHeight, aTileWidth, aTileHeight, aRequestedArea);
    long numberOfPixelsForRequestedArea = numberOfPixelsRequiredByTilingForTheRequestedArea(aImageWidth, aImageHeight, aRequestedArea.width, aRequestedArea.height, aRequestedArea);
    // Too many only when the tiles cover more than aAllowedInefficiency times the pixels of the
    // area itself and also exceed the absolute minimum, so small requests never count as wasteful.
    return numberOfPixelsForTile > aAllowedInefficiency * numberOfPixelsForRequestedArea
        && numberOfPixelsForTile > aMinNumberOfPixels;
  }

  /**
   * Counts the pixels in the block of whole tiles touching aRequestedArea, cut at the image's
   * right and bottom edges; e.g. tiles 256 wide over x 300..399 give columns 1..1, x 256..511,
   * which is 256 pixels.
   */
  public static long numberOfPixelsRequiredByTilingForTheRequestedArea(
      int aImageWidth, int aImageHeight, int aTileWidth, int aTileHeight, Rectangle aRequestedArea
  ) {
    int x0 = aRequestedArea.x/aTileWidth;
    int x1 = (aRequestedArea.x + aRequestedArea.width - 1)/aTileWidth;
    int y0 = aRequestedArea.y/aTileHeight;
    int y1 = (aRequestedArea.y + aRequestedArea.height - 1)/aTileHeight;

    long maxX = Math.min(aImageWidth - 1, (x1 + 1)*aTileWidth - 1);
    long maxY = Math.min(aImageHeight - 1, (y1 + 1)*aTileHeight - 1);

    // The 1L literals make the multiplication use long arithmetic.
    return (maxX - x0 * aTileWidth + 1L) * (maxY - y0 * aTileHeight + 1L);
  }

  /**
   * Linear scale that maps range 1 onto range 2. Example: [0,255] to [0,1] gives 1/255. A
   * zero-width range 1 divides by zero, giving Infinity or NaN.
   */
  public static double getScale(double aMin1, double aMax1, double aMin2, double aMax2) {
    return (aMax2 - aMin2) / (aMax1 - aMin1);
  }

  /**
   * Computes the offset to go from interval 1 to interval 2.
   *
   * @return the offset to go from interval 1 to interval 2.
   */
  public static double getOffset(double aMin1, double aMin2, double aScale) {
    // Chosen so that aMin1 maps to aMin2. Example: [10,20] to [0,1] has scale 0.1 and offset 0 -
    // 10 * 0.1 = -1.
    return aMin2 - aMin1 * aScale;
  }

  /**
   * When fewer bits than the type size are significant, the range shrinks: unsigned types start at
   * 0, and signed types use the two's-complement minimum of that bit count. Example: 12 signed
   * bits give -2048. Other types are accepted only when all of their bits are significant.
   */
  public static double getMinValue(ALcdBandSemantics.DataType aDataType, int aNumSignificantBits) {
    if (aDataType.getSizeInBits() == aNumSignificantBits) {
      return aDataType.getMinValue().doubleValue();
    } else {
      switch (aDataType) {
      case UNSIGNED_BYTE:
      case UNSIGNED_SHORT:
      case UNSIGNED_INT:
        return 0;
      case SIGNED_BYTE:
      case SIGNED_SHORT:
      case SIGNED_INT:
        return -(1<<(aNumSignificantBits-1));
      default:
        throw new IllegalArgumentException("Data type " + aDataType + " with " + aNumSignificantBits + " significant bits is not valid");
      }
    }
  }

  public static double getMaxValue(ALcdBandSemantics.DataType aDataType, int aNumSignificantBits) {
    if (aDataType.getSizeInBits() == aNumSignificantBits) {
      return aDataType.getMaxValue().doubleValue();
    } else {
      switch (aDataType) {
      case UNSIGNED_BYTE:
      case UNSIGNED_SHORT:
      case UNSIGNED_INT:
        // A long shift is used because 32 significant bits would overflow an int shift. Example:
        // 12 unsigned bits give 4095.
        return (1L << aNumSignificantBits) - 1;
      case SIGNED_BYTE:
      case SIGNED_SHORT:
      case SIGNED_INT:
        // Example: 12 signed bits give 2047.
        return (1 << (aNumSignificantBits-1))-1;
      default:
        throw new IllegalArgumentException("Data type " + aDataType + " with " + aNumSignificantBits + " significant bits is not valid");
      }
    }
  }

  /**
   * Returns a normalized version of the given list of semantics.
   *
   * @param aSemantics the list of semantics to normalize.
   *
   * @return a list of normalized semantics.
   */
  public static List<ALcdBandSemantics> getNormalizedSemantics(List<ALcdBandSemantics> aSemantics) {
    List<ALcdBandSemantics> normalizedSemantics = new ArrayList<ALcdBandSemantics>(aSemantics.size());
    for (ALcdBandSemantics semantic : aSemantics) {
      // Every band becomes FLOAT with NaN as no-data and is flagged as normalized, keeping only
      // its normalized range and kind.
      if (semantic instanceof ALcdBandColorSemantics) {
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) semantic;
        // Palette index bands lose their color meaning here. They become measurement bands, so
        // palette indices are carried as plain values.
        if (colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
          // convert palette index semantics to measurement semantics. The result will be the palette index colors.
          normalizedSemantics.add(
              TLcdBandMeasurementSemanticsBuilder.newBuilder().
                  unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM). // TODO: decide if it is OK to set unknown uom or if we should construct a uom that means palette index.
                  dataType(ALcdBandSemantics.DataType.FLOAT).
                  significantBits(ALcdBandSemantics.DataType.FLOAT.getSizeInBits()).
                  noDataValue(Float.NaN).
                  normalized(true).
                  normalizedRangeMinValue(colorSemantics.getNormalizedRangeMinValue()).
                  normalizedRangeMaxValue(colorSemantics.getNormalizedRangeMaxValue()).
                  build()
          );
        } else {
          normalizedSemantics.add(
              TLcdBandColorSemanticsBuilder.newBuilder()
              .type(colorSemantics.getType())
              .colorSpace(colorSemantics.getColorSpace())
              .componentIndex(colorSemantics.getComponentIndex())
              .alphaPremultiplied(colorSemantics.isAlphaPremultiplied())
              .palette(colorSemantics.getPalette())
              .dataType(ALcdBandSemantics.DataType.FLOAT)
              .significantBits(ALcdBandSemantics.DataType.FLOAT.getSizeInBits())
              .noDataValue(Float.NaN)
              .normalized(true)
              .normalizedRangeMinValue(colorSemantics.getNormalizedRangeMinValue())
              .normalizedRangeMaxValue(colorSemantics.getNormalizedRangeMaxValue())
              .buildSingleBandSemantic());
        }
      } else {
        // Any band that is not a color band is assumed to be a measurement band. Any other subtype
        // fails this cast.
        ALcdBandMeasurementSemantics measurementSemantics = (ALcdBandMeasurementSemantics) semantic;
        normalizedSemantics.add(
            TLcdBandMeasurementSemanticsBuilder.newBuilder().
                unitOfMeasure(measurementSemantics.getUnitOfMeasure()).
                dataType(ALcdBandSemantics.DataType.FLOAT).
                significantBits(ALcdBandSemantics.DataType.FLOAT.getSizeInBits()).
                noDataValue(Float.NaN).
                normalized(true).
                normalizedRangeMinValue(measurementSemantics.getNormalizedRangeMinValue()).
                normalizedRangeMaxValue(measurementSemantics.getNormalizedRangeMaxValue()).
                build());
      }
    }
    return normalizedSemantics;
  }


  /**
   * Returns the normalized {@link ALcdBandSemantics#getNoDataValue()}. In case null,
   * then {@link Float#NaN} is returned.
   * @param aBandSemantics The band semantics.
   * @return the normalized {@link ALcdBandSemantics#getNoDataValue()}.
   */
  public static float getNormalizeNoDataValue(ALcdBandSemantics aBandSemantics){
    final Number noDataValue = aBandSemantics.getNoDataValue();
    // Normalized data represents no-data as NaN when the semantics define none.
    return noDataValue != null ? noDataValue.floatValue() : Float.NaN;
  }

  /**
   * Returns the de-normalized {@link ALcdBandSemantics#getNoDataValue()}. In case null,
   * then {@code 0} is returned.
   * @param aBandSemantics The band semantics.
   * @return the de-normalized {@link ALcdBandSemantics#getNoDataValue()}.
   */
  public static float getDenormalizeNoDataValue(ALcdBandSemantics aBandSemantics){
    final Number noDataValue = aBandSemantics.getNoDataValue();
    // Denormalized integer data cannot hold NaN, so 0 is used when no value is defined.
    return noDataValue != null ? noDataValue.floatValue() : 0;
  }

  /**
   * Gets the final noDataValue for a set of normalized values.
   */
  public static float[] getNormalizeNoDataValuesFloat4(List<ALcdBandSemantics> aSemantics, double aPreNormalizeMin1, double aPreNormalizeMax1, double aPreNormalizeMin2, double aPreNormalizeMax2) {
    // Always four entries, one per RGBA-style slot. Slots beyond the band count get NaN. The range
    // mapping is the same for every band, so it does not depend on j.
    float[] noDataValues = new float[4];
    double[][] scaleOffset = new double[2][1];
    for (int j = 0; j < noDataValues.length; j++) {
      if (j < aSemantics.size()) {
        ALcdBandSemantics bandSemantics = aSemantics.get(j);
        float targetNoDataValue = getNormalizeNoDataValue(bandSemantics);
        getScaleOffset(scaleOffset, 0, false, aPreNormalizeMin1, aPreNormalizeMax1, aPreNormalizeMin2, aPreNormalizeMax2);
        noDataValues[j] = (float) (targetNoDataValue * scaleOffset[0][0] + scaleOffset[1][0]);
      } else {
        noDataValues[j] = Float.NaN;
      }
    }
    return noDataValues;
  }

  /**
   * Gets the final noDataValue for a set of de-normalized values.
   */
  public static float[] getDenormalizeNoDataValuesFloat4(List<ALcdBandSemantics> aSemantics, double aPostDenormalizeMin1, double aPostDenormalizeMax1, double aPostDenormalizeMin2, double aPostDenormalizeMax2) {
    float[] noDataValues = new float[4];
    double[][] scaleOffset = new double[2][1];
    for (int j = 0; j < noDataValues.length; j++) {
      if (j < aSemantics.size()) {
        ALcdBandSemantics bandSemantics = aSemantics.get(j);
        float targetNoDataValue = getDenormalizeNoDataValue(bandSemantics);
        // The ranges are passed in reverse order, mapping range 2 back to range 1, to undo the
        // normalization. Unused slots get 0 instead of NaN.
        getScaleOffset(scaleOffset, 0, false, aPostDenormalizeMin2, aPostDenormalizeMax2, aPostDenormalizeMin1, aPostDenormalizeMax1);
        noDataValues[j] = (float) (targetNoDataValue * scaleOffset[0][0] + scaleOffset[1][0]);
      } else {
        noDataValues[j] = 0;
      }
    }
    return noDataValues;
  }

  /**
   * Tells if all values specified in an array equal a certain value.
   *
   * @param aValue the value to compare to.
   * @param aValues the values.
   *
   * @return true if all values are equal to the given aValue.
   */
  public static boolean isAll(double aValue, double[] aValues) {
    for (double value : aValues) {
      if (value != aValue) {
        return false;
      }
    }
    return true;
  }

  /**
   * Tells if the given matrix is the identity matrix.
   *
   * @param aValues the matrix values. Index 0 is the first row played out in a single row.
   * @return true if the given matrix is the identity matrix, false otherwise.
   */
  public static boolean isIdentity(double[] aValues) {
    // Assumes a square matrix. Any length that is not a perfect square is truncated, so the
    // trailing values are never checked.
    int size = (int) Math.sqrt(aValues.length);
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        int expected = i == j ? 1 : 0;
        // Indexing with i + j * size reads the transpose, which gives the same result for an
        // identity check.
        if (aValues[i + j * size] != expected) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Writes an normalized image to disk.
   * A normalized image is the output of the image engine.
   *
   * @param aDir                      The directory to store the files in.
   * @param aFileName                 The file name without extension.
   * @param aWidth                    The width of the region to store.
   * @param aHeight                   The height of the region to store.
   * @param aNumBands                 The number of bands to store.
   * @param aDeNormalizeScaleOffset   The scale and offset.
   * @param aBuffer                   The normalized image data.
   * @throws IOException
   */
  public static void writeNormalizedImage(File aDir, String aFileName, int aWidth, int aHeight, int aNumBands, double[][] aDeNormalizeScaleOffset, FloatBuffer aBuffer) throws IOException {
    writeNormalizedImage(aDir, aFileName, aWidth, aHeight, aNumBands, aDeNormalizeScaleOffset, aBuffer, ALcdBandSemantics.DataType.FLOAT);
  }

  /**
   * Writes an normalized image to disk.
   * A normalized image is the output of the image engine.
   *
   * @param aDir                      The directory to store the files in.
   * @param aFileName                 The file name without extension.
   * @param aWidth                    The width of the region to store.
   * @param aHeight                   The height of the region to store.
   * @param aNumBands                 The number of bands to store.
   * @param aDeNormalizeScaleOffset   The scale and offset.
   * @param aBuffer                   The normalized image data.
   * @param aDataType                 The data type of the normalized image.
   * @throws IOException
   */
  public static void writeNormalizedImage(File aDir, String aFileName, int aWidth, int aHeight, int aNumBands, double[][] aDeNormalizeScaleOffset, Buffer aBuffer, ALcdBandSemantics.DataType aDataType) throws IOException {
    Raster raster = createRaster(aWidth, aHeight, aNumBands, aBuffer, aDataType);
    writeNormalizedImage(aDir, aFileName, raster, aDeNormalizeScaleOffset);
  }

  /**
   * Creates a raster from the given buffer.
   *
   * @param aWidth Width of the raster.
   * @param aHeight Height of the raster.
   * @param aNumBands Number of bands in the raster.
   * @param aBuffer Buffer to create a raster from.
   * @param aDataType Data type.
   * @return The raster with the data in the buffer.
   */
  public static Raster createRaster(int aWidth, int aHeight, int aNumBands, Buffer aBuffer, ALcdBandSemantics.DataType aDataType) {
    int[] bandOffsets = new int[aNumBands];
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }
    // Band samples of one pixel are stored next to each other, so the scanline stride is width *
    // bands.
    PixelInterleavedSampleModel sm = new PixelInterleavedSampleModel(
        TLinImageSemanticsUtil.getTransferType(aDataType),
        aWidth, aHeight, aNumBands, aWidth * aNumBands, bandOffsets
    );
    DataBuffer db;
    switch (aDataType) {
    case UNSIGNED_SHORT: {
      // A ByteBuffer is reinterpreted using its own byte order. Any other buffer type must already
      // match the data type, or the cast throws.
      ShortBuffer sb = aBuffer instanceof ByteBuffer ? ((ByteBuffer) aBuffer).asShortBuffer() : ((ShortBuffer) aBuffer);
      // A read-only view lets the copy below advance its own position without moving the caller's
      // buffer.
      sb = sb.asReadOnlyBuffer();
      short[] shorts = new short[sb.remaining()];
      sb.get(shorts);
      db = new DataBufferUShort(shorts, shorts.length);
      break;
    }
    case FLOAT: {
      FloatBuffer fb = aBuffer instanceof ByteBuffer ? ((ByteBuffer) aBuffer).asFloatBuffer() : ((FloatBuffer) aBuffer);
      fb = fb.asReadOnlyBuffer();
      float[] floats = new float[fb.remaining()];
      fb.get(floats);
      db = new DataBufferFloat(floats, floats.length);
      break;
    }
    default:
      throw new RuntimeException("Unsupported data type: " + aDataType);
    }
    return Raster.createRaster(sm, db, null);
  }

  /**
   * Writes an normalized image to disk.
   * A normalized image is the output of the image engine.
   *
   * @param aDir                     The directory to store the files in.
   * @param aFileName                The file name without extension.
   * @param aRaster                  The image.
   * @param aDeNormalizeScaleOffset  The scale and offset.
   * @throws IOException
   */
  public static void writeNormalizedImage(File aDir, String aFileName, Raster aRaster, double[][] aDeNormalizeScaleOffset) throws IOException {
    // One text line per raster row. Bands are separated by commas and pixels by two spaces.
    // Integer types print exact samples; all other types print floats.
    try (Writer writer = new BufferedWriter(new FileWriter(new File(aDir, aFileName + ".txt")))) {
      ALcdBandSemantics.DataType dataType = TLinImageSemanticsUtil.getDataType(aRaster.getTransferType());
      switch (dataType) {
      case UNSIGNED_BYTE:
      case UNSIGNED_SHORT:
      case UNSIGNED_INT:
      case SIGNED_BYTE:
      case SIGNED_SHORT:
      case SIGNED_INT: {
        for (int y = 0; y < aRaster.getHeight(); y++) {
          for (int x = 0; x < aRaster.getWidth(); x++) {
            for (int b = 0; b < aRaster.getNumBands(); b++) {
              writer.write(String.format("%d", aRaster.getSample(x, y, b)));
              if (b < aRaster.getNumBands() - 1) {
                writer.write(',');
              }
            }
            writer.write("  "); //separate pixels
          }
          writer.write('\n');
        }
      } break;
      default: {
        for (int y = 0; y < aRaster.getHeight(); y++) {
          for (int x = 0; x < aRaster.getWidth(); x++) {
            for (int b = 0; b < aRaster.getNumBands(); b++) {
              writer.write(String.format("%f", aRaster.getSampleFloat(x, y, b)));
              if (b < aRaster.getNumBands() - 1) {
                writer.write(',');
              }
            }
            writer.write("  "); //separate pixels
          }
          writer.write('\n');
        }
      }
      }
    }
  }

  /**
   * Writes the metadata of an image to a file.
   *
   * @param aDir                     The directory to store the files in.
   * @param aFileName                The file name without extension.
   * @param aImage                   The computed image.
   * @param aROI                     The ROI that was used for computing.
   * @param aNormalized              Whether the values are normalized.
   * @param aDeNormalizeScaleOffset  The scale and offset to de-normalize the values. Can be null if the image is not normalized.
   * @throws IOException
   */
  public static void writeMetadata(File aDir, String aFileName, ALcdBasicImage aImage, Rectangle aROI, boolean aNormalized, double[][] aDeNormalizeScaleOffset) throws IOException {
    // Java properties format. The denormalize lines are written only when scales and offsets are
    // given.
    try (Writer writer = new BufferedWriter(new FileWriter(new File(aDir, aFileName + ".properties")))) {
      writer.write(String.format("width = %d%n", aImage.getConfiguration().getWidth())); //NON-NLS
      writer.write(String.format("height = %d%n", aImage.getConfiguration().getHeight())); //NON-NLS

      List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
      for (int i = 0; i < semantics.size(); i++) {
        writer.write(String.format("semantics%d = %s%n", i, semantics.get(i))); //NON-NLS
      }
      writer.write(String.format("roi = %d,%d,%d,%d%n", aROI.x, aROI.y, aROI.width, aROI.height)); //NON-NLS
      writer.write(String.format("normalized = %s%n", aNormalized)); //NON-NLS
      if (aDeNormalizeScaleOffset != null) {
        writer.write(String.format("denormalize scales = %s%n", Arrays.toString(aDeNormalizeScaleOffset[0]))); //NON-NLS
        writer.write(String.format("denormalize offsets = %s%n", Arrays.toString(aDeNormalizeScaleOffset[1]))); //NON-NLS
      }
    }
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

  /**
   * Dumps the image graph for the given image to a .gv file.
   * Use graphviz to turn it into an image: dot -Tpng [file] -o [image_file]
   *
   * @param aImage The image.
   * @throws IOException if the graph file could not be created.
   */
  public static void dumpGraph(ALcdImage aImage) throws IOException {
    String graph = toDotGraph(aImage);
    File file = File.createTempFile("image_graph", ".gv");
    sLogger.info("Dumping image graph to [" + file + "]...");
    try (Writer writer = new BufferedWriter(new FileWriter(file))) {
      writer.write(graph);
    }
  }

  private static String toDotGraph(ALcdImage aImage) {
    StringBuilder sb = new StringBuilder();
    Map<ALcdImage, String> imageNames = new HashMap<ALcdImage, String>();
    Set<ALcdImage> handledImages = new HashSet<ALcdImage>();
    sb.append("digraph {\n");
    appendGraphEdges(aImage, sb, handledImages, imageNames, "  ");
    sb.append("}\n");
    return sb.toString();
  }

  private static void appendGraphEdges(ALcdImage aImage, StringBuilder aTarget, Set<ALcdImage> aHandledImages, Map<ALcdImage, String> aImageNames, String aIndentation) {
    // The set stops revisiting images that are shared or reachable along several paths, so each
    // subgraph is emitted once.
    if (!aHandledImages.add(aImage)) {
      return;
    }
    if (aImage instanceof TLinFilteredImage) {
      // All edges of this node are written first, then the inputs are recursed into, so a node's
      // edges stay together in the output.
      for (Object value : ((TLinFilteredImage) aImage).getParameters()) {
        if (value instanceof ALcdImage) {
          aTarget.append(aIndentation)
                 .append(getDisplayName(aImage, aImageNames))
                 .append(" -> ")
                 .append(getDisplayName((ALcdImage) value, aImageNames))
                 .append("\n");
        }
      }
      for (Object value : ((TLinFilteredImage) aImage).getParameters()) {
        if (value instanceof ALcdImage) {
          appendGraphEdges((ALcdImage) value, aTarget, aHandledImages, aImageNames, aIndentation + "  ");
        }
      }
    } else if (aImage instanceof TLinMosaicTileImage) {
      // A mosaic tile adds no node of its own; traversal continues into the image it wraps.
      appendGraphEdges(((TLinMosaicTileImage) aImage).getImage(), aTarget, aHandledImages, aImageNames, aIndentation);
    }

  }

  /**
   * Returns a unique name for the given image.
   *
   * @param aImage The image.
   * @param aImageNames A map of images to their names.
   * @return A unique name for the given image.
   */
  public static String getDisplayName(ALcdImage aImage, Map<ALcdImage, String> aImageNames) {
    String name = aImageNames.get(aImage);
    if (name == null) {
      if (aImage instanceof TLinFilteredImage) {
        String kernelName = ((TLinFilteredImage) aImage).getKernel().getName();
        // Non-alphanumeric runs become underscores so the kernel name is a valid graphviz
        // identifier.
        name = makeUniqueName(kernelName.replaceAll("[^A-Za-z0-9]+", "_"), aImageNames);
      } else if (aImage instanceof TLinMosaicTileImage) {
        // Uses the wrapped image's name, which also registers that image in the map.
        name = "mosaic_" + getDisplayName(((TLinMosaicTileImage) aImage).getImage(), aImageNames);
      } else {
        name = makeUniqueName("input", aImageNames);
      }
      aImageNames.put(aImage, name);
    }
    return name;
  }

  private static String makeUniqueName(String aBaseName, Map<ALcdImage, String> aImageNames) {
    // Suffixes are tried from 0 up to 999. containsValue scans the whole map on every try.
    for (int i = 0; i < 1000; i++) {
      String name = aBaseName + "_" + i;
      if (!aImageNames.containsValue(name)) {
        return name;
      }
    }
    throw new IllegalStateException("Could not find unique name for " + aBaseName + " in " + aImageNames);
  }

  /**
   * Get the image data.
   *
   * @param aImage         The image to compute the values from.
   * @param aImagingEngine The engine used for computing the values. If <code>null</code>, the shared imaging engine will be used.
   * @return The image data.
   */
  public static Raster getImageDataReadOnly(ALcdBasicImage aImage, ALcdImagingEngine aImagingEngine, Rectangle aRectangle) {
    // A shared engine is borrowed only when the caller passes none, and it is always released in
    // finally. A caller-supplied engine is never released here.
    boolean releaseImagingEngine = aImagingEngine == null;
    ALcdImagingEngine imagingEngine = releaseImagingEngine ? TLinSharedImagingEngine.getImagingEngine() : aImagingEngine;
    try {
      return imagingEngine.getImageDataReadOnly(aImage, aRectangle);
    } finally {
      if (releaseImagingEngine) {
        TLinSharedImagingEngine.releaseImagingEngine(imagingEngine);
      }
    }
  }

  /**
   * Bi-linear interpolation between the values at the four corners of a square cell,
   * some of which may be undefined ("NaN").
   *
   * @param aX   x coordinate of the left side of the cell
   * @param aY   y coordinate of the lower side of the cell
   * @param aXf  x position to interpolate at
   * @param aYf  y position to interpolate at
   * @param aC00 value at the lower left corner
   * @param aC10 value at the lower right corner
   * @param aC01 value at the upper left corner
   * @param aC11 value at the upper right corner
   * @return the interpolated value; NaN if the undefined corners carry at least half of the weight.
   **/
  public static double interpolateValues(double aX, double aY, double aXf, double aYf,
                                         double aC00, double aC10, double aC01, double aC11) {
    // w1 and h1 are the fractions across the cell, expected in 0..1 because the cell side is 1.
    double w1 = aXf - aX;
    double w0 = (1.0d - w1);
    double h1 = aYf - aY;
    double h0 = (1.0d - h1);

    boolean is00Empty = Double.isNaN(aC00);
    boolean is10Empty = Double.isNaN(aC10);
    boolean is01Empty = Double.isNaN(aC01);
    boolean is11Empty = Double.isNaN(aC11);

    double result;

    if (is00Empty || is10Empty || is01Empty || is11Empty) {
      //NaN values found:
      double w00 = w0 * h0;
      double w01 = w0 * h1;
      double w10 = w1 * h0;
      double w11 = w1 * h1;

      double emptyWeightTotal = (is00Empty ? w00 : 0.0d) +
                                (is10Empty ? w10 : 0.0d) +
                                (is01Empty ? w01 : 0.0d) +
                                (is11Empty ? w11 : 0.0d);

      // If the NaN corners carry at least half the weight, the sum includes a NaN and so the
      // result is NaN.
      if (emptyWeightTotal >= 0.5d) {
        result = w00 * aC00 + w10 * aC10 + w01 * aC01 + w11 * aC11;
      } else {
        double wC00 = is00Empty ? 0.0d : w00 * aC00;
        double wC10 = is10Empty ? 0.0d : w10 * aC10;
        double wC01 = is01Empty ? 0.0d : w01 * aC01;
        double wC11 = is11Empty ? 0.0d : w11 * aC11;

        double validWeightTotal = 1.0d - emptyWeightTotal;
        // Otherwise the valid corners are weighted again so their weights add up to 1; e.g. at the
        // centre with one NaN corner the other three each get weight 1/3.
        result = (wC00 + wC10 + wC01 + wC11) / validWeightTotal;
      }
    } else {
      //No NaN values found:
      result = (w0 * aC00 + w1 * aC10) * h0 + (w0 * aC01 + w1 * aC11) * h1;
    }

    return result;
  }
}
