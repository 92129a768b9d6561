package com.luciad.internal.imaging.engine;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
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
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TLinImagingEngineUtils {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

  /**
   * Gets the bounds and the image mosaic of the given image, and computes a list
   * of all overlapping tiles, given the region of interest.
   * @param aImage the image to compute the bounds for
   * @param aROI the region of interest
   * @return a list of the overlapping tiles, or {@code null} if the image has no multilevel image mosaic
   */
  public static List<TLinMosaicTileImageKey> getOverlappingTiles(TLinMosaicTileImage aImage, Rectangle aROI) {
    ALcdMultilevelImageMosaic multilevelImageMosaic = aImage.getMultilevelImageMosaic();
    if (multilevelImageMosaic == null) {
      return null;
    }

    // When the ROI lies inside this tile, the tile alone covers it and no grid lookup is needed.
    if (TLinImageOperatorUtil.contains(aImage, aROI)) {
      return Collections.singletonList(new TLinMosaicTileImageKey(
          multilevelImageMosaic, aImage.getLevel(), aImage.getTileX(), aImage.getTileY()
      ));
    }

    // Initial capacity 9 fits a 3 by 3 block of tiles, which covers a ROI that spills over into
    // every neighbour.
    ArrayList<TLinMosaicTileImageKey> images = new ArrayList<TLinMosaicTileImageKey>(9);

    int level = aImage.getLevel();
    // Get the details for this level and grid.
    ALcdImageMosaic mosaic = multilevelImageMosaic.getLevel(level);

    // Compute the bounds of the whole region in geo units.
    ILcd2DEditableBounds bounds = TLinImageOperatorUtil.getGeoBounds(aImage, aROI);
    ILcdPoint lowerLeft = bounds.getLocation();
    ILcd2DEditablePoint upperRight = lowerLeft.cloneAs2DEditablePoint();
    upperRight.translate2D(
        bounds.getWidth(),
        bounds.getHeight()
    );

    ALcdImageMosaic.Configuration mosaicConfig = mosaic.getConfiguration();
    // Width and height of one tile in geo units; dividing geo offsets by these gives fractional
    // column and row positions.
    double colW = mosaic.getBounds().getWidth() / mosaicConfig.getColumnCount();
    double rowH = mosaic.getBounds().getHeight() / mosaicConfig.getRowCount();

    double relX0 = (lowerLeft.getX() - mosaic.getBounds().getLocation().getX()) / colW;
    double relY0 = (lowerLeft.getY() - mosaic.getBounds().getLocation().getY()) / rowH;
    double relX1 = (upperRight.getX() - mosaic.getBounds().getLocation().getX()) / colW;
    double relY1 = (upperRight.getY() - mosaic.getBounds().getLocation().getY()) / rowH;

    long tx0 = aImage.getTileX();
    long ty0 = aImage.getTileY();
    long tx1 = aImage.getTileX() + 1;
    long ty1 = aImage.getTileY() + 1;
    if (aROI.x < 0) {
      tx0 = (long) Math.floor(relX0);
      // Clamped so the first column is never negative; tx1 and ty1 are clamped to the count itself
      // because they are exclusive upper limits.
      tx0 = TLinMath.clamp(tx0, 0, mosaicConfig.getColumnCount() - 1);
    }
    ALcdBasicImage.Configuration imageConfig = aImage.getConfiguration();
    if (aROI.x + aROI.width > imageConfig.getWidth()) {
      tx1 = (long) Math.ceil(relX1);
      tx1 = TLinMath.clamp(tx1, 0, mosaicConfig.getColumnCount());
    }
    // Tile rows count upward in geo space while pixel rows count downward, so a ROI above the
    // image (negative y) widens the upper row limit ty1 from relY1, not ty0.
    if (aROI.y < 0) {
      ty1 = (long) Math.ceil(relY1);
      ty1 = TLinMath.clamp(ty1, 0, mosaicConfig.getRowCount());
    }
    // A ROI running past the bottom of the image widens the lower row limit ty0 from relY0, again
    // because pixel y and geo y run in opposite directions.
    if (aROI.y + aROI.height > imageConfig.getHeight()) {
      ty0 = (long) Math.floor(relY0);
      ty0 = TLinMath.clamp(ty0, 0, mosaicConfig.getRowCount() - 1);
    }

    // When the right edge maps left of the left edge, or onto it while the width is positive, the
    // region crosses the mosaic's horizontal seam and the column range wraps around.
    boolean wrapX = relX1 < relX0 || (relX1 == relX0 && bounds.getWidth() > 0);

    // Inside the image tile the ROI never reaches outside, so tx0..tx1 and ty0..ty1 start as the
    // single tile [tileX, tileX+1) and are widened only on the sides the ROI actually crosses.
    for (long y = ty0; y < ty1; y++) {
      if (wrapX) {
        long tileCountX = mosaicConfig.getColumnCount();
        // With a wrapped range tx1 < tx0, the columns run from tx0 to the end and then 0..tx1-1;
        // e.g. 8 columns, tx0 = 6, tx1 = 2 gives 8 - 6 + 2 = 4 tiles: 6, 7, 0, 1. Otherwise every
        // column is taken.
        long count = tx1 < tx0 ? tileCountX - tx0 + tx1 : tileCountX;
        for (long x = tx0; x < tx0 + count; x++) {
          // The modulo maps indices beyond the last column back onto 0, 1, ...
          images.add(new TLinMosaicTileImageKey(
              multilevelImageMosaic, level, x % tileCountX, y
          ));
        }
      } else {
        for (long x = tx0; x < tx1; x++) {
          images.add(new TLinMosaicTileImageKey(
              multilevelImageMosaic, level, x, y
          ));
        }
      }
    }
    return images;
  }

  /**
   * Calculate the position in the {@code aToImage} pixel, where the upper left pixel of the {@code aFromImage}
   * is visible.
   * @param aFromImage an image
   * @param aToImage an image
   * @return the pixel position in the {@code aToImage} where the upper left pixel of the {@code aFromImage} is visible.
   */
  public static Point getPixelOffset(ALcdBasicImage aFromImage, ALcdBasicImage aToImage) {
    ALcdBasicImage.Configuration fromConfig = aFromImage.getConfiguration();
    ILcdBounds bounds = fromConfig.getBounds();
    ILcdBounds compositeBounds = aToImage.getBounds();

    // The offset is measured in units of aFromImage's own width and height and then multiplied by
    // its pixel size, so the result is in aFromImage pixels; it matches aToImage pixels only when
    // both share the same resolution.
    double x = (bounds.getLocation().getX() - compositeBounds.getLocation().getX()) / bounds.getWidth();
    double topY = bounds.getLocation().getY() + bounds.getHeight();
    double topCompositeY = compositeBounds.getLocation().getY() + compositeBounds.getHeight();
    // Measured from the top edges because pixel rows grow downward while geo y grows upward.
    double y = (topCompositeY - topY) / bounds.getHeight();

    x *= fromConfig.getWidth();
    y *= fromConfig.getHeight();
    return new Point(
        (int) Math.round(x),
        (int) Math.round(y)
    );
  }

  /**
   * Returns [0][i] scale and [1][i] offset per band, so that value * scale + offset maps the
   * band's data-type range onto its normalized range; bands marked normalized get 1 and 0.
   */
  public static double[][] getNormalizeScaleAndOffset(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    int numBands = aSemantics.size();
    double[][] scaleAndOffset = new double[2][numBands];
    for (int i = 0; i < numBands; i++) {
      // The semantics index can differ from the band index i given by the raster, so the color and
      // sample models decide which semantics applies to each band.
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);
      ALcdBandSemantics semantics = aSemantics.get(bandIdx);
      ALcdBandSemantics.DataType dataType = semantics.getDataType();
      int numSignificantBits = semantics.getNumSignificantBits();
      double dataMinValue = getMinValue(dataType, numSignificantBits);
      double dataMaxValue = getMaxValue(dataType, numSignificantBits);
      double normalizedRangeMinValue = semantics.getNormalizedRangeMinValue().doubleValue();
      double normalizedRangeMaxValue = semantics.getNormalizedRangeMaxValue().doubleValue();

      getScaleOffset(
          scaleAndOffset, i,
          semantics.isNormalized(),
          dataMinValue, dataMaxValue,
          normalizedRangeMinValue, normalizedRangeMaxValue
      );
    }
    return scaleAndOffset;
  }

  public static void getScaleOffset(
      double[][] aTargetSFCT, int aTargetIdx,
      boolean aAlreadyNormalized, double aMin1, double aMax1, double aMin2, double aMax2
  ) {
    // Identity when the input is already normalized or both ranges are equal, which also avoids
    // computing a scale for identical ranges.
    if (aAlreadyNormalized || (aMin1 == aMin2 && aMax1 == aMax2)) {
      aTargetSFCT[0][aTargetIdx] = 1;
      aTargetSFCT[1][aTargetIdx] = 0;
    } else {
      double scale = TLinMath.getScale(aMin1, aMax1, aMin2, aMax2);
      aTargetSFCT[0][aTargetIdx] = scale;
      aTargetSFCT[1][aTargetIdx] = TLinMath.getOffset(aMin1, aMin2, scale);
    }
  }

  public static double[][] getNormalizeScaleAndOffset(
      List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel,
      double aPreNormalizeMin1, double aPreNormalizeMax1, double aPreNormalizeMin2, double aPreNormalizeMax2
  ) {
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
      boolean alreadyNormalized = semantics.isNormalized();

      // Conversion from the second pre-normalize range to the first one, followed by the band normalization
      getScaleOffset(scaleAndOffset, i,
          aPreNormalizeMin2, aPreNormalizeMax2,
          aPreNormalizeMin1, aPreNormalizeMax1, false,
          dataMinValue, dataMaxValue,
          normalizedRangeMinValue, normalizedRangeMaxValue, alreadyNormalized
      );
    }
    return scaleAndOffset;
  }

  /**
   * Computes the scale/offset combination required to mimic a linear type conversion from aMin1a...aMax1a
   * to aMin1b...aMax1b followed by a type conversion from aMin2a...aMax2a to aMin2b...aMax2b.
   */
  public static void getScaleOffset(
      double[][] aTargetSFCT, int aTargetIdx,
      double aMin1a, double aMax1a, double aMin1b, double aMax1b, boolean aAlreadyNormalized1,
      double aMin2a, double aMax2a, double aMin2b, double aMax2b, boolean aAlreadyNormalized2
  ) {
    // When the first step ends exactly where the second starts, the two steps collapse into one
    // direct mapping from aMin1a..aMax1a to aMin2b..aMax2b, which computes a single scale instead
    // of combining two.
    if (!aAlreadyNormalized1 && !aAlreadyNormalized2 && aMin1b == aMin2a && aMax1b == aMax2a) {
      double scale, offset;
      if (aMin1a == aMin2b && aMax1a == aMax2b) {
        scale = 1;
        offset = 0;
      } else {
        scale = TLinMath.getScale(aMin1a, aMax1a, aMin2b, aMax2b);
        offset = TLinMath.getOffset(aMin1a, aMin2b, scale);
      }
      aTargetSFCT[0][aTargetIdx] = scale;
      aTargetSFCT[1][aTargetIdx] = offset;
    } else {
      double scale1, offset1;
      if (aAlreadyNormalized1 || (aMin1b == aMin1a && aMax1b == aMax1a)) {
        scale1 = 1;
        offset1 = 0;
      } else {
        scale1 = TLinMath.getScale(aMin1a, aMax1a, aMin1b, aMax1b);
        offset1 = TLinMath.getOffset(aMin1a, aMin1b, scale1);
      }
      double scale2, offset2;
      if (aAlreadyNormalized2 || (aMin2a == aMin2b && aMax2a == aMax2b)) {
        scale2 = 1;
        offset2 = 0;
      } else {
        scale2 = TLinMath.getScale(aMin2a, aMax2a, aMin2b, aMax2b);
        offset2 = TLinMath.getOffset(aMin2a, aMin2b, scale2);
      }
      // The two linear maps are chained, first then second, into one scale and offset stored in
      // the target slot.
      getCombinedScaleOffset(aTargetSFCT, aTargetIdx, scale1, offset1, scale2, offset2);
    }
  }

  public static void getCombinedScaleOffset(
      double[][] aTargetSFCT, int aTargetIdx,
      double aScale1, double aOffset1, double aScale2, double aOffset2
  ) {
    aTargetSFCT[0][aTargetIdx] = TLinMath.getCombinedScale(aScale1, aScale2);
    aTargetSFCT[1][aTargetIdx] = TLinMath.getCombinedOffset(aOffset1, aScale2, aOffset2);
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

  public static double getMinValue(ALcdBandSemantics.DataType aDataType, int aNumSignificantBits) {
    // When every bit is significant, the data type's own bounds apply; otherwise the range comes
    // from the bit count, e.g. 12 significant bits in a signed short gives -2048..2047 and in an
    // unsigned short 0..4095.
    if (aDataType.getSizeInBits() == aNumSignificantBits) {
      return aDataType.getMinValue().doubleValue();
    }
    switch (aDataType) {
    case UNSIGNED_BYTE:
    case UNSIGNED_SHORT:
    case UNSIGNED_INT:
      return 0;
    case SIGNED_BYTE:
    case SIGNED_SHORT:
    case SIGNED_INT:
      return - (1 << (aNumSignificantBits - 1));
    default:
      throw new IllegalArgumentException("Data type " + aDataType + " with " + aNumSignificantBits + " significant bits is not valid");
    }
  }

  public static double getMaxValue(ALcdBandSemantics.DataType aDataType, int aNumSignificantBits) {
    if (aDataType.getSizeInBits() == aNumSignificantBits) {
      return aDataType.getMaxValue().doubleValue();
    }
    switch (aDataType) {
    case UNSIGNED_BYTE:
    case UNSIGNED_SHORT:
    case UNSIGNED_INT:
      // Shifted as a long so that 31 significant bits in an unsigned int do not overflow.
      return (1L << aNumSignificantBits) - 1;
    case SIGNED_BYTE:
    case SIGNED_SHORT:
    case SIGNED_INT:
      return (1 << (aNumSignificantBits - 1)) - 1;
    default:
      throw new IllegalArgumentException("Data type " + aDataType + " with " + aNumSignificantBits + " significant bits is not valid");
    }
  }

  /**
   * Creates normalized band semantics for the provided band semantics. From this semantics,
   * it should not be more difficult to perform the linear type conversion to e.g. float.
   * @param aSemantics the band semantics to normalize
   * @return a new list of normalized band semantics
   */
  public static List<ALcdBandSemantics> getNormalizedSemantics(List<ALcdBandSemantics> aSemantics) {
    ArrayList<ALcdBandSemantics> normalizedSemantics = new ArrayList<ALcdBandSemantics>(aSemantics.size());
    for (ALcdBandSemantics semantic : aSemantics) {
      if (semantic instanceof ALcdBandColorSemantics) {
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) semantic;
        // Palette indices are turned into measurement semantics, unit unknown, so no color meaning
        // is attached to the index value.
        if (colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
          // Palette index bands are normalized as measurement semantics instead of color semantics.
          normalizedSemantics.add(
              TLcdBandMeasurementSemanticsBuilder.newBuilder()
                  .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
                  .dataType(ALcdBandSemantics.DataType.FLOAT)
                  .significantBits(ALcdBandSemantics.DataType.FLOAT.getSizeInBits())
                  .noDataValue(Float.valueOf(Float.NaN))
                  .normalized(true)
                  .normalizedRangeMinValue(colorSemantics.getNormalizedRangeMinValue())
                  .normalizedRangeMaxValue(colorSemantics.getNormalizedRangeMaxValue())
                  .build()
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
                  .noDataValue(Float.valueOf(Float.NaN))
                  .normalized(true)
                  .normalizedRangeMinValue(colorSemantics.getNormalizedRangeMinValue())
                  .normalizedRangeMaxValue(colorSemantics.getNormalizedRangeMaxValue())
                  .buildSingleBandSemantic()
          );
        }
      } else {
        ALcdBandMeasurementSemantics measurementSemantics = (ALcdBandMeasurementSemantics) semantic;
        normalizedSemantics.add(
            TLcdBandMeasurementSemanticsBuilder.newBuilder()
                .unitOfMeasure(measurementSemantics.getUnitOfMeasure())
                .dataType(ALcdBandSemantics.DataType.FLOAT)
                .significantBits(ALcdBandSemantics.DataType.FLOAT.getSizeInBits())
                .noDataValue(Float.valueOf(Float.NaN))
                .normalized(true)
                .normalizedRangeMinValue(measurementSemantics.getNormalizedRangeMinValue())
                .normalizedRangeMaxValue(measurementSemantics.getNormalizedRangeMaxValue())
                .build()
        );
      }
    }
    return normalizedSemantics;
  }

  /**
   * Returns the band's no data value as a float, for use in normalization. If
   * {@code aBandSemantics.getNoDataValue() == null}, this method will return {@code Float.NaN}.
   * @param aBandSemantics the semantics of the band
   * @return the no data value or {@code Float.NaN} if {@code aBandSemantics.getNoDataValue() == null}.
   */
  public static float getNormalizeNoDataValue(ALcdBandSemantics aBandSemantics) {
    Number noDataValue = aBandSemantics.getNoDataValue();
    return noDataValue != null ? noDataValue.floatValue() : Float.NaN;
  }

  /**
   * Returns the band's no data value as a float, for use in denormalization. If
   * {@code aBandSemantics.getNoDataValue() == null}, this method will return {@code 0}.
   * @param aBandSemantics the semantics of the band
   * @return the no data value or {@code 0} if {@code aBandSemantics.getNoDataValue() == null}.
   */
  public static float getDenormalizeNoDataValue(ALcdBandSemantics aBandSemantics) {
    Number noDataValue = aBandSemantics.getNoDataValue();
    return noDataValue != null ? noDataValue.floatValue() : 0;
  }

  /**
   * Returns an array with the normalized no data value for each of the first four bands.
   * <p>
   * As described in {@link #getNormalizeNoDataValue(ALcdBandSemantics)}, {@code Float.NaN} is used
   * when a no data value is not specified.
   * @param aSemantics the semantics of the bands
   * @param aPreNormalizeMin1 the minimum of the range the no data value is converted from
   * @param aPreNormalizeMax1 the maximum of the range the no data value is converted from
   * @param aPreNormalizeMin2 the minimum of the range the no data value is converted to
   * @param aPreNormalizeMax2 the maximum of the range the no data value is converted to
   * @return an array with the normalized no data value per band or {@code Float.NaN} if the no data value is
   * {@code null} or the band does not exist.
   */
  public static float[] getNormalizeNoDataValuesFloat4(List<ALcdBandSemantics> aSemantics,
                                                        double aPreNormalizeMin1,
                                                        double aPreNormalizeMax1,
                                                        double aPreNormalizeMin2,
                                                        double aPreNormalizeMax2) {
    float[] noDataValues = new float[4];
    // One scratch slot, reused for every band; the scale and offset are the same each time because
    // only the ranges decide them.
    double[][] scaleOffset = new double[2][1];
    for (int j = 0; j < noDataValues.length; ++j) {
      if (j < aSemantics.size()) {
        ALcdBandSemantics bandSemantics = aSemantics.get(j);

        float targetNoDataValue = getNormalizeNoDataValue(bandSemantics);

        getScaleOffset(scaleOffset, 0,
            false, aPreNormalizeMin1, aPreNormalizeMax1,
            aPreNormalizeMin2, aPreNormalizeMax2);

        // A NaN no-data value stays NaN after the scale and offset are applied.
        noDataValues[j] = (float) (targetNoDataValue * scaleOffset[0][0] + scaleOffset[1][0]);
      } else {
        noDataValues[j] = Float.NaN;
      }
    }

    return noDataValues;
  }

  /**
   * Returns an array with the denormalized no data value for each of the first four bands.
   * <p>
   * In contrast to {@link #getNormalizeNoDataValuesFloat4(List, double, double, double, double)}, this
   * method uses {@code 0} when a no data value is not specified.
   * @param aSemantics the semantics of the bands
   * @param aPostDenormalizeMin1 the minimum of the range the no data value is converted to
   * @param aPostDenormalizeMax1 the maximum of the range the no data value is converted to
   * @param aPostDenormalizeMin2 the minimum of the range the no data value is converted from
   * @param aPostDenormalizeMax2 the maximum of the range the no data value is converted from
   * @return an array with the denormalized no data value per band, or {@code 0} for bands that do not exist.
   */
  public static float[] getDenormalizeNoDataValuesFloat4(List<ALcdBandSemantics> aSemantics,
                                                      double aPostDenormalizeMin1,
                                                      double aPostDenormalizeMax1,
                                                      double aPostDenormalizeMin2,
                                                      double aPostDenormalizeMax2) {
    float[] noDataValues = new float[4];
    double[][] scaleOffset = new double[2][1];
    for (int j = 0; j < noDataValues.length; ++j) {
      if (j < aSemantics.size()) {
        ALcdBandSemantics bandSemantics = aSemantics.get(j);

        float targetNoDataValue = getDenormalizeNoDataValue(bandSemantics);

        // Denormalizing runs the opposite way, from range 2 back to range 1.
        getScaleOffset(scaleOffset, 0,
            false, aPostDenormalizeMin2, aPostDenormalizeMax2,
            aPostDenormalizeMin1, aPostDenormalizeMax1);

        noDataValues[j] = (float) (targetNoDataValue * scaleOffset[0][0] + scaleOffset[1][0]);
      } else {
        noDataValues[j] = 0;
      }
    }

    return noDataValues;
  }

  public static boolean isAll(double aValue, double[] aValues) {
    for (double value : aValues) {
      if (value != aValue) {
        return false;
      }
    }
    return true;
  }

  public static boolean isIdentity(double[] aValues) {
    // aValues is read as a square matrix, indexed i + j * size; a length that is not a perfect
    // square rounds down, so trailing entries are never checked.
    int size = (int) Math.sqrt(aValues.length);
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        int expected = (i == j) ? 1 : 0;
        if (aValues[i + j * size] != expected) {
          return false;
        }
      }
    }
    return true;
  }

  public static Raster getImageDataReadOnly(ALcdBasicImage aImage, ALcdImagingEngine aImagingEngine, Rectangle aRectangle) {
    // A shared engine is borrowed only when none is given, and the finally block gives it back
    // even if the read throws; an engine passed in is left to its owner.
    ALcdImagingEngine engine = (aImagingEngine == null) ? TLinSharedImagingEngine.getImagingEngine() : aImagingEngine;
    try {
      return engine.getImageDataReadOnly(aImage, aRectangle);
    } finally {
      if (aImagingEngine == null) {
        TLinSharedImagingEngine.releaseImagingEngine(engine);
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
