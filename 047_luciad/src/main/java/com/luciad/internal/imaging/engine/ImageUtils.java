/*
 * Static helpers for the imaging engine, covering several jobs. They find which mosaic tiles a
 * pixel rectangle touches, and they build per-band scale/offset pairs that map raw sample ranges
 * to normalized ranges, either singly or as two mappings joined into one. They also handle pixel
 * budgets and tile-cost estimates, float band descriptors, debug dumps of buffers, rasters and
 * image graphs, rendering through pooled raster computers, text descriptions of image graphs, and
 * NaN-aware bilinear interpolation. Every scale/offset array here has the same layout: row 0 holds
 * scales and row 1 holds offsets, one column per band, applied as value*scale+offset.
 */
package com.luciad.internal.imaging.engine;

import com.luciad.imaging.Band;
import com.luciad.band.BandBuilder;
import com.luciad.band.BandSemanticsBuilder;
import com.luciad.imaging.BandType;
import com.luciad.imaging.DataType;
import com.luciad.imaging.GraphNode;
import com.luciad.imaging.ImageSource;
import com.luciad.imaging.RasterComputer;
import com.luciad.imaging.RasterDescriptor;
import com.luciad.imaging.SimpleBand;
import com.luciad.imaging.TileGrid;
import com.luciad.imaging.TileLevel;
import com.luciad.imaging.TileSet;
import com.luciad.imaging.TypedBand;
import com.luciad.internal.imaging.RasterComputerPool;
import com.luciad.internal.imaging.buffer.geometry.MosaicBoundsUtil;
import com.luciad.internal.imaging.engine.jai.InverseSampleMapper;
import com.luciad.internal.imaging.image.InputImage;
import com.luciad.internal.imaging.image.MosaicTileImage;
import com.luciad.internal.imaging.image.OperatorImage;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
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
 * Generic utilities for imaging.
 */
@SuppressWarnings("WeakerAccess")
public class ImageUtils {
  /**
   * Log records go under the RasterComputer category; only dumpImageGraph writes to this logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(RasterComputer.class);

  /**
   * No instances: every member is static.
   */
  private ImageUtils() {
  }

  /**
   * Returns the keys of all mosaic tiles overlapping with the given rectangle.
   *
   * @param mosaicImage mosaic tile image.
   * @param rectangle   a rectangle in the pixel space of the given image.
   * @return a list of keys of the mosaic tiles overlapping with the given rectangle, or null if the image has no tile set
   */
  public static List<MosaicTileImageKey> getTiles(MosaicTileImage mosaicImage, Rectangle rectangle) {
    // Without a tile set no neighbours can be named, so the caller gets null rather than an empty
    // list.
    TileSet tileSet = mosaicImage.getTileSet();
    if (tileSet == null) {
      return null;
    }
    // Fast path: a rectangle that stays within the image's own pixels needs only this image's
    // tile.
    if (MosaicBoundsUtil.isInsideImage(mosaicImage, rectangle)) {
      return Collections.singletonList(new MosaicTileImageKey(tileSet, mosaicImage.getLevel(), mosaicImage.getTileX(),
                                                              mosaicImage.getTileY()));
    }
    // Nine is only an initial capacity; the list grows if the rectangle spans more tiles.
    ArrayList<MosaicTileImageKey> result = new ArrayList<>(9);
    int level = mosaicImage.getLevel();
    TileLevel tileLevel = tileSet.getLevel(level);
    // The pixel rectangle is converted to model-space bounds, so tile indices can be derived from
    // the level bounds and grid size.
    ILcd2DEditableBounds rectShape = MosaicBoundsUtil.createShapeFromRect(mosaicImage, rectangle);
    ILcdPoint rectShapeLocation = rectShape.getLocation();
    ILcd2DEditablePoint rectMax = rectShapeLocation.cloneAs2DEditablePoint();
    rectMax.translate2D(rectShape.getWidth(), rectShape.getHeight());
    TileGrid tileGrid = tileLevel.getGrid();

    // Size of one tile in model units, from splitting the level bounds evenly over the grid's
    // columns and rows.
    double tileWidthInShape = tileLevel.getBounds().getWidth() / tileGrid.getColumns();
    double tileHeightInShape = tileLevel.getBounds().getHeight() / tileGrid.getRows();
    // These two fractional tile coordinates come from the rectangle's minimum corner, relative to
    // the level origin, even though they are named end; the next pair comes from the maximum
    // corner.
    double endTileX = (rectShapeLocation.getX() - tileLevel.getBounds().getLocation().getX()) / tileWidthInShape;
    double endTileY = (rectShapeLocation.getY() - tileLevel.getBounds().getLocation().getY()) / tileHeightInShape;
    double startTileX = (rectMax.getX() - tileLevel.getBounds().getLocation().getX()) / tileWidthInShape;
    double startTileY = (rectMax.getY() - tileLevel.getBounds().getLocation().getY()) / tileHeightInShape;

    // The default range is half-open and covers only this image's tile, [tileX, tileX+1) by
    // [tileY, tileY+1). Each following check widens one side, and only when the rectangle spills
    // past that edge of the image.
    long startTileIndexX = mosaicImage.getTileX();
    long startTileIndexY = mosaicImage.getTileY();
    long endTileIndexX = mosaicImage.getTileX() + 1;
    long endTileIndexY = mosaicImage.getTileY() + 1;

    // Spilling left starts the column range at the floor of the minimum corner's tile X, clamped
    // to a valid column index.
    if (rectangle.x < 0) {
      startTileIndexX = MathUtil.clampLong((long) Math.floor(endTileX), 0L, tileGrid.getColumns() - 1);
    }
    RasterDescriptor definition = mosaicImage.getDefinition();
    // Spilling right ends the column range at the ceiling of the maximum corner's tile X. The end
    // is exclusive, so the clamp allows the column count itself.
    if (rectangle.x + rectangle.width > definition.getWidth()) {
      endTileIndexX = MathUtil.clampLong((long) Math.ceil(startTileX), 0L, tileGrid.getColumns());
    }
    // Pixel Y grows downwards while tile rows grow with model Y, so spilling above the image
    // raises the exclusive row end, taken from the maximum corner.
    if (rectangle.y < 0) {
      endTileIndexY = MathUtil.clampLong((long) Math.ceil(startTileY), 0L, tileGrid.getRows());
    }
    // Spilling below the image lowers the start row to the floor of the minimum corner's row,
    // clamped to a valid index.
    if (rectangle.y + rectangle.height > definition.getHeight()) {
      startTileIndexY = MathUtil.clampLong((long) Math.floor(endTileY), 0L, tileGrid.getRows() - 1);
    }

    // The flag is set when the maximum corner's tile X is below the minimum corner's, or equal to
    // it with a positive width. In that case each row is walked with wrap-around over the columns
    // instead of as a plain index range.
    boolean renderNormalImage = false;
    if (startTileX < endTileX || (startTileX == endTileX && rectShape.getWidth() > 0)) {
      renderNormalImage = true;
    }

    // Keys are produced row by row, with Y outer and X inner.
    for (long y = startTileIndexY; y < endTileIndexY; y++) {
      if (!renderNormalImage) {
        for (long x = startTileIndexX; x < endTileIndexX; x++) {
          result.add(new MosaicTileImageKey(tileSet, level, x, y));
        }
      } else {
        // A whole row by default, starting at startTileIndexX. When the end lies before the start,
        // the span wraps: for 8 columns, start 6 and end 2 give 8-6+2 = 4 tiles.
        long nbTiles = tileGrid.getColumns();
        if (endTileIndexX < startTileIndexX) {
          nbTiles -= startTileIndexX;
          nbTiles += endTileIndexX;
        }

        // The modulo folds indices back into the grid: in that example x runs 6,7,8,9 and yields
        // columns 6,7,0,1. With start 3 and no wrap, all 8 columns are visited as 3..7 then 0..2.
        for (long x = startTileIndexX; x < startTileIndexX + nbTiles; x++) {
          result.add(new MosaicTileImageKey(tileSet, level, x % tileGrid.getColumns(), y));
        }
      }
    }
    return result;
  }

  /**
   * Returns where the source's top-left corner lies relative to the destination's top-left corner,
   * measured in source pixels. The source extent comes from its raster definition, the destination
   * extent from getBounds().
   */
  public static Point getPixelOffset(ImageSource src, ImageSource dst) {
    RasterDescriptor srcDefinition = src.getDefinition();
    ILcdBounds srcBounds = srcDefinition.getBounds();
    ILcdBounds dstBounds = dst.getBounds();

    // calculation based on a top-left origin, so Y-coordinates need to be inverted (top-left origin)
    double offsetXNorm = (srcBounds.getLocation().getX() - dstBounds.getLocation().getX()) / srcBounds.getWidth();
    // The top edge is location plus height, because model Y points up while pixel rows count down.
    double srcY0 = srcBounds.getLocation().getY() + srcBounds.getHeight();
    double dstY0 = dstBounds.getLocation().getY() + dstBounds.getHeight();
    double offsetYNorm = (dstY0 - srcY0) / srcBounds.getHeight();
    // Example: a source 10 units wide with 100 pixels, whose left edge is 5 units right of the
    // destination's, gives (5/10)*100 = 50 pixels. A source top 10 units below the destination
    // top, for a source 10 units high with 100 rows, gives 100 rows.
    double offsetX = offsetXNorm * srcDefinition.getWidth();
    double offsetY = offsetYNorm * srcDefinition.getHeight();
    // Rounded to the nearest whole pixel, so sub-pixel misalignment is lost.
    return new Point((int) Math.round(offsetX), (int) Math.round(offsetY));
  }

  /**
   * Returns the scale and offset values that should be using to optimally map the sample values of the given bands to
   * normalized values.
   *
   * @param bandDescriptors the bands for which to compute the scale and offset.
   * @param colorModel      the color model of the image.
   * @param sampleModel     the sample model of the image.
   * @return a 2D-array containing 2 arrays with one value per band. Index 0 contains the scale values, and index 1 te offset values.
   */
  public static double[][] computeScaleOffsets(List<Band> bandDescriptors, ColorModel colorModel, SampleModel sampleModel) {
    // The result columns follow bandIdx, but each column is filled from the descriptor at the
    // position that bandIndexFor returns. The color and sample model can therefore reorder which
    // band feeds which slot.
    int numBands = bandDescriptors.size();
    double[][] result = new double[2][numBands];
    for (int bandIdx = 0; bandIdx < numBands; bandIdx++) {
      // The raw range comes from the band's data type and significant bits, not from actual sample
      // values.
      int colorModelIdx = RasterSemantics.bandIndexFor(bandDescriptors, colorModel, sampleModel, bandIdx);
      Band descriptor = bandDescriptors.get(colorModelIdx);
      DataType dataType = descriptor.getDataType();
      int significantBits = descriptor.getSignificantBits();
      double min = getMinimumValue(dataType, significantBits);
      double max = getMaximumValue(dataType, significantBits);
      double normalizedMin = descriptor.getNormalizedMin().doubleValue();
      double normalizedMax = descriptor.getNormalizedMax().doubleValue();
      // The mapping runs from the raw range to the band's normalized range; bands already flagged
      // normalized get the identity.
      setScaleOffset(result, bandIdx, descriptor.isNormalized(), min, max, normalizedMin, normalizedMax);
    }
    return result;
  }

  /**
   * Returns the inverse scale and offset values of the given bands to optimally map the sample values of the given bands to
   * normalized values.
   *
   * @param bandDescriptors the bands for which to compute the scale and offset.
   * @param colorModel      the color model of the image.
   * @param sampleModel     the sample model of the image.
   * @return a 2D-array containing 2 arrays with one value per band. Index 0 contains the scale values, and index 1 te offset values.
   */
  public static double[][] computeReversedScaleOffsets(List<Band> bandDescriptors, ColorModel colorModel, SampleModel sampleModel) {
    // Same lookup as computeScaleOffsets; only the direction of the mapping differs.
    int numBands = bandDescriptors.size();
    double[][] result = new double[2][numBands];
    for (int bandIdx = 0; bandIdx < numBands; bandIdx++) {
      int colorModelIdx = RasterSemantics.bandIndexFor(bandDescriptors, colorModel, sampleModel, bandIdx);
      Band descriptor = bandDescriptors.get(colorModelIdx);
      DataType dataType = descriptor.getDataType();
      int significantBits = descriptor.getSignificantBits();
      double min = getMinimumValue(dataType, significantBits);
      double max = getMaximumValue(dataType, significantBits);
      double normalizedMin = descriptor.getNormalizedMin().doubleValue();
      double normalizedMax = descriptor.getNormalizedMax().doubleValue();
      // The range arguments are swapped compared with computeScaleOffsets, so values map from the
      // normalized range back to the raw range.
      setScaleOffset(result, bandIdx, descriptor.isNormalized(), normalizedMin, normalizedMax, min, max);
    }
    return result;
  }

  /**
   * Writes one scale/offset column that takes the min..max range to normalizedMin..normalizedMax,
   * and leaves the other columns untouched.
   */
  public static void setScaleOffset(double[][] scaleOffsets, int idx, boolean normalized, double min, double max, double normalizedMin, double normalizedMax) {
    // Identity (scale 1, offset 0) when the values are already normalized or the two ranges
    // coincide, so no arithmetic or rounding is added.
    if (normalized || (min == normalizedMin && max == normalizedMax)) {
      scaleOffsets[0][idx] = 1;
      scaleOffsets[1][idx] = 0;
    } else {
      // Otherwise MathUtil derives the scale from both ranges, and the offset from the two
      // minimums and that scale.
      double scale = MathUtil.getScale(min, max, normalizedMin, normalizedMax);
      scaleOffsets[0][idx] = scale;
      scaleOffsets[1][idx] = MathUtil.getOffset(min, normalizedMin, scale);
    }
  }

  /**
   * Returns the scale and offset values that should be using to optimally map the sample values of the given bands to
   * normalized values, taking the given value range into account.
   *
   * @param bandDescriptors the bands for which to compute the scale and offset.
   * @param colorModel      the color model of the image.
   * @param sampleModel     the sample model of the image.
   * @return a 2D-array containing 2 arrays with one value per band. Index 0 contains the scale values, and index 1 te offset values.
   */
  public static double[][] computeScaleOffsetsForRange(List<Band> bandDescriptors, ColorModel colorModel, SampleModel sampleModel, double min, double max, double normalizedMin, double normalizedMax) {
    // Each band gets one composite column: the caller's normalized range is mapped to the caller's
    // min..max, and the band's raw range is mapped to the band's own normalized range.
    int numBands = bandDescriptors.size();
    double[][] result = new double[2][numBands];
    for (int bandIdx = 0; bandIdx < numBands; bandIdx++) {
      int colorModelIdx = RasterSemantics.bandIndexFor(bandDescriptors, colorModel, sampleModel, bandIdx);
      Band bandDescriptor = bandDescriptors.get(colorModelIdx);
      DataType dataType = bandDescriptor.getDataType();
      int significantBits = bandDescriptor.getSignificantBits();
      // The first mapping is never marked normalized; the second follows the band's normalized
      // flag.
      setScaleOffsetPair(result, bandIdx,
                         // first derived scale/offset, from user to normalized values
                         normalizedMin, normalizedMax, min, max, false,
                         // second derived scale/offset, from input to user values
                         getMinimumValue(dataType, significantBits), getMaximumValue(dataType, significantBits),
                         bandDescriptor.getNormalizedMin().doubleValue(), bandDescriptor.getNormalizedMax().doubleValue(),
                         bandDescriptor.isNormalized());
    }
    return result;
  }

  /**
   * Combines two range mappings into one column. Mapping one takes normalizedMin..normalizedMax to
   * min..max; mapping two takes min2..max2 to normalizedMin2..normalizedMax2.
   */
  public static void setScaleOffsetPair(double[][] scaleOffsets, int idx, double normalizedMin, double normalizedMax, double min, double max, boolean normalized, double min2, double max2, double normalizedMin2, double normalizedMax2, boolean normalized2) {
    // When neither side is normalized and min..max equals min2..max2, the middle range cancels
    // out. A single mapping straight from normalizedMin..normalizedMax to
    // normalizedMin2..normalizedMax2 is built, without composing two pairs.
    if (!normalized && !normalized2 && min == min2 && max == max2) {
      double offset2, scale2;
      // Equal outer ranges reduce that direct mapping to the identity.
      if (normalizedMin == normalizedMin2 && normalizedMax == normalizedMax2) {
        scale2 = 1;
        offset2 = 0;
      } else {
        scale2 = MathUtil.getScale(normalizedMin, normalizedMax, normalizedMin2, normalizedMax2);
        offset2 = MathUtil.getOffset(normalizedMin, normalizedMin2, scale2);
      }
      scaleOffsets[0][idx] = scale2;
      scaleOffsets[1][idx] = offset2;
    } else {
      double scale1, offset1;
      // Mapping one becomes the identity when flagged normalized or when its two ranges are equal.
      if (!normalized && (min != normalizedMin || max != normalizedMax)) {
        double scale = MathUtil.getScale(normalizedMin, normalizedMax, min, max);
        scale1 = scale;
        offset1 = MathUtil.getOffset(normalizedMin, min, scale);
      } else {
        scale1 = 1;
        offset1 = 0;
      }
      double scale2, offset2;
      // Same identity rule for mapping two, using its own normalized flag and ranges.
      if (!normalized2 && (min2 != normalizedMin2 || max2 != normalizedMax2)) {
        double scale = MathUtil.getScale(min2, max2, normalizedMin2, normalizedMax2);
        scale2 = scale;
        offset2 = MathUtil.getOffset(min2, normalizedMin2, scale);
      } else {
        scale2 = 1;
        offset2 = 0;
      }
      // Mapping one is applied first, then mapping two.
      setScaleAndOffset(scaleOffsets, idx, scale1, offset1, scale2, offset2);
    }
  }

  /**
   * Composes two linear mappings. Applying v*scale1+offset1 and then *scale2+offset2 gives
   * scale1*scale2 and offset1*scale2+offset2, which is what the two MathUtil calls store.
   */
  public static void setScaleAndOffset(double[][] scaleOffsets, int idx, double scale1, double offset1, double scale2, double offset2) {
    scaleOffsets[0][idx] = MathUtil.multiply(scale1, scale2);
    scaleOffsets[1][idx] = MathUtil.multiplyAdd(offset1, scale2, offset2);
  }

  /**
   * Returns a rectangle with the same ratio as (width x height), but which has at most maxPixels pixels.
   *
   * @param width     the source width.
   * @param height    the source height.
   * @param maxPixels the maximum number of pixels.
   */
  public static Rectangle fitRectangleToPixelBudget(int width, int height, long maxPixels) {
    // The product is computed in long, because width*height can exceed the int range for large
    // images.
    long size = width * (long) height;
    if (size > maxPixels) {
      // One integer divisor shared by both sides keeps the aspect ratio. For 4000x3000 = 12M
      // pixels and a budget of 1M, sqrt(12) is about 3.46, so s = 4 and the result is 1000x750.
      int s = (int) Math.ceil(Math.sqrt(size / (double) maxPixels));
      // Integer division floors each side, and max(1, ...) keeps at least one pixel. A budget of 0
      // makes s huge and yields 1x1.
      return new Rectangle(Math.max(1, width / s), Math.max(1, height / s));
    } else {
      return new Rectangle(width, height);
    }
  }


  /**
   * Estimates whether reading the request with the current tiling is wasteful, by comparing it
   * with a tiling whose tiles are the size of the request.
   */
  public static boolean isTooExpensive(int imageWidth, int imageHeight, int tileWidth, int tileHeight, Rectangle request, int costDifference, long maxCost) {
    long tileAreaCurrent = countTileSamples(imageWidth, imageHeight, tileWidth, tileHeight, request);
    // With tiles as large as the request, an unaligned request can still straddle up to four
    // tiles; that straddled area is the baseline.
    long tileAreaOptimum = countTileSamples(imageWidth, imageHeight, request.width, request.height, request);
    // Both limits must be exceeded: the relative waste factor and the absolute sample cap. Small
    // requests are never flagged, however poorly aligned.
    return tileAreaCurrent > costDifference * tileAreaOptimum && tileAreaCurrent > maxCost;
  }

  /**
   * Counts the samples in the whole tiles that the request touches, clipped to the image edge.
   */
  public static long countTileSamples(int imageWidth, int imageHeight, int tileWidth, int tileHeight, Rectangle request) {
    // Integer division picks the first and last tile per axis. The last pixel index is x+width-1,
    // so a request ending exactly on a tile border does not count the next tile.
    int minTileX = request.x / tileWidth;
    int maxTileX = (request.x + request.width - 1) / tileWidth;
    int minTileY = request.y / tileHeight;
    int maxTileY = (request.y + request.height - 1) / tileHeight;
    // Example: image width 1000, tile width 256, request x 300 and width 500. Tiles 1..3 are
    // touched, and the span runs from pixel 256 to min(999, 1023), giving 744 columns.
    long tileX = (long) Math.min(imageWidth - 1, (maxTileX + 1) * tileWidth - 1) - minTileX * tileWidth + 1;
    long tileY = (long) Math.min(imageHeight - 1, (maxTileY + 1) * tileHeight - 1) - minTileY * tileHeight + 1;
    return tileX * tileY;
  }

  /**
   * Returns the minimum value that can be represented with the given data type and significant bit count.
   *
   * @param dataType        the data type.
   * @param significantBits the number of significant bits.
   * @return the minimum value.
   */
  public static double getMinimumValue(DataType dataType, int significantBits) {
    // When every bit of the type is significant, the data type's own minimum is used.
    if (dataType.getBitCount() == significantBits) {
      return dataType.getMinValue().doubleValue();
    } else {
      // Fewer significant bits are only supported for integer types; any other type, such as a
      // floating type, throws.
      switch (dataType) {
      case UNSIGNED_BYTE:
      case UNSIGNED_SHORT:
      case UNSIGNED_INT:
        return 0;
      case SIGNED_BYTE:
      case SIGNED_SHORT:
      case SIGNED_INT:
        // Two's-complement range for the significant bits, for example 12 bits gives -2048.
        return -(1 << (significantBits - 1));
      default:
        throw new IllegalArgumentException("Data type " + dataType + " with " + significantBits + " significant bits is not valid");
      }
    }
  }

  /**
   * Returns the maximum value that can be represented with the given data type and significant bit count.
   *
   * @param dataType        the data type.
   * @param significantBits the number of significant bits.
   * @return the maximum value.
   */
  public static double getMaximumValue(DataType dataType, int significantBits) {
    // Mirrors getMinimumValue: the type's own maximum applies when all bits are significant.
    if (dataType.getBitCount() == significantBits) {
      return dataType.getMaxValue().doubleValue();
    } else {
      switch (dataType) {
      case UNSIGNED_BYTE:
      case UNSIGNED_SHORT:
      case UNSIGNED_INT:
        // The shift is done in long; 12 significant bits gives 4095.
        return ((long) 1 << significantBits) - 1;
      case SIGNED_BYTE:
      case SIGNED_SHORT:
      case SIGNED_INT:
        // 12 significant signed bits gives 2047.
        return (1 << (significantBits - 1)) - 1;
      default:
        throw new IllegalArgumentException("Data type " + dataType + " with " + significantBits + " significant bits is not valid");
      }
    }
  }

  /**
   * Each band becomes a 32-bit FLOAT band that is flagged normalized and uses NaN as no-data,
   * keeping the original normalized range. Any Band that is neither TypedBand nor SimpleBand fails
   * the cast below.
   */
  public static List<Band> toFloatDescriptors(List<Band> bandDescriptors) {
    List<Band> result = new ArrayList<>(bandDescriptors.size());
    for (Band descriptor : bandDescriptors) {
      if (descriptor instanceof TypedBand) {
        TypedBand typedDescriptor = (TypedBand) descriptor;
        // Palette-index bands become plain bands with an unknown unit, dropping the band type and
        // palette.
        if (typedDescriptor.getBandType() == BandType.PALETTE_INDEX) {
          result.add(BandBuilder.create()
                                  .setUnitOfMeasure(RasterSemantics.UNKNOWN_NAME)
                                  .setDataType(DataType.FLOAT)
                                  .setSignificantBits(DataType.FLOAT.getBitCount())
                                  .setNoDataValue(Float.NaN)
                                  .setNormalized(true)
                                  .setNormalizedMin(typedDescriptor.getNormalizedMin())
                                  .setNormalizedMax(typedDescriptor.getNormalizedMax())
                                  .build());
        } else {
          // Other typed bands keep band type, color space, component index, premultiplied flag and
          // palette; only the storage-related fields change.
          result.add(BandSemanticsBuilder.create()
                                           .setBandType(typedDescriptor.getBandType())
                                           .setColorSpace(typedDescriptor.getColorSpace())
                                           .setComponentIndex(typedDescriptor.getComponentIndex())
                                           .setAlphaPremultiplied(typedDescriptor.isAlphaPremultiplied())
                                           .setPalette(typedDescriptor.getPalette())
                                           .setDataType(DataType.FLOAT)
                                           .setSignificantBits(DataType.FLOAT.getBitCount())
                                           .setNoDataValue(Float.NaN)
                                           .setNormalized(true)
                                           .setNormalizedMin(typedDescriptor.getNormalizedMin())
                                           .setNormalizedMax(typedDescriptor.getNormalizedMax())
                                           .build());
        }
      } else {
        // Simple bands keep their unit of measure.
        SimpleBand simpleDescriptor = (SimpleBand) descriptor;
        result.add(BandBuilder.create()
                                .setUnitOfMeasure(simpleDescriptor.getUnitOfMeasure())
                                .setDataType(DataType.FLOAT)
                                .setSignificantBits(DataType.FLOAT.getBitCount())
                                .setNoDataValue(Float.NaN)
                                .setNormalized(true)
                                .setNormalizedMin(simpleDescriptor.getNormalizedMin())
                                .setNormalizedMax(simpleDescriptor.getNormalizedMax())
                                .build());
      }
    }
    return result;
  }

  /**
   * Missing no-data values become NaN.
   */
  public static float getFloatValueOrNaN(Band src) {
    Number noDataNumberValue = src.getNoDataValue();
    return noDataNumberValue != null ? noDataNumberValue.floatValue() : Float.NaN;
  }

  /**
   * Missing no-data values become 0.
   */
  public static float getFloatValueOrZero(Band src) {
    Number noDataNumberValue = src.getNoDataValue();
    return noDataNumberValue != null ? noDataNumberValue.floatValue() : 0f;
  }

  /**
   * Always returns four entries. Bands beyond four are ignored and missing bands are padded with
   * NaN.
   */
  public static float[] toFloatValuesNaN(List<Band> bandDescriptors, double min, double max, double normalizedMin, double normalizedMax) {
    float[] result = new float[4];
    double[][] scaleOffsets = new double[2][1];
    for (int i = 0; i < result.length; ++i) {
      if (i < bandDescriptors.size()) {
        float normalizedNoDataValue = getFloatValueOrNaN(bandDescriptors.get(i));
        // The column depends only on the range arguments, not on the band, so every band gets the
        // same mapping from min..max to normalizedMin..normalizedMax. A NaN no-data value stays
        // NaN.
        setScaleOffset(scaleOffsets, 0, false, min, max, normalizedMin, normalizedMax);
        double scale = scaleOffsets[0][0];
        double offset = scaleOffsets[1][0];
        result[i] = (float) (normalizedNoDataValue * scale + offset);
      } else {
        // Padding with NaN matches the NaN fallback used for bands without no-data.
        result[i] = Float.NaN;
      }
    }
    return result;
  }

  /**
   * Four-entry result: each band's own no-data value is passed through a mapper built from copies
   * of the descriptors with no-data cleared. Missing bands become NaN.
   */
  public static float[] evaluateFloatValues(List<Band> bandDescriptors) {
    // The copies keep everything except the no-data value, so the mapping is defined by the
    // remaining descriptor fields.
    List<Band> floatDescriptors = dropDescriptorValues(bandDescriptors);
    // The two null arguments mean the mapper is built without a color or sample model.
    InverseSampleMapper mapper = new InverseSampleMapper(floatDescriptors, null, null);
    float[] result = new float[4];
    for (int i = 0; i < result.length; ++i) {
      if (i < bandDescriptors.size()) {
        result[i] = mapper.map(getFloatValueOrNaN(bandDescriptors.get(i)), i);
      } else {
        result[i] = Float.NaN;
      }
    }
    return result;
  }

  /**
   * Copies each band with its no-data value set to null and leaves the data type unchanged.
   */
  public static List<Band> dropDescriptorValues(List<Band> descriptors) {
    List<Band> floatDescriptors = new ArrayList<>();
    for (Band d : descriptors) {
      if (d instanceof SimpleBand) {
        // Simple bands go through BandBuilder and have their normalized range set again explicitly
        // after copyFrom.
        floatDescriptors.add(BandBuilder.create()
                                          .copyFrom(d)
                                          .setNoDataValue((Number) null)
                                          .setNormalizedMin(d.getNormalizedMin())
                                          .setNormalizedMax(d.getNormalizedMax())
                                          .build());
      } else {
        // All other band kinds go through BandSemanticsBuilder.
        floatDescriptors.add(BandSemanticsBuilder.create()
                                                   .copyFrom(d)
                                                   .setNoDataValue((Number) null)
                                                   .build());
      }
    }
    return floatDescriptors;
  }

  /**
   * The zero-padded counterpart of toFloatValuesNaN. The range arguments are swapped, so the
   * mapping runs from normalizedMin..normalizedMax to min..max; missing no-data values and bands
   * count as 0.
   */
  public static float[] toFloatValuesZero(List<Band> bandDescriptors, double min, double max, double normalizedMin, double normalizedMax) {
    float[] result = new float[4];
    double[][] scaleOffsets = new double[2][1];
    for (int i = 0; i < result.length; ++i) {
      if (i < bandDescriptors.size()) {
        float normalizedNoDataValue = getFloatValueOrZero(bandDescriptors.get(i));
        // As in the NaN variant, one mapping serves every band.
        setScaleOffset(scaleOffsets, 0, false, normalizedMin, normalizedMax, min, max);
        double scale = scaleOffsets[0][0];
        double offset = scaleOffsets[1][0];
        result[i] = (float) (normalizedNoDataValue * scale + offset);
      } else {
        // Entries for absent bands are zero.
        result[i] = 0;
      }
    }
    return result;
  }

  /**
   * True for an empty array. A NaN value never compares equal, so a non-empty array always gives
   * false for NaN.
   */
  public static boolean allEqualTo(double value, double[] values) {
    for (double v : values) {
      if (v != value) {
        return false;
      }
    }
    return true;
  }

  public static boolean isIdentityMatrix(double[] m) {
    // The matrix is treated as square with side floor(sqrt(length)). With 12 entries only the
    // first 9 are checked, as a 3x3 matrix.
    int size = (int) Math.sqrt(m.length);
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        int value = i == j ? 1 : 0;
        // Entry (i, j) is read at i + j*size. The identity is symmetric, so row or column order
        // does not change the answer.
        if (m[i + j * size] != value) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Float-only shortcut for writeBuffer.
   */
  public static void writeFloatBuffer(File outDir, String name, int width, int height, int numBands, double[][] scaleOffsets, FloatBuffer buffer) throws IOException {
    writeBuffer(outDir, name, width, height, numBands, scaleOffsets, buffer, DataType.FLOAT);
  }

  /**
   * Debug dump: wraps the buffer in a raster and writes its samples as text next to other outputs
   * in outDir.
   */
  public static void writeBuffer(File outDir, String name, int width, int height, int numBands, double[][] scaleOffsets, Buffer buffer, DataType dataType) throws IOException {
    Raster raster = createRaster(width, height, numBands, buffer, dataType);
    writeRasterText(outDir, name, raster, scaleOffsets);
  }

  /**
   * Builds a raster over a copy of the buffer's remaining contents, laid out pixel-interleaved
   * with numBands samples per pixel.
   */
  public static Raster createRaster(int width, int height, int numBands, Buffer buffer, DataType bufferDataType) {
    // Band b is stored at offset b within each pixel.
    int[] bandOffsets = new int[numBands];
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }

    // Pixel stride is numBands and row stride is width*numBands, so the buffer must hold at least
    // width*height*numBands elements.
    PixelInterleavedSampleModel sampleModel = new PixelInterleavedSampleModel(RasterSemantics.toTransferType(bufferDataType), width, height, numBands, width * numBands, bandOffsets);
    DataBuffer dataBuffer;
    switch (bufferDataType) {
    case UNSIGNED_SHORT: {
      // A ByteBuffer is viewed as shorts in its current byte order. The read-only view has its own
      // position, so copying out does not move the caller's buffer.
      ShortBuffer shortBuffer = ((buffer instanceof ByteBuffer) ? ((ByteBuffer) buffer).asShortBuffer() : (ShortBuffer) buffer).asReadOnlyBuffer();
      // Copies from the buffer's position to its limit; elements before the position are not
      // included.
      short[] array = new short[shortBuffer.remaining()];
      shortBuffer.get(array);
      dataBuffer = new DataBufferUShort(array, array.length);
      break;
    }
    case FLOAT: {
      FloatBuffer floatBuffer = ((buffer instanceof ByteBuffer) ? ((ByteBuffer) buffer).asFloatBuffer() : (FloatBuffer) buffer).asReadOnlyBuffer();
      float[] array = new float[floatBuffer.remaining()];
      floatBuffer.get(array);
      dataBuffer = new DataBufferFloat(array, array.length);
      break;
    }
    // Only UNSIGNED_SHORT and FLOAT buffers are accepted.
    default:
      throw new RuntimeException("Unsupported data type: " + bufferDataType);
    }

    // A null location places the raster's origin at 0,0.
    return Raster.createRaster(sampleModel, dataBuffer, null);
  }

  /**
   * Writes one text line per raster row to fileName.txt in outputDir. Bands within a pixel are
   * separated by commas, and pixels by two spaces.
   */
  public static void writeRasterText(File outputDir, String fileName, Raster raster, double[][] scaleOffsets) throws IOException {
    try (Writer writer = new BufferedWriter(new FileWriter(new File(outputDir, fileName + ".txt")))) {
      // The raster's transfer type decides whether samples are printed as integers or as floats.
      DataType dataType = RasterSemantics.dataTypeForTransfer(raster.getTransferType());
      switch (dataType) {
      case UNSIGNED_BYTE:
      case UNSIGNED_SHORT:
      case UNSIGNED_INT:
      case SIGNED_BYTE:
      case SIGNED_SHORT:
      case SIGNED_INT:
        for (int y = 0; y < raster.getHeight(); y++) {
          for (int x = 0; x < raster.getWidth(); x++) {
            for (int b = 0; b < raster.getNumBands(); b++) {
              int value = raster.getSample(x, y, b);
              // Integer transfer types read samples with getSample and print them without
              // decimals.
              writer.write(String.format("%d", value));
              if (b < raster.getNumBands() - 1) {
                writer.write(',');
              }
            }
            // Two spaces separate one pixel's band values from the next pixel's.
            writer.write("  ");
          }
          writer.write('\n');
        }
        break;
      // All other transfer types read getSampleFloat and print with %f in the default locale.
      default:
        for (int y = 0; y < raster.getHeight(); y++) {
          for (int x = 0; x < raster.getWidth(); x++) {
            for (int b = 0; b < raster.getNumBands(); b++) {
              float value = raster.getSampleFloat(x, y, b);
              writer.write(String.format("%f", value));
              if (b < raster.getNumBands() - 1) {
                writer.write(',');
              }
            }
            writer.write("  ");
          }
          writer.write('\n');
        }
        break;
      }
    }
  }

  /**
   * Writes a .properties-style summary of the image definition, the region of interest and the
   * normalization flag; roi must not be null.
   */
  public static void writeProperties(File outDir, String name, ImageSource image, Rectangle roi, boolean normalized, double[][] scaleOffsets) throws IOException {
    try (Writer writer = new BufferedWriter(new FileWriter(new File(outDir, name + ".properties")))) {
      RasterDescriptor definition = image.getDefinition();
      // Bounds are written as location x,y followed by width x height.
      writer.write(String.format("bounds = %f,%f %fx%f%n", definition.getBounds().getLocation().getX(), definition.getBounds().getLocation().getY(), definition.getBounds().getWidth(), definition.getBounds().getHeight()));
      writer.write(String.format("width = %d%n", definition.getWidth()));
      writer.write(String.format("height = %d%n", definition.getHeight()));
      List<Band> descriptors = definition.getBands();
      for (int i = 0; i < descriptors.size(); i++) {
        writer.write(String.format("semantics%d = %s%n", i, descriptors.get(i)));
      }
      writer.write(String.format("roi = %d,%d,%d,%d%n", roi.x, roi.y, roi.width, roi.height));
      writer.write(String.format("normalized = %s%n", normalized));
      // The scale/offset rows are optional and are written only when supplied.
      if (scaleOffsets != null) {
        writer.write(String.format("denormalize scales = %s%n", Arrays.toString(scaleOffsets[0])));
        writer.write(String.format("denormalize offsets = %s%n", Arrays.toString(scaleOffsets[1])));
      }
    }
  }

  /**
   * Writes the graph below root in Graphviz DOT format to a newly created temporary file and logs
   * its path. The file is left in place for inspection.
   */
  public static void dumpImageGraph(GraphNode root) throws IOException {
    String graphviz = buildGraphviz(root);
    // createTempFile picks a new file each call, so earlier dumps are kept.
    File graphvizOutput = File.createTempFile("image_graph", ".gv");
    LOGGER.info("Dumping image graph to [" + graphvizOutput + "]...");
    try (Writer writer = new BufferedWriter(new FileWriter(graphvizOutput))) {
      writer.write(graphviz);
    }
  }

  /**
   * One visited set and one name map are shared by the whole traversal, so every node gets one
   * stable id and its edges are emitted once.
   */
  private static String buildGraphviz(GraphNode root) {
    StringBuilder result = new StringBuilder();
    Map<GraphNode, String> names = new HashMap<>();
    Set<GraphNode> visited = new HashSet<>();
    result.append("digraph {\n");
    appendGraphEdges(root, result, visited, names, "  ");
    result.append("}\n");
    return result.toString();
  }

  /**
   * Depth-first walk that emits an edge from each operator to each of its graph-node arguments.
   */
  private static void appendGraphEdges(GraphNode node, StringBuilder result, Set<GraphNode> visited, Map<GraphNode, String> names, String indent) {
    // Stops at nodes already seen, which keeps shared subgraphs from being repeated and ends the
    // walk on cycles.
    boolean newVisit = visited.add(node);
    if (!newVisit) {
      return;
    }
    // All edges of an operator are written before its arguments are visited, so each operator's
    // edges stay together in the output.
    if (node instanceof OperatorImage) {
      for (Object argument : ((OperatorImage) node).getArguments()) {
        if (argument instanceof GraphNode) {
          result.append(indent).append(getNodeId(node, names)).append(" -> ").append(getNodeId((GraphNode) argument, names)).append("\n");
        }
      }
      // Indentation grows with depth only to make the DOT text readable.
      for (Object argument : ((OperatorImage) node).getArguments()) {
        if (argument instanceof GraphNode) {
          appendGraphEdges((GraphNode) argument, result, visited, names, indent + "  ");
        }
      }
    } else if (node instanceof MosaicTileImage) {
      // Mosaic tiles add no edge of their own; the walk passes through to the tile's input at the
      // same indent. Nodes of any other kind end the walk.
      appendGraphEdges(((MosaicTileImage) node).getInput(), result, visited, names, indent);
    }
  }

  /**
   * Returns the cached id or creates one. The names map must be shared between calls, or ids lose
   * uniqueness.
   */
  public static String getNodeId(GraphNode node, Map<GraphNode, String> names) {
    // An id assigned earlier is reused, so edges to the same node always use the same id.
    String name = names.get(node);
    if (name == null) {
      if (node instanceof OperatorImage) {
        // Runs of characters other than letters and digits become one underscore; for example
        // "Band Select" becomes Band_Select, then Band_Select_0.
        name = ((OperatorImage) node).getOperation().getName().replaceAll("[^A-Za-z0-9]+", "_");
        name = makeUniqueName(name, names);
      } else if (node instanceof MosaicTileImage) {
        // The id is derived from the input's id and is not passed through makeUniqueName, so
        // mosaic tiles with the same input get the same id.
        name = "mosaic_" + getNodeId(((MosaicTileImage) node).getInput(), names);
      } else {
        // Leaf nodes are named input_0, input_1 and so on.
        name = makeUniqueName("input", names);
      }
      names.put(node, name);
    }
    return name;
  }

  /**
   * Tries suffixes 0 to 999 and returns the first not yet used. Each check scans every assigned
   * name.
   */
  private static String makeUniqueName(String name, Map<GraphNode, String> names) {
    // More than 1000 nodes sharing one base name make this throw.
    for (int i = 0; i < 1000; i++) {
      String candidate = name + "_" + i;
      if (!names.containsValue(candidate)) {
        return candidate;
      }
    }
    throw new IllegalStateException("Could not find unique name for " + name + " in " + names);
  }

  /**
   * Renders roi with the given computer, or borrows one from the pool when c is null.
   */
  public static Raster computeRaster(ImageSource image, RasterComputer c, Rectangle roi) {
    // Only a borrowed computer is released below; a caller-supplied one stays owned by the caller.
    RasterComputer usedComputer = c == null ? RasterComputerPool.acquire() : c;
    try {
      return usedComputer.renderRaster(image, roi);
    } finally {
      // Releasing in finally returns the pooled computer even when rendering throws.
      if (c == null) {
        RasterComputerPool.release(usedComputer);
      }
    }
  }

  /**
   * Same borrow-and-release rule as computeRaster, producing a BufferedImage instead of a Raster.
   */
  public static BufferedImage computeBufferedImage(ImageSource image, RasterComputer c, Rectangle roi) {
    RasterComputer usedComputer = c == null ? RasterComputerPool.acquire() : c;
    try {
      return usedComputer.renderImage(image, roi);
    } finally {
      if (c == null) {
        RasterComputerPool.release(usedComputer);
      }
    }
  }

  /**
   * Renders the full extent with a pooled computer.
   */
  public static Raster getRaster(ImageSource image) {
    return computeRaster(image, null, new Rectangle(0, 0, image.getDefinition().getWidth(), image.getDefinition().getHeight()));
  }

  /**
   * Full-extent BufferedImage with a pooled computer.
   */
  public static BufferedImage getBufferedImage(ImageSource image) {
    return computeBufferedImage(image, null, new Rectangle(0, 0, image.getDefinition().getWidth(), image.getDefinition().getHeight()));
  }

  /**
   * Multi-line text tree of the image graph, starting without indent.
   */
  public static String describe(ImageSource image) {
    return describeWithIndent(image, "");
  }

  /**
   * Recursive: each nesting level adds two spaces of indent. Input images print as Input, and
   * unknown image kinds fall back to toString.
   */
  public static String describeWithIndent(ImageSource image, String indent) {
    if (image instanceof InputImage) {
      return indent + "Input";
    } else if (image instanceof MosaicTileImage) {
      MosaicTileImage mosaicTile = (MosaicTileImage) image;
      StringBuilder result = new StringBuilder();
      result.append(indent).append("MosaicTile[L").append(mosaicTile.getLevel()).append("(").append(mosaicTile.getTileX()).append(",").append(mosaicTile.getTileY()).append(")");
      // Nesting is shown only when the tile's input is not a plain input image; otherwise the tile
      // closes on the same line.
      if (!(mosaicTile.getInput() instanceof InputImage)) {
        result.append("\n");
        result.append(describeWithIndent(mosaicTile.getInput(), indent + "  "));
        result.append(indent).append("]");
      } else {
        result.append("]");
      }
      return result.toString();
    } else if (image instanceof OperatorImage) {
      OperatorImage operatorImage = (OperatorImage) image;
      StringBuilder result = new StringBuilder();
      result.append(indent).append(operatorImage.getOperation().getName()).append('(');
      Object[] arguments = operatorImage.getArguments();
      // Each argument goes on its own line; images are described recursively at a deeper indent.
      if (arguments.length > 0) {
        for (Object argument : arguments) {
          result.append("\n");
          if (argument instanceof ImageSource) {
            result.append(describeWithIndent((ImageSource) argument, indent + "  "));
          } else {
            result.append(indent).append("  ");
            if (argument instanceof int[]) {
              result.append(Arrays.toString((int[]) argument));
            } else if (argument instanceof float[]) {
              result.append(Arrays.toString((float[]) argument));
            } else if (argument instanceof double[]) {
              result.append(Arrays.toString((double[]) argument));
            } else if (argument instanceof Number) {
              result.append(argument);
            } else if (argument.getClass().isEnum()) {
              // Enum constants print their toString. A null argument fails at getClass.
              result.append(argument);
            } else {
              // Other objects print as simple class name and hash code.
              result.append(argument.getClass().getSimpleName()).append("@").append(argument.hashCode());
            }
          }
          result.append(',');
        }
        // Removes the comma after the last argument before closing the parenthesis. An operator
        // without arguments prints as name().
        result.setLength(result.length() - 1);
        result.append('\n');
      }
      result.append(indent).append(")");
      return result.toString();
    } else {
      return indent + image.toString();
    }
  }

  /**
   * Builds a readable comparison: all expected lines, then each actual line. A differing line is
   * followed by a marker row with ^ under differing characters and ^... when the lengths differ.
   */
  public static String formatDiff(String expected, String actual, String indent) {
    StringBuilder result = new StringBuilder(Math.max(expected.length(), actual.length()) * 3 + 100);
    result.append(indent).append("expected\n");
    String[] expectedLines = expected.split("\n");
    for (String line : expectedLines) {
      result.append(indent).append("  ").append(line).append('\n');
    }
    result.append(indent).append("but got\n");
    String[] actualLines = actual.split("\n");
    for (int i = 0; i < actualLines.length; i++) {
      // Expected lines beyond the end of actual appear only in the expected block; actual lines
      // beyond expected are compared with an empty line.
      String expectedLine = i < expectedLines.length ? expectedLines[i] : "";
      String actualLine = actualLines[i];
      result.append(indent).append("  ").append(actualLine).append('\n');
      // Example: expected abc and actual abd give the marker row "  ^" after the actual line.
      if (!expectedLine.equals(actualLine)) {
        result.append(indent).append("  ");
        for (int j = 0; j < Math.min(expectedLine.length(), actualLine.length()); j++) {
          if (expectedLine.charAt(j) == actualLine.charAt(j)) {
            result.append(' ');
          } else {
            result.append('^');
          }
        }
        // Characters past the shorter line are not marked one by one; a single ^... flags the
        // length difference.
        if (expectedLine.length() != actualLine.length()) {
          result.append("^...");
        }
      }
    }
    return result.toString();
  }

  /**
   * Average out the values for the 4 pixels that give the result.
   *
   * @param x00    the x-position of the pixel 00.
   * @param y00    the y-position of the pixel 00.
   * @param x      our x-position.
   * @param y      our y-position.
   * @param tile00 the value in the pixel 00.
   * @param tile10 the value in the pixel next to pixel 00 in x-direction.
   * @param tile01 the value in the pixel next to pixel 00 in y-direction.
   * @param tile11 the value in the pixel diagonally opposite pixel 00.
   * @return the interpolated value.
   */
  @SuppressWarnings("JavadocReference")
  public static double interpolateBilinear(double x00, double y00, double x, double y, double tile00, double tile10, double tile01, double tile11) {
    // Fractional position inside the 2x2 cell; the weights below sum to 1 when x and y lie within
    // one pixel of x00, y00.
    double xdif11 = x - x00;         // Position of the pixel between 00 and 10
    double xdif01 = 1 - xdif11;
    double ydif11 = y - y00;        // Position of the pixel between 00 and 01
    double ydif01 = 1 - ydif11;

    // NaN marks a no-data corner.
    boolean h00 = Double.isNaN(tile00);
    boolean h10 = Double.isNaN(tile10);
    boolean h01 = Double.isNaN(tile01);
    boolean h11 = Double.isNaN(tile11);

    // With no NaN corner, this is plain bilinear interpolation, first along x and then along y.
    if (!h00 && !h10 && !h01 && !h11) {
      // None of the points are NODATA, so we can do the easy interpolation
      return ydif01 * (xdif01 * tile00 + xdif11 * tile10) + ydif11 * (xdif01 * tile01 + xdif11 * tile11);
    }

    // We need to give every point a different weight.
    // basically the weight is a perpendicular rectangle with the point's pixel area
    double w00 = xdif01 * ydif01;
    // Each corner's weight is the area of the opposite sub-rectangle. At fractions 0.25, 0.25 the
    // weights are w00 0.5625, w10 0.1875, w01 0.1875 and w11 0.0625.
    double w01 = xdif01 * ydif11;
    double w10 = xdif11 * ydif01;
    double w11 = xdif11 * ydif11;
    // Now look which points are NODATA, and remove the ones that are from the set
    double nodataW = (h00 ? w00 : 0) + (h10 ? w10 : 0) + (h01 ? w01 : 0) + (h11 ? w11 : 0);

    // The sum includes a NaN term, so this returns NaN. In the 0.25, 0.25 example, a NaN at 00
    // (weight 0.5625) gives NaN, while a NaN at 11 (weight 0.0625) falls through and divides the
    // valid sum by 0.9375.
    if (nodataW >= 0.5) {// if at least half of the pixel is NODATA, return NODATA
      return w00 * tile00 + w10 * tile10 + w01 * tile01 + w11 * tile11;
    }
    // Sum the remaining values
    double sum = (h00 ? 0 : w00 * tile00) + (h10 ? 0 : w10 * tile10) + (h01 ? 0 : w01 * tile01) + (h11 ? 0 : w11 * tile11);
    // renormalize
    return sum / (1 - nodataW);
  }

}
