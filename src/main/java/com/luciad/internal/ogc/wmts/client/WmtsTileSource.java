package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.earth.repository.codec.ImageIOCodec;
import com.luciad.internal.ogc.http.util.TileImageUtil;
import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.Style;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimits;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimitsSet;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.ogc.data.HttpStatusException;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides high level access to a WMTS tile source.
 * <p>
 * A WMTS tile source consists of:
 * <ul>
 * <li>a layer
 * <li>a tile matrix set
 * <li>a style
 * <li>a tile matrix level
 * <li>a tile indices
 * </ul>
 * </p>
 * <p>
 * This class can detect the number of levels in the tiled matrix set. By checking for empty tiles a reasonable level count can be detected.
 * </p>
 */
public class WmtsTileSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdWMTSClient.class);
  private static final String PNG_FORMAT = "image/png";
  private static final String JPEG_FORMAT = "image/jpeg";

  /**
   * Read once when the class loads. A non-numeric property value throws during class
   * initialization.
   */
  public static final double SCALE_DENOMINATOR_TOLERANCE = Double
      .parseDouble(System.getProperty(TLcdWMTSClient.class.getName() + ".scaleDenominatorTolerance", "1e-08"));

  private static final Comparator<TileMatrix> matrixOrderComparator = new DescendingValueComparator();
  /**
   * The cache for the empty tile images, keyed by the URI of the request source and the {@link #toString() description} of the tile source.
   */
  private static final Map<String, TLcdPair<BufferedImage, Long>> emptyTileCache = new BufferedImageLruCache();

  /**
   * The cache for the number of levels, keyed by the URI of the request source and the {@link #toString() description} of the tile source.
   */
  private static final Map<String, Integer> emptyLevelCache = new IntegerLruCache();

  private final WmtsRequestSource tileSource;

  private final String layerName;
  private final String tileMatrixSetName;
  private final String format;
  private final String style;
  private final Map<String, String> dimensions;
  private final int levelCount;
  private final BufferedImage emptyTileImage;
  private final long emptyTileSize;
  private final ImageIOCodec imageCodec;
  private final List<TileMatrix> tileMatrices;
  private final Map<String, TileMatrixLimits> limitsByName;

  /**
   * Creates a new tile source based on the given tile matrix set.
   *
   * @param layer            the WMTS layer for which to get images.
   * @param tileMatrixSet    the matrix set based on which to get images.
   * @param limits           the limits imposed on the tile matrices.
   * @param format           the image format.
   * @param style            the visual rendering style of the layer.
   * @param dimensions       the optional WMTS dimensions.
   * @param tileSource       the tile request source.
   * @param detectEmptyTile  {@code true} when an empty tile image needs to be detected, {@code false} otherwise.
   * @param detectEmptyLevel {@code true} when empty tile matrices need to be detected and skipped, {@code false} otherwise.
   */
  public WmtsTileSource(Layer layer,
                        TileMatrixSet tileMatrixSet,
                        TileMatrixLimitsSet limits,
                        String format,
                        String style,
                        Map<String, String> dimensions,
                        WmtsRequestSource tileSource,
                        boolean detectEmptyTile,
                        boolean detectEmptyLevel) {

    this.tileSource = tileSource;
    layerName = layer.getIdentifier().getName();
    tileMatrixSetName = tileMatrixSet.getIdentifier().getName();
    this.format = selectFormat(layer, format);
    this.style = selectStyle(layer, style).getIdentifier().getName();
    this.dimensions = mergeDimensions(dimensions, layer);
    // the image codec needs to know the exact image format (without the 'image/' part)
    String codecFormat = this.format.startsWith("image/") ? this.format.substring(6) : this.format;
    imageCodec = new ImageIOCodec(codecFormat, false);

    // Sorted on a copy so the caller's set keeps its order. All level indices in this class refer
    // to this sorted list.
    tileMatrices = new ArrayList<>(tileMatrixSet.getTileMatrices());
    Collections.sort(tileMatrices, matrixOrderComparator);

    // Never null. An empty map means no limits were declared, which getMatrixFor treats as the
    // full grid.
    limitsByName = new HashMap<>();
    if (limits != null) {
      for (TileMatrixLimits tileMatrixLimits : limits.getTileMatrixLimits()) {
        limitsByName.put(tileMatrixLimits.getTileMatrixId(), tileMatrixLimits);
      }
    }

    TLcdPair<BufferedImage, Long> detectedTile = null;
    // Both detections start at the last matrix of the sorted list.
    int detectedLevelCount = tileMatrices.size() - 1;
    // Tiles fetched while detecting the empty tile are kept by (column, row), so level detection
    // can reuse them instead of fetching again.
    Map<TLcdPair<Long, Long>, BufferedImage> pairImageMap = new HashMap<>(5);
    // toString leaves out dimensions, so sources that differ only in dimensions share cache
    // entries.
    String key = tileSource.getURI() + ":" + toString();
    if (detectEmptyTile) {
      // we share the cache of empty tile images across all tile sources
      synchronized (emptyTileCache) {
        if (emptyTileCache.containsKey(key)) {
          detectedTile = emptyTileCache.get(key);
        } else {
          TileMatrix level = tileMatrices.get(detectedLevelCount);
          // assume the usual tile matrices data indexation (positive grid)
          long minCol = 0;
          long minRow = 0;
          long maxCol = level.getMatrixWidth() - 1;
          long maxRow = level.getMatrixHeight() - 1;
          String currentMatrixID = level.getIdentifier().getName();
          TileMatrixLimits currentMatrixLimits = limitsByName.get(currentMatrixID);
          if (currentMatrixLimits != null) {
            minCol = currentMatrixLimits.getMinTileCol();
            minRow = currentMatrixLimits.getMinTileRow();
            maxCol = currentMatrixLimits.getMaxTileCol();
            maxRow = currentMatrixLimits.getMaxTileRow();
          }

          // Midpoint written to avoid summing the bounds. For example, min 3 and max 10 give 6.
          long centerCol = minCol + (maxCol - minCol) / 2;
          long centerRow = minRow + (maxRow - minRow) / 2;
          List<TLcdPair<BufferedImage, Long>> blankImageCandidates = new ArrayList<>(5);

          // Probes up to five positions and stops at the first empty tile found. A grey tile
          // counts as the empty tile only when a later probe returns one equal in length and
          // pixels, or when a probe gets no response.
          detectedTile = detectEmptyTile(blankImageCandidates, currentMatrixID, centerCol, centerRow, pairImageMap); // center of grid
          if (detectedTile == null) {
            detectedTile = detectEmptyTile(blankImageCandidates, currentMatrixID, minCol, minRow, pairImageMap); // left bottom of level
            if (detectedTile == null) {
              detectedTile = detectEmptyTile(blankImageCandidates, currentMatrixID, minCol, maxRow, pairImageMap); // left top of level
              if (detectedTile == null) {
                detectedTile = detectEmptyTile(blankImageCandidates, currentMatrixID, maxCol, minRow, pairImageMap); // right bottom of level
                if (detectedTile == null) {
                  detectedTile = detectEmptyTile(blankImageCandidates, currentMatrixID, maxCol, maxRow, pairImageMap); // right top of level
                }
              }
            }
          }
          // Stored even when nothing was detected, so the probing is not repeated for this key.
          emptyTileCache.put(key, detectedTile);
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(MessageFormat.format("Detected {0} empty tile image in WMTS layer: {1} tile matrix set: {2}",
                                              detectedTile != null ? "an" : "no", layerName, tileMatrixSetName));
          }
        }
      }
    }
    // get the detected empty tile image and its size from the cache
    if (detectedTile != null) {
      emptyTileSize = detectedTile.getValue();
      emptyTileImage = detectedTile.getKey();
    } else {
      // -1 marks that no empty tile size is known.
      emptyTileSize = -1;
      emptyTileImage = null;
    }

    // Walks from the last matrix toward index 0 and stops at the first one with a tile at any of
    // five probe points. If none has a tile, the count ends at -1.
    if (detectEmptyLevel) {
      synchronized (emptyLevelCache) {
        if (!emptyLevelCache.containsKey(key)) {
          do {
            TileMatrix level = tileMatrices.get(detectedLevelCount);
            // assume the usual tile matrices data indexation (positive grid)
            long minCol = 0;
            long minRow = 0;
            long maxCol = level.getMatrixWidth() - 1;
            long maxRow = level.getMatrixHeight() - 1;
            String currentMatrixID = level.getIdentifier().getName();
            TileMatrixLimits currentMatrixLimits = limitsByName.get(currentMatrixID);
            if (currentMatrixLimits != null) {
              minCol = currentMatrixLimits.getMinTileCol();
              minRow = currentMatrixLimits.getMinTileRow();
              maxCol = currentMatrixLimits.getMaxTileCol();
              maxRow = currentMatrixLimits.getMaxTileRow();
            }

            try {
              // to the extent possible reuse the images from previous iterations, if any
              long centerCol = minCol + (maxCol - minCol) / 2;
              long centerRow = minRow + (maxRow - minRow) / 2;
              // The first pass reuses the detection images. A stored null image, or one equal to
              // the empty tile, counts as no tile. Only positions never fetched go to the server.
              if (!pairImageMap.isEmpty()) {
                TLcdPair<Long, Long> centerGridIndexes = new TLcdPair<>(centerCol, centerRow); // center of level
                TLcdPair<Long, Long> bottomLeftGridIndexes = new TLcdPair<>(minCol, minRow);  // left bottom of level
                TLcdPair<Long, Long> topLeftGridIndexes = new TLcdPair<>(minCol, maxRow); // left top of level
                TLcdPair<Long, Long> bottomRightGridIndexes = new TLcdPair<>(maxCol, minRow); // right bottom of level
                TLcdPair<Long, Long> topRightGridIndexes = new TLcdPair<>(maxCol, maxRow); // right top of level
                boolean keyValueExists;
                BufferedImage image;
                if (emptyTileImage == null // there is no empty tile image, hence any tile is a valid tile
                    || (keyValueExists = pairImageMap.containsKey(centerGridIndexes))
                       && (image = pairImageMap.get(centerGridIndexes)) != null && !imagesEqual(image, emptyTileImage)
                    || !keyValueExists && hasTile(currentMatrixID, centerGridIndexes.getKey(), centerGridIndexes.getValue())
                    || (keyValueExists = pairImageMap.containsKey(bottomLeftGridIndexes))
                       && (image = pairImageMap.get(bottomLeftGridIndexes)) != null && !imagesEqual(image, emptyTileImage)
                    || !keyValueExists && hasTile(currentMatrixID, bottomLeftGridIndexes.getKey(), bottomLeftGridIndexes.getValue())
                    || (keyValueExists = pairImageMap.containsKey(topLeftGridIndexes))
                       && (image = pairImageMap.get(topLeftGridIndexes)) != null && !imagesEqual(image, emptyTileImage)
                    || !keyValueExists && hasTile(currentMatrixID, topLeftGridIndexes.getKey(), topLeftGridIndexes.getValue())
                    || (keyValueExists = pairImageMap.containsKey(bottomRightGridIndexes))
                       && (image = pairImageMap.get(bottomRightGridIndexes)) != null && !imagesEqual(image, emptyTileImage)
                    || !keyValueExists && hasTile(currentMatrixID, bottomRightGridIndexes.getKey(), bottomRightGridIndexes.getValue())
                    || (keyValueExists = pairImageMap.containsKey(topRightGridIndexes))
                       && (image = pairImageMap.get(topRightGridIndexes)) != null && !imagesEqual(image, emptyTileImage)
                    || !keyValueExists && hasTile(currentMatrixID, topRightGridIndexes.getKey(), topRightGridIndexes.getValue())) {
                  // this level contains tiles
                  break;
                }
                // looks like we're done with this level, so we don't need these images anymore
                pairImageMap.clear();
              } else {
                // hasTile goes through getTile, so a response equal to the empty tile counts as
                // absent.
                if (hasTile(currentMatrixID, centerCol, centerRow) || // center of level
                    hasTile(currentMatrixID, minCol, minRow) || // left bottom of level
                    hasTile(currentMatrixID, minCol, maxRow) || // left top of level
                    hasTile(currentMatrixID, maxCol, minRow) || // right bottom of level
                    hasTile(currentMatrixID, maxCol, maxRow)) {   // right top of level
                  break;
                }
              }
            } catch (IOException e) {
              // A failed request ends the walk and keeps the current matrix as the deepest level.
              break;
            }
          } while (--detectedLevelCount >= 0);
          // share the number of levels
          emptyLevelCache.put(key, detectedLevelCount);
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(MessageFormat.format("Detected {0} empty tile matrices in WMTS layer: {1} tile matrix set: {2}",
                                              detectedLevelCount + 1 != tileMatrices.size() ? tileMatrices.size() - detectedLevelCount - 1 : "no", layerName,
                                              tileMatrixSetName));
          }
        } else {
          // use the number of levels from the cache
          detectedLevelCount = emptyLevelCache.get(key);
        }
      }
    }
    // -1 gives zero levels. Without level detection, every matrix counts.
    levelCount = detectedLevelCount + 1;

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(MessageFormat.format("Detected WMTS layer: {0} tile matrix set: {1}, style: {2}, format: {3}, dimensions: {4}",
                                        layerName, tileMatrixSetName, this.style, this.format, this.dimensions));
    }
  }

  /**
   * Closes the response at once because only its presence matters. False also covers a response
   * equal to the empty tile.
   */
  private boolean hasTile(String tileMatrixIdentifier, long col, long row) throws IOException {
    try (MimeResponseStream response = getTile(tileMatrixIdentifier, col, row)) {
      return response != null;
    }
  }

  public ImageIOCodec getImageCodec() {
    return imageCodec;
  }

  public String getLayerName() {
    return layerName;
  }

  public String getFormat() {
    return format;
  }

  public TileMatrix getTileMatrix(int level) {
    return tileMatrices.get(level);
  }

  public int getLevelCount() {
    return levelCount;
  }

  private MimeResponseStream fetchTile(String tileMatrixName, long col, long row) throws TLcdOWSServerException, TLcdOWSTransportException {
    return tileSource.fetch(layerName, tileMatrixSetName, tileMatrixName, row, col, format, style, dimensions);
  }

  /**
   * Returns the empty tile with its content length, or null. A position already fetched returns
   * null without a new request. A null response yields a pair of null and -1, which leaves the
   * source with no empty image.
   */
  private TLcdPair<BufferedImage, Long> detectEmptyTile(List<TLcdPair<BufferedImage, Long>> blankImageCandidates,
                                                    String tileMatrixIdentifier,
                                                    long col,
                                                    long row,
                                                    Map<TLcdPair<Long, Long>, BufferedImage> pairImageMap) {
    TLcdPair<Long, Long> gridIndexes = new TLcdPair<>(col, row);
    if (pairImageMap.containsKey(gridIndexes)) {
      return null;
    }
    try (MimeResponseStream response = fetchTile(tileMatrixIdentifier, col, row)) {
      long contentLength = -1;
      BufferedImage blankImage = null;
      if (response != null) {
        contentLength = TileImageUtil.getContentLength(response);
        blankImage = imageCodec.read(response);
      }
      pairImageMap.put(gridIndexes, blankImage);
      if (response == null) {
        // a null response is also an indication that no blank image exists
        return new TLcdPair<>(blankImage, contentLength);
      }
      if (!isMostlyGrey(blankImage)) {
        // only mostly grey images are considered blank
        return null;
      }
      // A grey tile is confirmed only when an earlier candidate has the same content length and
      // equal pixels. A single grey tile is not enough.
      for (TLcdPair<BufferedImage, Long> candidate : blankImageCandidates) {
        if (contentLength == candidate.getValue() && imagesEqual(blankImage, candidate.getKey())) {
          return candidate;
        }
      }

      blankImageCandidates.add(new TLcdPair<>(blankImage, contentLength));
    } catch (IOException e) {
      // ignore
    }
    // After a failed fetch or decode the position is not recorded, so level detection may request
    // it again.
    return null;
  }

  /**
   * Gets the matrix that contains the specified tile.
   *
   * @param level the full level index.
   * @param col   the column index.
   * @param row   the row index.
   * @return the matrix that contains that tile, or {@code null} when it cannot be found.
   */
  public TileMatrix getMatrixFor(int level, long col, long row) {
    // The level is a raw index into the sorted list. Negative values are not checked.
    if (level >= tileMatrices.size()) {
      // give up immediately
      return null;
    }
    TileMatrix matrix = tileMatrices.get(level);
    // With no limits at all, the full grid is accepted. Once any limit exists, a matrix without
    // its own entry has no tiles.
    if (limitsByName.isEmpty()) {
      // assume the usual tile matrices data indexation (positive grid)
      if (!isInRange(col, row, 0, matrix.getMatrixWidth() - 1, 0, matrix.getMatrixHeight() - 1)) {
        // invalid tile requested
        return null;
      }
    } else {
      // tile matrix limits are declared, check them
      TileMatrixLimits limits = limitsByName.get(matrix.getIdentifier().getName());
      if (limits == null) {
        // no limits found, hence any tile is denied
        return null;
      }
      if (!isInRange(col, row, limits.getMinTileCol(), limits.getMaxTileCol(), limits.getMinTileRow(), limits.getMaxTileRow())) {
        return null;
      }
    }
    return matrix;
  }

  /**
   * Gets a WMTS tile for the given level and tile index. If the tile is the cached empty tile, {@code null} will be returned. Note that client code is
   * obligated to close the input stream content in the returned response objects, or a resource leak will occur.
   *
   * @param tileMatrixIdentifier the tile matrix level for which the index applies.
   * @param col                  the column index.
   * @param row                  the row index.
   */
  public MimeResponseStream getTile(String tileMatrixIdentifier, long col, long row) throws IOException {
    MimeResponseStream response = fetchTile(tileMatrixIdentifier, col, row);

    if (response != null && emptyTileImage != null) {
      // A known Content-Length that differs from the empty tile's proves a real tile without
      // decoding. An unknown or equal length falls through to a pixel comparison.
      if (emptyTileSize != -1) {
        long contentLength = TileImageUtil.getContentLength(response);
        if (contentLength != -1 && contentLength != emptyTileSize) {
          return response;
        }
      }
      // needs to compare contents
      try {
        // The body is read fully so it can be decoded and still returned. The original response is
        // closed in finally, and the returned one wraps the buffered bytes.
        byte[] content = TileImageUtil.readBytes(response);
        BufferedImage blankImage = imageCodec.read(new ByteArrayInputStream(content));
        if (imagesEqual(blankImage, emptyTileImage)) {
          return null;
        } else {
          return new MimeResponseStream(response.getMimeType(), new ByteArrayInputStream(content), response.getDetail());
        }
      } finally {
        response.close();
      }
    } else {
      return response;
    }
  }

  /**
   * Equality ignores the request source, the level count and the empty tile.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    WmtsTileSource that = (WmtsTileSource) o;

    if (!layerName.equals(that.layerName)) {
      return false;
    }
    if (!tileMatrixSetName.equals(that.tileMatrixSetName)) {
      return false;
    }
    if (format != null ? !format.equals(that.format) : that.format != null) {
      return false;
    }
    if (style != null ? !style.equals(that.style) : that.style != null) {
      return false;
    }
    return dimensions != null ? dimensions.equals(that.dimensions) : that.dimensions == null;
  }

  @Override
  public int hashCode() {
    int result = layerName.hashCode();
    result = 31 * result + tileMatrixSetName.hashCode();
    result = 31 * result + (format != null ? format.hashCode() : 0);
    result = 31 * result + (style != null ? style.hashCode() : 0);
    result = 31 * result + (dimensions != null ? dimensions.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return layerName + ":" + tileMatrixSetName + ":" + format + ":" + style;
  }

  /**
   * Compares sample values band by band. Color models are not compared.
   */
  private static boolean imagesEqual(BufferedImage image1, BufferedImage image2) {
    Raster raster1 = image1.getData();
    Raster raster2 = image2.getData();
    int w = raster1.getWidth();
    int h = raster1.getHeight();
    int samplesPerPixel = raster1.getNumBands();
    if (w != raster2.getWidth() || h != raster2.getHeight() || samplesPerPixel != raster2.getNumBands()) {
      return false;
    }
    for (int x = 0; x != w; ++x) {
      for (int y = 0; y != h; ++y) {
        for (int b = 0; b != samplesPerPixel; ++b) {
          if (raster1.getSample(x, y, b) != raster2.getSample(x, y, b)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Checks if the specified image is a grey image. An image is considered grey if it is grey for the larger part.
   *
   * @param image The image to check.
   */
  private static boolean isMostlyGrey(BufferedImage image) {
    int w = image.getWidth();
    int h = image.getHeight();

    // Up to 10% of pixels may be non-grey. For example, 256 x 256 = 65536 pixels allow 6554.
    long allowedOtherColorCount = Math.round(w * h * 0.1);

    for (int x = 0; x != w; ++x) {
      for (int y = 0; y != h; ++y) {
        int rgb = image.getRGB(x, y);
        if (!isGreyPixel(rgb)) {
          allowedOtherColorCount--;

          if (allowedOtherColorCount < 0) {
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * Checks if the specified image pixel is grey or a shade of grey.
   *
   * @param rgb The color.
   */
  private static boolean isGreyPixel(int rgb) {
    // Alpha is ignored. A pixel is grey when red, green and blue are equal, for example 0x808080.
    int r = 0xFF & (rgb >> 16);
    int g = 0xFF & (rgb >> 8);
    int b = 0xFF & (rgb);
    return r == g && r == b;
  }

  /**
   * Inserts the layer default dimension values for any dimensions set to a default value.
   *
   * @param inputDimensions The specified dimensions.
   * @param layer           The layer with default dimensions to incorporate.
   */
  private static Map<String, String> mergeDimensions(Map<String, String> inputDimensions, Layer layer) {
    //start by adding the set (time)dimensions to the map of output dimensions
    Map<String, String> outputDimensions = new HashMap<>(inputDimensions);
    //add missing default(time)dimensions
    for (WmtsDimension layerDimension : layer.getDimensions()) {
      // A default is added only when the input has no value or a null value for that name.
      // inputDimensions must not be null, since the HashMap copy constructor rejects null.
      String dimensionName = layerDimension.getIdentifier().getName();
      String defaultValue = layerDimension.getDefaultValue();
      if (defaultValue != null) {
        if (inputDimensions.get(dimensionName) == null) {
          outputDimensions.put(dimensionName, defaultValue);
        }
      }
    }

    return outputDimensions;
  }

  /**
   * With no name, returns the first default style, else the first style; an empty style list
   * throws. An unknown name throws IllegalStateException.
   */
  private static Style selectStyle(Layer layer, String styleName) {
    if (styleName == null) {
      for (Style style : layer.getStyles()) {
        if (style.isDefault() == Boolean.TRUE) {
          return style;
        }
      }
      return layer.getStyles().get(0);
    } else {
      for (Style style : layer.getStyles()) {
        if (style.getIdentifier().getName().equals(styleName)) {
          return style;
        }
      }
    }
    throw new IllegalStateException("Invalid WMTS style: " + styleName + " for layer: " + layer.getIdentifier().getName());
  }

  private static String selectFormat(Layer layer, String format) {
    // With no format requested, prefers PNG, then JPEG, then the first listed format.
    if (format == null) {
      if (layer.getFormats().contains(PNG_FORMAT)) {
        return PNG_FORMAT;
      } else if (layer.getFormats().contains(JPEG_FORMAT)) {
        return JPEG_FORMAT;
      } else {
        return layer.getFormats().get(0);
      }
    } else {
      if (layer.getFormats().contains(format)) {
        return format;
      } else {
        throw new IllegalStateException("Invalid WMTS format: " + format + " for layer: " + layer.getIdentifier().getName());
      }
    }
  }

  private static boolean isInRange(long col, long row, long minCol, long maxCol, long minRow, long maxRow) {
    return row >= minRow && row <= maxRow && col >= minCol && col <= maxCol;
  }

  /**
   * Indicates whether the exception is an HTTP response with a status code of 404.
   *
   * @param e the thrown IOException.
   * @return {@code true} if the exception indicates a 404 response, {@code false} otherwise
   */
  public static boolean isNotFound(IOException e) {
    // Looks at the exception and its direct cause only.
    HttpStatusException httpResponseException = null;
    if (e instanceof HttpStatusException) {
      httpResponseException = (HttpStatusException) e;
    } else if (e.getCause() instanceof HttpStatusException) {
      httpResponseException = (HttpStatusException) e.getCause();
    }
    return httpResponseException != null && httpResponseException.getStatusCode() == 404;
  }

  /**
   * Finds the limits of the given tile matrix.
   *
   * @param matrix the tile matrix for which the limits need to be found.
   * @return the limits, or {@code null} when none are declared for the matrix.
   */
  public TileMatrixLimits getLimits(TileMatrix matrix) {
    return limitsByName.get(matrix.getIdentifier().getName());
  }
}
