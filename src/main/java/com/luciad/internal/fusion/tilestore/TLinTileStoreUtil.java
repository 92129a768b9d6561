package com.luciad.internal.fusion.tilestore;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.fusion.client.ALfnClientEnvironment;
import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.client.TLfnLTSClient;
import com.luciad.fusion.tilestore.ALfnResource;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.ALfnTileStoreWrapper;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadataVisitor;
import com.luciad.fusion.tilestore.metadata.TLfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.io.TLinByteBufferReadableByteChannel;
import com.luciad.internal.fusion.core.io.TLinByteBufferWritableByteChannel;
import com.luciad.internal.fusion.core.model.TLinLTSReplicationAreaOfInterestMapping;
import com.luciad.internal.fusion.core.model.TLinLTSReplicationSettings;
import com.luciad.internal.fusion.core.model.TLinLTSVectorDataModel;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.util.TLinSystemClock;
import com.luciad.internal.fusion.tilestore.metadata.TLinReplicationSettings;
import com.luciad.internal.fusion.util.TLinBlockingCallback;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinIOUtil;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleDecoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.stream.XMLStreamException;

/**
 * Collection of utility methods and constants.
 */
public final class TLinTileStoreUtil {

  private static final double UNIT_SCALE = 1.0;

  private static final boolean SYNC_ON_COMMIT;
  private static final String SYNC_ON_COMMIT_PROPERTY = "com.luciad.fusion.tilestore.syncOnCommit";
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALfnTileStore.class );
  /**
   * Holds a one-time log message; force() clears it with compareAndSet so exactly one caller logs
   * it, even under concurrent commits.
   */
  private static final AtomicReference<String> SYNC_ON_COMMIT_MESSAGE = new AtomicReference<String>();

  private static TLcdSLDFeatureTypeStyleDecoder styleDecoder;

  public static ILinClock sClock;

  /**
   * Tells which failures to close a channel of a copy are reported: a channel that the other side
   * of the pipe already closed (after a failure or a cancel it reported itself) is not.
   */
  private static final IOExceptionFilter ioExceptionFilter = new IOExceptionFilter();

  static {
    // The property is read once at class load, so changing it later has no effect until a restart;
    // absent or unparsable values leave syncing on.
    String syncOnCommitAsString = System.getProperty(SYNC_ON_COMMIT_PROPERTY, null);
    boolean syncOnCommit = true;
    if (syncOnCommitAsString != null) {
      try {
        // Boolean.parseBoolean never throws, so any value other than "true" (case-insensitive)
        // disables syncing and the warning below is never logged.
        syncOnCommit = Boolean.parseBoolean(syncOnCommitAsString);
        SYNC_ON_COMMIT_MESSAGE.set((syncOnCommit ? "Syncing" : "Not syncing") + " to disk on commit.");
      } catch (NumberFormatException e) {
        LOGGER.warn("Bad syntax for system property " + SYNC_ON_COMMIT_PROPERTY + ": \"" + syncOnCommitAsString + "\" is not a boolean." );
      }
    } else {
      SYNC_ON_COMMIT_MESSAGE.set("Syncing to disk on commit by default. Use the system property " + SYNC_ON_COMMIT_PROPERTY + " to override it.");
    }
    SYNC_ON_COMMIT = syncOnCommit;
    sClock = TLinSystemClock.getInstance();
  }

  private TLinTileStoreUtil() {
    // prevent instantiation
  }

  /**
   * Adapts the number of columns and rows in {@code builder} to provide an optimal square pixel support.
   * @param builder the coverage metadata builder
   */
  static void applyOptimalLayout( TLfnRasterCoverageMetadata.Builder builder ) {
    TLcdPair<Long, Long> optimalLayout = getOptimalCoverageLayout(
        builder.getBoundingBox(),
        builder.getLevel0ColumnCount(),
        builder.getLevel0RowCount(),
        builder.getTileWidth(),
        builder.getTileHeight(),
        Collections.<ALfnAssetMetadata>emptyList());

    builder.layout( optimalLayout.getKey(), optimalLayout.getValue() );
  }

  /**
   * Returns the optimal number of columns and rows this
   * combining resource should use to obtain square pixel support.
   *
   * @param aBoundingBox the bounding box of the coverage.
   * @param aInitialCoverageWidth the initial (estimated) width of the coverage.
   * @param aInitialCoverageHeight the initial (estimated) height of the coverage.
   * @param aTileWidth the width of the optimal tile.
   * @param aTileHeight the height of the optimal tile.
   * @param aAllAssetMetadata the asset metadatas.
   *
   * @return the optimal number of columns and rows this combining resource should use to obtain square pixel support.
   */
  public static TLcdPair<Long, Long> getOptimalCoverageLayout( ILcdBounds aBoundingBox,
                                                               long aInitialCoverageWidth,
                                                               long aInitialCoverageHeight,
                                                               int aTileWidth,
                                                               int aTileHeight,
                                                               List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    // If there are uniform tile sets, we need the same coverage structure as the underlying tile sets.
    TLfnRasterAssetMetadata.TileSetStructure tileSetStructure = getCommonTileSetStructure(aAllAssetMetadata);
    // A uniform tile set structure among the assets overrides any aspect-ratio optimization, so
    // the coverage grid matches the source tiles exactly.
    if (tileSetStructure != null) {
      return new TLcdPair<Long, Long>(tileSetStructure.getLevel0ColumnCount(), tileSetStructure.getLevel0RowCount());
    }

    // Sensible defaults if the tile dimensions are (still) undefined.
    if (aTileWidth < 0) {
      aTileWidth = 1;
    }
    if (aTileHeight < 0) {
      aTileHeight = 1;
    }

    // Sensible default for coverage dimensions
    if (aInitialCoverageWidth < 0) {
      aInitialCoverageWidth = 1;
    }
    if (aInitialCoverageHeight < 0) {
      aInitialCoverageHeight = 1;
    }

    double initialPixelAspectRatio = getPixelAspectRatio(aBoundingBox, aInitialCoverageWidth, aInitialCoverageHeight, aTileWidth, aTileHeight);
    // The initial layout's error is unweighted, so a candidate only replaces it when its weighted
    // error is strictly smaller; ties keep the caller's layout.
    double minError = Math.abs(UNIT_SCALE - initialPixelAspectRatio);
    long newCoverageWidth = aInitialCoverageWidth;
    long newCoverageHeight = aInitialCoverageHeight;

    // Tries every layout from 1 x 1 to 15 x 15; the loop stops before 16.
    for (long coverageWidth = 1; coverageWidth != 16; coverageWidth++) {
      for (long coverageHeight = 1; coverageHeight != 16; coverageHeight++) {
        double pixelAspectRatio = getPixelAspectRatio(aBoundingBox, coverageWidth, coverageHeight, aTileWidth, aTileHeight);
        // The error is weighted by the tile count so that among near-square layouts the one with
        // fewer tiles wins, e.g. 1 x 1 beats 2 x 2 when both are exact.
        double error = Math.abs(UNIT_SCALE - pixelAspectRatio) * coverageWidth * coverageHeight;
        if (error < minError) {
          minError = error;
          newCoverageWidth = coverageWidth;
          newCoverageHeight = coverageHeight;
        }
      }
    }
    return new TLcdPair<Long, Long>(newCoverageWidth, newCoverageHeight);
  }

  /**
   * Returns the optimal number of columns of this combining resource, assuming it has {@code aCoverageHeight} rows.
   *
   * @param aBoundingBox the bounding box of the coverage.
   * @param aCoverageHeight the initial (estimated) height of the coverage.
   * @param aTileWidth the width of the optimal tile.
   * @param aTileHeight the height of the optimal tile.
   * @param aAllAssetMetadata the asset metadatas.
   *
   * @return the optimal number of columns.
   */
  public static long getOptimalCoverageWidth( ILcdBounds aBoundingBox,
                                              long aCoverageHeight,
                                              int aTileWidth,
                                              int aTileHeight,
                                              List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    // Need to find the optimal width
    if (aCoverageHeight < 0) {
      // An unknown height triggers a full two-dimensional search with width also unknown, and only
      // the width of the result is used.
      return getOptimalCoverageLayout(aBoundingBox, -1, aCoverageHeight, aTileWidth, aTileHeight, aAllAssetMetadata).getKey();
    }

    // Sensible defaults if the tile dimensions are (still) undefined.
    if (aTileWidth < 0) {
      aTileWidth = 1;
    }
    if (aTileHeight < 0) {
      aTileHeight = 1;
    }

    double initialPixelAspectRatio = getPixelAspectRatio(aBoundingBox, 1, aCoverageHeight, aTileWidth, aTileHeight);
    double minError = Math.abs(UNIT_SCALE - initialPixelAspectRatio);

    long newCoverageWidth = 1;

    // Only widths 1 to 15 are tried; unlike the 2D search the error is not weighted by tile count,
    // and ties keep the smaller width.
    for (long coverageWidth = 1; coverageWidth != 16; coverageWidth++) {
      double pixelAspectRatio = getPixelAspectRatio(aBoundingBox, coverageWidth, aCoverageHeight, aTileWidth, aTileHeight);
      double error = Math.abs(UNIT_SCALE - pixelAspectRatio);
      if (error < minError) {
        minError = error;
        newCoverageWidth = coverageWidth;
      }
    }

    return newCoverageWidth;
  }

  /**
   * Returns the optimal number of rows of this combining resource, assuming it has {@code aCoverageWidth} columns.
   *
   * @param aBoundingBox the bounding box of the coverage.
   * @param aCoverageWidth the initial (estimated) width of the coverage.
   * @param aTileWidth the width of the optimal tile.
   * @param aTileHeight the height of the optimal tile.
   * @param aAssetMetadatas the asset metadatas.
   *
   * @return the optimal number of rows.
   */
  public static long getOptimalCoverageHeight( ILcdBounds aBoundingBox,
                                               long aCoverageWidth,
                                               int aTileWidth,
                                               int aTileHeight,
                                               List<? extends ALfnAssetMetadata> aAssetMetadatas ) {
    // Need to find the optimal height
    if (aCoverageWidth < 0) {
      // An unknown width triggers a full two-dimensional search, and only the height of the result
      // is used.
      return getOptimalCoverageLayout(aBoundingBox, aCoverageWidth, -1, aTileWidth, aTileHeight, aAssetMetadatas).getValue();
    }

    // Sensible defaults if the tile dimensions are (still) undefined.
    if (aTileWidth < 0) {
      aTileWidth = 1;
    }
    if (aTileHeight < 0) {
      aTileHeight = 1;
    }

    double initialPixelAspectRatio = getPixelAspectRatio(aBoundingBox, aCoverageWidth, 1, aTileWidth, aTileHeight);
    double minError = Math.abs(UNIT_SCALE - initialPixelAspectRatio);

    long newCoverageHeight = 1;

    // Only heights 1 to 15 are tried; ties keep the smaller height since the comparison is strict.
    for (long coverageHeight = 1; coverageHeight != 16; coverageHeight++) {
      double pixelAspectRatio = getPixelAspectRatio(aBoundingBox, aCoverageWidth, coverageHeight, aTileWidth, aTileHeight);
      double error = Math.abs(UNIT_SCALE - pixelAspectRatio);
      if (error < minError) {
        minError = error;
        newCoverageHeight = coverageHeight;
      }
    }

    return newCoverageHeight;
  }

  /**
   * Returns the ratio of the pixel width to the pixel height at the finest level.
   *
   * @param aBoundingBox the bounding box of the coverage.
   * @param aCoverageWidth the column count of the coverage.
   * @param aCoverageHeight the row count of the coverage.
   * @param aTileWidth the width of a tile.
   * @param aTileHeight the height of a tile.
   * @return the pixel aspect ratio
   */
  public static double getPixelAspectRatio( ILcdBounds aBoundingBox,
                                            long aCoverageWidth,
                                            long aCoverageHeight,
                                            int aTileWidth,
                                            int aTileHeight ) {
    // Ratio of horizontal to vertical ground size per pixel; 1.0 means square pixels. Example:
    // bounds 360 x 180, 2 x 1 tiles of 256 x 256 gives (360 * 256) / (180 * 512) = 1.0. A
    // zero-height box or zero column count divides by zero and yields infinity or NaN.
    return (aBoundingBox.getWidth() * (aCoverageHeight * aTileHeight)) / (aBoundingBox.getHeight() * (aCoverageWidth * aTileWidth));
  }

  /**
   * Adapts the tile size to provide an optimal square pixel support.
   * @param builder the coverage metadata builder
   * @param aBandSemantics the band semantics of the coverage
   * @param aDimensions the dimensions of the coverage
   */
  static void applyOptimalTileSize( TLfnRasterCoverageMetadata.Builder builder, List<? extends ALcdBandSemantics> aBandSemantics, List<ILcdDimension<?>> aDimensions ) {
    Dimension dimension = getOptimalTileSize(
        builder.getBoundingBox(),
        builder.getLevel0ColumnCount(),
        builder.getLevel0RowCount(),
        builder.getTileWidth(),
        builder.getTileHeight(),
        builder .getType(),
        aBandSemantics,
        aDimensions);

    builder.tileWidth(dimension.width).tileHeight(dimension.height);
  }

  /**
   * Returns the tile size to provide an optimal square pixel support.
   *
   * @param aCoverageBoundingBox the bounding box of the coverage.
   * @param aCoverageWidth the width of the coverage.
   * @param aCoverageHeight the height of the coverage.
   * @param aTileWidth the initial estimation for the tile width.
   * @param aTileHeight the initial estimation for the tile height.
   * @param aCoverageType the {@link ELfnDataType} of the coverage.
   * @param aBandSemantics the band semantics of the coverage.
   * @param aDimensions the dimension of the coverage.
   *
   * @return the optimal tile size to provide an optimal square pixel support.
   */
  public static Dimension getOptimalTileSize( ILcdBounds aCoverageBoundingBox,
                                              long aCoverageWidth,
                                              long aCoverageHeight,
                                              int aTileWidth,
                                              int aTileHeight,
                                              ELfnDataType aCoverageType,
                                              List<? extends ALcdBandSemantics> aBandSemantics,
                                              List<ILcdDimension<?>> aDimensions ) {
    // Zero or negative tile sizes are replaced by the type default, unlike the layout methods
    // which only replace negatives.
    if (aTileWidth <= 0) {
      aTileWidth = getDefaultTileSizeForType(aCoverageType, aBandSemantics, aDimensions);
    }
    if (aTileHeight <= 0) {
      aTileHeight = getDefaultTileSizeForType(aCoverageType, aBandSemantics, aDimensions);
    }

    // This is the width-to-height ratio a tile must have for square pixels given the bounds and
    // grid. Example: bounds 360 x 180 with 1 x 1 tiles gives 2.0.
    double tileAspectRatio = (aCoverageBoundingBox.getWidth() * aCoverageHeight) / (aCoverageBoundingBox.getHeight() * aCoverageWidth);

    // Optimize for square pixel support
    double p = aTileWidth * aTileHeight;

    // Keeps the pixel count close to the original area p while reshaping to the target ratio.
    // Example: 256 x 256 with ratio 2.0 gives h = 256, w = 512, f = sqrt(65536 / 131072) ≈ 0.707,
    // so about 362 x 181.
    double h = Math.sqrt(p);
    double w = h * tileAspectRatio;
    double f = Math.sqrt(p / (w * h));

    int newTileWidth = (int) Math.rint(f * w);
    // Rounding can yield 0 for extreme ratios; the type default is used then, which may no longer
    // give square pixels.
    if (newTileWidth == 0) {
      newTileWidth = getDefaultTileSizeForType(aCoverageType, aBandSemantics, aDimensions);
    }
    int newTileHeight = (int) Math.rint(f * h);
    if (newTileHeight == 0) {
      newTileHeight = getDefaultTileSizeForType(aCoverageType, aBandSemantics, aDimensions);
    }
    return new Dimension(newTileWidth, newTileHeight);
  }

  /**
   * Computes a good default tile width to help obtain square pixels at the finest level.
   * @param aCoverageBoundingBox the bounding box of the coverage
   * @param aCoverageWidth the column count of the coverage
   * @param aCoverageHeight the row count of the coverage
   * @param aTileHeight the tile height; can be unspecified (&lt;0), in which case <code>getOptimalTileSize</code> will suggest
   * a tile size with square pixels
   * @param aCoverageType the type of the coverage
   * @param aSamplingMode the sampling mode of the coverage
   * @param aCoverageBandSemantics the coverage band semantics
   *
   * @return a good default tile width
   * @throws IllegalArgumentException if the sampling mode is unknown
   */
  public static int getDefaultTileWidth( ILcdBounds aCoverageBoundingBox,
                                         long aCoverageWidth,
                                         long aCoverageHeight,
                                         int aTileHeight,
                                         ELfnDataType aCoverageType,
                                         ELcdImageSamplingMode aSamplingMode,
                                         List<? extends ALcdBandSemantics> aCoverageBandSemantics,
                                         List<ILcdDimension<?>> aCoverageDimensions,
                                         List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    // A null sampling mode is treated as area sampling.
    if ( aSamplingMode == null ) {
      aSamplingMode = ELcdImageSamplingMode.AREA;
    }

    switch ( aSamplingMode ) {
      case AREA:
        return computeDefaultTileWidth( aCoverageBoundingBox, aCoverageWidth, aCoverageHeight, aTileHeight, aCoverageType, aCoverageBandSemantics, aCoverageDimensions, aAllAssetMetadata );
      case POINT:
        // Point sampling shares edge samples between neighbouring tiles, so the square-pixel
        // computation uses one sample less and the extra one is added back. A negative (unknown)
        // tile height stays negative after the subtraction, so the unknown path still applies.
        return computeDefaultTileWidth( aCoverageBoundingBox, aCoverageWidth, aCoverageHeight, aTileHeight - 1, aCoverageType, aCoverageBandSemantics, aCoverageDimensions, aAllAssetMetadata ) + 1;
      default:
        throw new IllegalArgumentException( "Unknown sampling mode: " + aSamplingMode );
    }
  }

  /**
   * Returns the band semantics shared by all raster asset parts. Two differing palette-color
   * semantics are merged into default RGB; any other mismatch stops the scan and returns the
   * semantics gathered so far. Non-raster types or no raster parts give an empty list.
   */
  public static List<? extends ALcdBandSemantics> getDefaultCoverageBandSemantics( ELfnDataType aCoverageType, List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    if (aCoverageType == ELfnDataType.RASTER) {
      List<? extends ALcdBandSemantics> allCoverageBandSemantics = null;
      for (ALfnAssetMetadata assetMetadata : aAllAssetMetadata) {
        if (assetMetadata instanceof TLfnRasterAssetMetadata) {
          TLfnRasterAssetMetadata rasterAssetMetadata = (TLfnRasterAssetMetadata) assetMetadata;
          for (TLfnRasterAssetMetadata.RasterAssetPart rasterAssetPart : rasterAssetMetadata.getAssetParts()) {
            List<? extends ALcdBandSemantics> assetBandSemantics = rasterAssetPart.getBandSemantics();
            // The first raster part seeds the result; later parts are compared against it, so
            // order matters when a mismatch ends the scan early.
            if (allCoverageBandSemantics == null) {
              allCoverageBandSemantics = assetBandSemantics;
            } else if (!areSemanticsEquivalent(allCoverageBandSemantics, assetBandSemantics)) {
              // If palette color is involved, we map to RGB.
              if (TLinImageSemanticsUtil.isIndexedColorImage(allCoverageBandSemantics)
                  && TLinImageSemanticsUtil.isIndexedColorImage(assetBandSemantics)) {
                allCoverageBandSemantics = TLcdBandColorSemanticsBuilder.newBuilder()
                                                                        .colorModel(ColorModel.getRGBdefault())
                                                                        .buildSemantics();
              } else {
                return allCoverageBandSemantics;
              }
            }
          }
        }
      }
      if (allCoverageBandSemantics != null) {
        return allCoverageBandSemantics;
      }
    }
    return Collections.emptyList();
  }

  /**
   * Not symmetric: palette to RGB counts as equivalent, but RGB to palette does not.
   */
  private static boolean areSemanticsEquivalent(List<? extends ALcdBandSemantics> aFromSemantics, List<? extends ALcdBandSemantics> aToSemantics) {
    // The same
    if (aFromSemantics.equals(aToSemantics)) {
      return true;
    }

    // From palette color to RGB, which are considered equivalent
    if (TLinImageSemanticsUtil.isIndexedColorImage(aFromSemantics) && TLinImageSemanticsUtil.isColor(aToSemantics)
        && !TLinImageSemanticsUtil.isIndexedColorImage(aToSemantics)) {
      return true;
    }

    return false;
  }

  /**
   * Same as for {@link TLinTileStoreUtil#getDefaultTileWidth}, but assuming area sampling mode.
   */
  private static int computeDefaultTileWidth( ILcdBounds aCoverageBoundingBox,
                                              long aCoverageWidth,
                                              long aCoverageHeight,
                                              int aTileHeight,
                                              ELfnDataType aCoverageType,
                                              List<? extends ALcdBandSemantics> aCoverageBandSemantics,
                                              List<ILcdDimension<?>> aCoverageDimensions,
                                              List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    // Unknown coverage counts are resolved first, because the tile aspect ratio below needs both
    // counts.
    if (aCoverageWidth < 0) {
      aCoverageWidth = getOptimalCoverageWidth(aCoverageBoundingBox, aCoverageHeight, -1, aTileHeight, aAllAssetMetadata);
    }
    if (aCoverageHeight < 0) {
      aCoverageHeight = getOptimalCoverageHeight(aCoverageBoundingBox, aCoverageWidth, -1, aTileHeight, aAllAssetMetadata);
    }
    // With no tile height to match, both tile dimensions are derived from scratch and only the
    // width is taken.
    if (aTileHeight < 0) {
      return getOptimalTileSize(aCoverageBoundingBox, aCoverageWidth, aCoverageHeight, -1, -1, aCoverageType, aCoverageBandSemantics, aCoverageDimensions).width;
    }

    double tileAspectRatio = (aCoverageBoundingBox.getWidth() * aCoverageHeight) / (aCoverageBoundingBox.getHeight() * aCoverageWidth);
    // Example: tile height 256 with tile aspect ratio 2.0 gives width 512. A result of 0 falls
    // back to the type default.
    int tileWidth = (int) Math.rint(aTileHeight * tileAspectRatio);

    return tileWidth != 0 ? tileWidth : getDefaultTileSizeForType(aCoverageType, aCoverageBandSemantics, aCoverageDimensions);
  }

  /**
   * Computes a good default tile height to help obtain square pixels at the finest level.
   * @param aCoverageBoundingBox the bounding box of the coverage
   * @param aCoverageWidth the column count of the coverage
   * @param aCoverageHeight the row count of the coverage
   * @param aTileWidth the tile width; can be unspecified (&lt;0), in which case <code>getOptimalTileSize</code> will suggest
   * a tile size with square pixels
   * @param aCoverageType the type of the coverage
   * @param aSamplingMode the sampling mode of the coverage
   *
   * @return a good default tile height
   *
   * @throws IllegalArgumentException if the sampling mode is unknown
   */
  public static int getDefaultTileHeight( ILcdBounds aCoverageBoundingBox,
                                          long aCoverageWidth,
                                          long aCoverageHeight,
                                          int aTileWidth,
                                          ELfnDataType aCoverageType,
                                          ELcdImageSamplingMode aSamplingMode,
                                          List<? extends ALcdBandSemantics> aCoverageBandSemantics,
                                          List<ILcdDimension<?>> aCoverageDimensions,
                                          List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    if ( aSamplingMode == null ) {
      aSamplingMode = ELcdImageSamplingMode.AREA;
    }
    switch ( aSamplingMode ) {
      case AREA:
        return computeDefaultTileHeight( aCoverageBoundingBox, aCoverageWidth, aCoverageHeight, aTileWidth, aCoverageType, aCoverageBandSemantics, aCoverageDimensions, aAllAssetMetadata );
      case POINT:
        // Same adjustment as for the width: the computation is done on one sample fewer and the
        // shared edge sample is added back.
        return computeDefaultTileHeight( aCoverageBoundingBox, aCoverageWidth, aCoverageHeight, aTileWidth - 1, aCoverageType, aCoverageBandSemantics, aCoverageDimensions, aAllAssetMetadata ) + 1;
      default:
        throw new IllegalArgumentException( "Unknown sampling mode: " + aSamplingMode );
    }
  }

  /**
   * Same as for {@link TLinTileStoreUtil#getDefaultTileHeight}, but assuming area sampling mode.
   */
  private static int computeDefaultTileHeight( ILcdBounds aCoverageBoundingBox,
                                               long aCoverageWidth,
                                               long aCoverageHeight,
                                               int aTileWidth,
                                               ELfnDataType aCoverageType,
                                               List<? extends ALcdBandSemantics> aCoverageBandSemantics,
                                               List<ILcdDimension<?>> aCoverageDimensions,
                                               List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    if (aCoverageWidth < 0) {
      aCoverageWidth = getOptimalCoverageWidth(aCoverageBoundingBox, aCoverageHeight, aTileWidth, -1, aAllAssetMetadata);
    }
    if (aCoverageHeight < 0) {
      aCoverageHeight = getOptimalCoverageHeight(aCoverageBoundingBox, aCoverageWidth, aTileWidth, -1, aAllAssetMetadata);
    }
    // With no tile width to match, both tile dimensions are derived from scratch and only the
    // height is taken.
    if (aTileWidth < 0) {
      return getOptimalTileSize(aCoverageBoundingBox, aCoverageWidth, aCoverageHeight, -1, -1, aCoverageType, aCoverageBandSemantics, aCoverageDimensions).height;
    }

    double tileAspectRatio = (aCoverageBoundingBox.getWidth() * aCoverageHeight) / (aCoverageBoundingBox.getHeight() * aCoverageWidth);
    // Divides by the tile aspect ratio, so a ratio of 2.0 turns width 512 into height 256; 0 falls
    // back to the type default.
    int tileHeight = (int) Math.rint(aTileWidth / tileAspectRatio);

    return tileHeight != 0 ? tileHeight : getDefaultTileSizeForType(aCoverageType, aCoverageBandSemantics, aCoverageDimensions);
  }

  private static int getDefaultTileSizeForType( ELfnDataType aCoverageType,
                                                List<? extends ALcdBandSemantics> aCoverageBandSemantics,
                                                List<ILcdDimension<?>> aCoverageDimensions ) {
    // Default tile edge length per data type; types not listed here get 128.
    if ( aCoverageType == ELfnDataType.IMAGE ) {
      return 256;
    } else if ( aCoverageType == ELfnDataType.ELEVATION) {
      return 64;
    } else if ( aCoverageType == ELfnDataType.RASTER) {
      // Raster defaults are 256, or 64 for non-color measurement data; 16 or more dimension value
      // combinations divide this by 4, giving 64 or 16.
      int pixels = 256;
      if ( aCoverageBandSemantics != null && TLinImageSemanticsUtil.isMeasurement( aCoverageBandSemantics ) && !TLinImageSemanticsUtil.isAssumedColor( aCoverageBandSemantics ) ) {
        // Measurement data that is not color: use smaller tiles.
        pixels = 64;
      }
      // Many combinations of dimension values: limit the tile size even further.
      if ( aCoverageDimensions != null && TLinMultiDimensionalUtil.countAllCombinationsOfValues(aCoverageDimensions) >= 16 ) {
        pixels /= 4;
      }

      return pixels;
    } else {
      return 128;
    }
  }

  /**
   * Expands the bounding box of {@code builder} so that its pixels become square.
   * @param builder the coverage metadata builder
   */
  static void applyAlignedBoundingBox( TLfnRasterCoverageMetadata.Builder builder ) {
    ILcdBounds boundingBox = alignBoundingBoxWithPixels(
        builder.getBoundingBox(),
        builder.getLevel0ColumnCount(),
        builder.getLevel0RowCount(),
        builder.getTileWidth(),
        builder.getTileHeight() );

    builder.boundingBox( boundingBox );
  }

  /**
   * Expands the bounding box horizontally or vertically around its center, so that the pixels in
   * {@code aCoverageWidth * aTileWidth} columns and {@code aCoverageHeight * aTileHeight} rows become square.
   * If a tile dimension is negative, the bounding box is returned unchanged.
   *
   * @param aInitialBoundingBox the bounding box of the coverage.
   * @param aCoverageWidth the initial (estimated) width of the coverage.
   * @param aCoverageHeight the initial (estimated) height of the coverage.
   * @param aTileWidth the width of the optimal tile.
   * @param aTileHeight the height of the optimal tile.
   *
   * @return the aligned bounding box.
   */
  public static ILcdBounds alignBoundingBoxWithPixels( ILcdBounds aInitialBoundingBox,
                                                       long aCoverageWidth,
                                                       long aCoverageHeight,
                                                       int aTileWidth,
                                                       int aTileHeight ) {
    // A negative tile dimension means the tile size is still undefined, so there is no pixel grid
    // to align to.
    if (aTileWidth < 0 || aTileHeight < 0) {
      return aInitialBoundingBox;
    }

    double pixelAspectRatio = getPixelAspectRatio(aInitialBoundingBox, aCoverageWidth, aCoverageHeight, aTileWidth, aTileHeight);
    // Pixels wider than tall: the box grows vertically around its center so the pixel height
    // catches up. Example: ratio 1.5 with height 100 becomes 150, and the origin moves down by 25.
    if (pixelAspectRatio > UNIT_SCALE) {
      ILcd2DEditableBounds newBoundingBox = aInitialBoundingBox.cloneAs2DEditableBounds();

      double initialBoundingBoxHeight = aInitialBoundingBox.getHeight();
      double newBoundingBoxHeight = initialBoundingBoxHeight *  pixelAspectRatio;

      newBoundingBox.move2D(aInitialBoundingBox.getLocation().getX(),
                            aInitialBoundingBox.getLocation().getY() - (newBoundingBoxHeight - initialBoundingBoxHeight) / 2);
      newBoundingBox.setHeight(newBoundingBoxHeight);
      return newBoundingBox;
    } else if (pixelAspectRatio < UNIT_SCALE) {
      ILcd2DEditableBounds newBoundingBox = aInitialBoundingBox.cloneAs2DEditableBounds();

      double initialBoundingBoxWidth = aInitialBoundingBox.getWidth();
      double newBoundingBoxWidth = initialBoundingBoxWidth / pixelAspectRatio;

      newBoundingBox.move2D(aInitialBoundingBox.getLocation().getX() - (newBoundingBoxWidth - initialBoundingBoxWidth) / 2,
                            aInitialBoundingBox.getLocation().getY());
      newBoundingBox.setWidth(newBoundingBoxWidth);
      return newBoundingBox;
    } else {
      return aInitialBoundingBox;
    }
  }

  /**
   * Optimize the builder for square pixels by adjusting the tile size and coverage layout (number of columns and rows),
   * and aligning the coverage bounding box to the pixel grid.
   *
   * @param builder the builder of the coverage
   */
  public static void optimizeForSquarePixels( TLfnRasterCoverageMetadata.Builder builder, List<? extends ALcdBandSemantics> aBandSemantics, List<ILcdDimension<?>> aDimensions ) {
    // Order matters: the layout is chosen first, the tile size then depends on that layout, and
    // the bounding box is finally aligned to both. Reordering would align to stale values.
    applyOptimalLayout(builder);
    applyOptimalTileSize(builder, aBandSemantics, aDimensions);
    applyAlignedBoundingBox(builder);
  }

  public static void force( FileChannel aFileChannel, boolean aMetadata ) throws IOException {
    String syncOnCommitMessage = SYNC_ON_COMMIT_MESSAGE.get();
    // compareAndSet to null ensures the message is logged at most once across all threads; a
    // losing thread sees the swap fail and skips logging.
    if ( syncOnCommitMessage != null && SYNC_ON_COMMIT_MESSAGE.compareAndSet( syncOnCommitMessage, null ) ) {
      LOGGER.info( syncOnCommitMessage );
    }
    // When syncing is disabled, committed data may still sit in OS buffers and be lost on a crash.
    if ( SYNC_ON_COMMIT ) {
      aFileChannel.force( aMetadata );
    }
  }

  /**
   * Mixed asset references, or no assets, fall back to the geodetic reference; otherwise the first
   * asset's reference is used.
   */
  public static ILcdGeoReference getDefaultCoverageGeoReference(List<? extends ALfnAssetMetadata> aAssetMetadatas) {
    if (aAssetMetadatas.isEmpty()) {
      return TLinCoreUtil.GEODETIC_REFERENCE;
    }
    Iterator<? extends ALfnAssetMetadata> it = aAssetMetadatas.iterator();
    ILcdGeoReference defaultCoverageGeoReference = it.next().getGeoReference();
    while (it.hasNext()) {
      ILcdGeoReference assetGeoReference = it.next().getGeoReference();
      if (!TLinReferenceUtil.equalForTransformation(assetGeoReference, defaultCoverageGeoReference)) {
        // mixed references: fall back to the geodetic reference
        return TLinCoreUtil.GEODETIC_REFERENCE;
      }
    }
    // All asset geo references are equal, (ab)using the first one is fine.
    return defaultCoverageGeoReference;
  }

  private static boolean hasNoAssetParts(List<? extends ALfnAssetMetadata> aAllAssetMetadata) {
    for (ALfnAssetMetadata assetMetadata : aAllAssetMetadata) {
      if (!assetMetadata.getAssetParts().isEmpty()) {
        return false;
      }
    }
    return true;
  }

  public static ILcdBounds getDefaultCoverageBoundingBox( List<? extends ALfnAssetMetadata> aAssetMetadatas,
                                                          ILcdGeoReference aCoverageGeoReference ) {
    // With no asset parts there is no data extent, so the whole world transformed into the
    // coverage reference is used.
    if ( hasNoAssetParts( aAssetMetadatas ) ) {
      // If the combining resource has no asset parts at all, set the bounding box to the bounding box of the
      // world.
      ILcdBounds worldBoundingBox = new TLcdLonLatBounds(-180, -90, 360, 180);
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(TLinCoreUtil.GEODETIC_REFERENCE, aCoverageGeoReference);
      ILcd3DEditableBounds transformedWorldBoundingBox = TLinEarthTileSetUtil.create3DBounds(aCoverageGeoReference);
      try {
        g2g.sourceBounds2destinationSFCT(worldBoundingBox, transformedWorldBoundingBox);
        worldBoundingBox = transformedWorldBoundingBox;
      } catch ( TLcdNoBoundsException e) {
        // this should not happen
        throw new RuntimeException(e);
      }
      return worldBoundingBox;
    }

    ILcd2DEditableBounds unionBoundingBox = null;

    for (ALfnAssetMetadata assetMetadata : aAssetMetadatas) {
      ILcdGeoReference assetGeoReference = assetMetadata.getGeoReference();
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(assetGeoReference, aCoverageGeoReference);

      for (ALfnAssetMetadata.AssetPart assetPart : assetMetadata.getAssetParts()) {
        ILcdBounds boundingBox = assetPart.getBoundingBox();

        // transform the bounds to the coverage reference
        if (g2g != null) {
          ILcd3DEditableBounds transformedBoundingBox = TLinEarthTileSetUtil.create3DBounds(aCoverageGeoReference);
          try {
            g2g.sourceBounds2destinationSFCT(boundingBox, transformedBoundingBox);
          } catch ( TLcdNoBoundsException ignored) {
            // this should not happen
          }
          boundingBox = transformedBoundingBox;
        }

        if (unionBoundingBox == null) {
          unionBoundingBox = boundingBox.cloneAs2DEditableBounds();
        } else {
          unionBoundingBox.setTo2DUnion(boundingBox);
        }
      }
    }

    // Returns null when assets exist but none has parts, since hasNoAssetParts returns false only
    // if some part exists.
    return unionBoundingBox;
  }

  /**
   * Aggregates given data models into an anonymous aggregate data model.
   * The given data models are formatted to comply with the LTS constraints, this is, using the LTS data type mapper registry.
   *
   * @param aAssetMetadatas the asset metadata from which to extract data models
   * @param aCoverageId the new coverage id, that will go into the aggregate data model name
   * @param aAssetDataModels the data models to aggregate; if {@code null}, those of the vector asset metadata are used
   *
   * @return an anonymous aggregate data model
   */
  public static TLcdDataModel getDefaultCoverageDataModel(List<ALfnAssetMetadata> aAssetMetadatas, String aCoverageId, TLcdDataModel... aAssetDataModels) {
    // A varargs call with no models passes an empty array, not null, which yields an empty
    // anonymous model instead of collecting the vector asset models; only an explicit null
    // collects them.
    Set<TLcdDataModel> assetDataModels = aAssetDataModels != null  ? new HashSet<TLcdDataModel>(Arrays.asList(aAssetDataModels)) : collectVectorDataModels(aAssetMetadatas);
    return buildDataModel(assetDataModels, aCoverageId);
  }

  private static TLcdDataModel buildDataModel(Set<TLcdDataModel> aAssetDataModels, String aCoverageId) {
    // An empty input still produces an anonymous model, so callers never get null.
    if (aAssetDataModels.isEmpty()) {
      return TLcdDataModelBuilder.createAnonymousDataModel(Collections.<TLcdDataModel>emptyList());
    }

    // One registry is shared across all models so the format and parse round-trips use the same
    // type mappings.
    TLinDataTypeMapperRegistry dataTypeMappers = new TLinDataTypeMapperRegistry();
    List<TLcdDataModel> dataModels = new ArrayList<TLcdDataModel>();
    for (TLcdDataModel assetDataModel : aAssetDataModels) {
      // Each model is formatted to LTS form and parsed back, so the aggregate only holds types the
      // LTS mapper registry can express.
      TLinLTSVectorDataModel xmlVectorDataModel = TLinCoreUtil.formatVectorDataModel(assetDataModel, TLinCoreUtil.getDataModelName(assetDataModel, aCoverageId), dataTypeMappers);
      TLcdDataModel dataModel = TLinCoreUtil.parseVectorDataModel(xmlVectorDataModel, dataTypeMappers);
      dataModels.add(dataModel);
    }

    return TLcdDataModelBuilder.createAnonymousDataModel(dataModels);
  }

  private static Set<TLcdDataModel> collectVectorDataModels( List<ALfnAssetMetadata> aAssetMetadatas ) {
    Set<TLcdDataModel> dataModels = new HashSet<TLcdDataModel>(aAssetMetadatas.size());
    for (ALfnAssetMetadata assetMetadata : aAssetMetadatas) {
      if (assetMetadata instanceof TLfnVectorAssetMetadata) {
        TLcdDataModel dataModel = ((TLfnVectorAssetMetadata) assetMetadata).getDataModel();
        if (dataModel != null) {
          dataModels.add(dataModel);
        }
      }
    }
    return dataModels;
  }

  /**
   * Returns the default raster coverage type. If all supplied assets have the same type, other than "vector",
   * that type is returned. Otherwise the first type other than "vector" and "image" that is supported by all
   * supplied assets is returned. Otherwise "image" is returned as a safe catchall.
   *
   * @param aAssetMetadata the asset metadata objects
   *
   * @return the default raster coverage type.
   */
  public static ELfnDataType getDefaultRasterCoverageType( List<? extends ALfnAssetMetadata> aAssetMetadata ) {
    if (aAssetMetadata == null || aAssetMetadata.isEmpty()) {
      // Unknown type, best to use "image".
      return ELfnDataType.IMAGE;
    }

    // Try to find "something typed" that all data sources have in common.
    ELfnDataType commonType = null;
    boolean isCommonByAllAssets = true;
    {
      // The loop stops at the first asset whose type differs from the first asset's type.
      for (int i = 0; i < aAssetMetadata.size() && isCommonByAllAssets; ++i) {
        ALfnAssetMetadata assetMetadata = aAssetMetadata.get(i);
        if (commonType == null) {
          commonType = assetMetadata.getType();
        }
        isCommonByAllAssets = commonType == assetMetadata.getType();
      }

      // "vector" is not a very useful type, with completely different properties from all other data types,
      // so do not bother converting data to them, unless all sources were vector.
      if (isCommonByAllAssets && commonType != ELfnDataType.VECTOR) {
        return commonType;
      }
    }

    // Try to find "something typed" that all data sources support.
    for (ELfnDataType availableType : ELfnDataType.values()) {
      // "vector" and "image" are not candidates here
      if (availableType != ELfnDataType.VECTOR && availableType != ELfnDataType.IMAGE) {
        boolean isSupportedByAllAssets = true;
        for (int i = 0; i < aAssetMetadata.size() && isSupportedByAllAssets; ++i) {
          ALfnAssetMetadata assetMetadata = aAssetMetadata.get(i);
          // An asset's own type counts as supported even if it is not in its supported coverage
          // type list.
          isSupportedByAllAssets = assetMetadata.getSupportedCoverageTypes().contains(availableType)
                                   || assetMetadata.getType() == availableType;
        }
        if (isSupportedByAllAssets) {
          return availableType;
        }
      }
    }

    // If we're here, we have no suitable default.
    // Using the 'image' type is the safest catchall.
    return ELfnDataType.IMAGE;
  }

  private static boolean allSupportRaster( List<? extends ALfnAssetMetadata> aAssetMetadata ) {
    boolean allSupportRaster = true;
    for (ALfnAssetMetadata assetMetadata : aAssetMetadata) {
      allSupportRaster &= assetMetadata.getSupportedCoverageTypes().contains(ELfnDataType.RASTER);
    }
    return allSupportRaster;
  }

  /**
   * Returns the default raster tile format for the given coverage type and asset metadata.
   *
   * @param aCoverageType the coverage type for which to get the correct tile format
   * @param aAllAssetMetadata the asset metadata objects
   *
   * @return the default raster tile format.
   */
  public static String getDefaultRasterTileFormat(ELfnDataType aCoverageType, List<ALfnAssetMetadata> aAllAssetMetadata) {
    if (aCoverageType == ELfnDataType.IMAGE) {
      // Any vector asset forces PNG for image coverages.
      if (containsVectorData(aAllAssetMetadata)) {
        return "image/png";
      }

      // check if we have a tile-set structure, and if so, use that for the tile format
      TLfnRasterAssetMetadata.TileSetStructure tileSetStructure = getCommonTileSetStructure(aAllAssetMetadata);
      if (tileSetStructure != null) {
        String assetTileFormat = tileSetStructure.getTileFormat();
        // Only PNG and JPEG tile formats are reused for image coverages; any other shared format
        // falls back to JPEG.
        if (assetTileFormat != null && (assetTileFormat.equals("image/png") || assetTileFormat.equals("image/jpeg"))) {
          return assetTileFormat;
        }
      }

      // default fall back to jpeg
      return "image/jpeg";
    } else {
      // other types: use the common tile set format if it is tiff or png, else default to tiff
      TLfnRasterAssetMetadata.TileSetStructure tileSetStructure = getCommonTileSetStructure(aAllAssetMetadata);
      if (tileSetStructure != null) {
        String assetTileFormat = tileSetStructure.getTileFormat();
        // A null tile format in the shared structure makes this throw, unlike the image branch
        // which checks for null.
        if (assetTileFormat.equals("image/tiff") || assetTileFormat.equals("image/png")) {
          return assetTileFormat;
        }
      }
      return "image/tiff";
    }
  }

  /**
   * Returns {@code true} if one or more of the given asset metadata entries is a vector file format, {@code false} otherwise
   *
   * @param aAllAssetMetadata the asset metadatas to check
   *
   * @return true if one or more of the given asset metadata entries is a vector file format, false otherwise
   */
  public static boolean containsVectorData( List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    for (ALfnAssetMetadata assetMetadata : aAllAssetMetadata) {
      // Null entries are skipped rather than rejected.
      if (assetMetadata != null && assetMetadata.getType() == ELfnDataType.VECTOR) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns whether the combining coverage should be drawn using a SLD style as icon painted raster data.
   * The coverage must be of type "image" or have color band semantics, and the asset part must be eligible
   * for icon painting.
   *
   * @param aCoverageMetadata the coverage metadata of the combining resource.
   * @param aAssetPart the asset part of a combined resource.
   *
   * @return true if painted as icon data.
   */
  public static boolean containsIconPaintedRasterData( TLfnRasterCoverageMetadata aCoverageMetadata, TLfnRasterAssetMetadata.RasterAssetPart aAssetPart ) {
    return isColorCoverage( aCoverageMetadata ) && containsIconPaintedRasterData(aAssetPart);
  }

  public static boolean containsIconPaintedRasterData( ALfnCoverageMetadata aCoverageMetadata, List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    return aCoverageMetadata instanceof TLfnRasterCoverageMetadata &&
           isColorCoverage((TLfnRasterCoverageMetadata) aCoverageMetadata) &&
           containsIconPaintedRasterData(aAllAssetMetadata);
  }

  private static boolean isColorCoverage(TLfnRasterCoverageMetadata aCoverageMetadata) {
    return aCoverageMetadata.getType() == ELfnDataType.IMAGE ||
           TLinImageSemanticsUtil.isColor(aCoverageMetadata.getBandSemantics());
  }


  /**
   * Returns {@code true} if the asset publishes measurement images that are not tagged as color,
   * and that have at least 2 bands, {@code false} otherwise.
   * These two criteria determine whether this resource supports icon painting.
   *
   * @param aAssetPart the asset part to check; must be of type "raster"
   *
   * @return true if the raw data stored in the supplied asset can be painted as icons, false otherwise
   */
  public static boolean containsIconPaintedRasterData(TLfnRasterAssetMetadata.RasterAssetPart aAssetPart) {
    List<? extends ALcdBandSemantics> bandSemantics = aAssetPart.getBandSemantics();
    // Icon painting needs at least two measurement bands not presumed to be color.
    return TLinImageSemanticsUtil.isMeasurement(bandSemantics)
           && !TLinImageSemanticsUtil.isAssumedColor(bandSemantics)
           && bandSemantics.size() >= 2;
  }

  /**
   * Returns true if at least one of the rasters could be painted as icon data (HDR),
   * i.e. the band semantics have at least two bands, are measurements, but not assumed to be 'color'.
   *
   * @param aAllAssetMetadata the metadata objects for the asset of interest
   *
   * @return true if painted as icon data.
   */
  public static boolean containsIconPaintedRasterData(List<? extends ALfnAssetMetadata> aAllAssetMetadata) {
    for (ALfnAssetMetadata assetMetadata : aAllAssetMetadata) {
      if (assetMetadata instanceof TLfnRasterAssetMetadata) {
        for (TLfnRasterAssetMetadata.RasterAssetPart assetPart : ((TLfnRasterAssetMetadata) assetMetadata).getAssetParts()) {
          if (containsIconPaintedRasterData(assetPart)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Return the default feature type styles by resolving those presented in the given asset parts.
   *
   * @param aAssetParts the asset parts for which to resolve the 'standard' style
   *
   * @return the default feature type styles
   */
  public static List<TLcdSLDFeatureTypeStyle> getDefaultFeatureTypeStylesFromAssetParts(List<ALfnAssetMetadata.AssetPart> aAssetParts) {
    ArrayList<TLcdSLDFeatureTypeStyle> featureTypeStyles = new ArrayList<TLcdSLDFeatureTypeStyle>();

    for (ALfnAssetMetadata.AssetPart assetPart : aAssetParts) {
      String sourceName = TLinCoreUtil.getSourceName(assetPart, null);
      TLcdSLDFeatureTypeStyle featureTypeStyle = loadFeatureTypeStyle(sourceName);
      if (featureTypeStyle != null) {
        featureTypeStyles.add(featureTypeStyle);
      }
    }

    // An empty result is returned as the shared immutable empty list; a non-empty one is a mutable
    // ArrayList.
    return featureTypeStyles.isEmpty() ? Collections.<TLcdSLDFeatureTypeStyle>emptyList() : featureTypeStyles;
  }

  /**
   * Returns the default feature type styles by resolving those presented in the given asset metadatas.
   *
   * @param aAllAssetMetadata the asset metadatas for which to resolve the 'standard' style
   *
   * @return the default feature type styles
   */
  public static List<TLcdSLDFeatureTypeStyle> getDefaultFeatureTypeStyles(List<? extends ALfnAssetMetadata> aAllAssetMetadata) {
    if (aAllAssetMetadata == null || aAllAssetMetadata.isEmpty()) {
      return Collections.<TLcdSLDFeatureTypeStyle>emptyList();
    }
    // Allocate a zero-slot array to minimize memory usage in case there are no styles.
    ArrayList<TLcdSLDFeatureTypeStyle> featureTypeStyles = new ArrayList<TLcdSLDFeatureTypeStyle>(0);

    for (ALfnAssetMetadata assetMetadata : aAllAssetMetadata) {
      featureTypeStyles.addAll(assetMetadata.getFeatureTypeStyles());
    }

    if (featureTypeStyles.isEmpty()) {
      return Collections.<TLcdSLDFeatureTypeStyle>emptyList();
    } else {
      // Get rid of potential overcapacity.
      featureTypeStyles.trimToSize();
      // The returned list is read-only, and empty input or no styles gives the shared empty list.
      return Collections.<TLcdSLDFeatureTypeStyle>unmodifiableList(featureTypeStyles);
    }
  }

  private static TLcdSLDFeatureTypeStyle loadFeatureTypeStyle(String aSource) {
    // the style is assumed to be next to the source, with the extension replaced by .sld
    String styleSource = aSource;
    // Only the text after the last dot is replaced, so "a.b/c" becomes "a.sld" and a source
    // without a dot is decoded as given.
    int lastDotIndex = aSource.lastIndexOf('.');
    if (lastDotIndex != -1) {
      styleSource = new StringBuilder(aSource).replace(lastDotIndex, aSource.length(), ".sld").toString();
    }
    // A null source fails at lastIndexOf above, so this check never sees null.
    if (styleSource != null) {
      try {
        // Double-checked lazy creation; the field is not volatile, so another thread may observe
        // it before construction fully publishes.
        if (styleDecoder == null) {
          synchronized (TLinTileStoreUtil.class) {
            if (styleDecoder == null) {
              styleDecoder = new TLcdSLDFeatureTypeStyleDecoder();
            }
          }
        }
        return styleDecoder.decodeFeatureTypeStyle(styleSource);
      } catch ( IOException e1 ) {
        // ignore - we could not find such a sld
        return null;
      }
    }
    return null;
  }

  /**
   * Returns whether all the asset parts referenced by the {@code aAllAssetMetadata} have a tile set structure,
   * with at least one such asset part
   *
   * @param aAllAssetMetadata the asset metadata objects for the asset of interest
   *
   * @return whether all the asset parts referenced by the {@code aAllAssetMetadata} have a tile set structure
   */
  public static boolean containsOnlyTileSetData( List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    int assetParts = 0;
    int assetPartsWithTileSetStructure = 0;

    for (ALfnAssetMetadata assetMetadata : aAllAssetMetadata) {
      if (assetMetadata instanceof TLfnRasterAssetMetadata) {
        for (TLfnRasterAssetMetadata.RasterAssetPart assetPart : ( ( TLfnRasterAssetMetadata ) assetMetadata ).getAssetParts()) {
          TLfnRasterAssetMetadata.TileSetStructure tileSetStructure = assetPart.getTileSetStructure();
          if (tileSetStructure != null) {
            assetPartsWithTileSetStructure++;
          }
        }
      }
      // Parts of non-raster assets count toward the total but can never have a tile set structure,
      // so any such part makes this false.
      assetParts += assetMetadata.getAssetParts().size();
    }
    // At least one tile-set part is required, so empty input returns false.
    return assetPartsWithTileSetStructure > 0 && assetPartsWithTileSetStructure == assetParts;
  }

  /**
   * Returns whether all the assets referenced by the {@code aAssetMetadatas} have a WMTS format
   *
   * @param aAssetMetadatas the asset metadatas for the asset of interest
   *
   * @return whether all the assets referenced by the {@code aAssetMetadatas} have a WMTS format
   */
  public static boolean containsOnlyWMTSData( List<? extends ALfnAssetMetadata> aAssetMetadatas ) {
    int wmtsAssets = 0;

    for (ALfnAssetMetadata assetMetadata : aAssetMetadatas) {
      if ("WMTS".equals(assetMetadata.getFormat())) {
        wmtsAssets++;
      }
    }

    // Empty input returns false because at least one WMTS asset is required.
    return wmtsAssets > 0 && wmtsAssets == aAssetMetadatas.size();
  }

  /**
   * Returns the common tile set structure between all asset parts for {@code aAllAssetMetadata}.
   *
   * @param aAllAssetMetadata the asset metadata objects for the asset of interest
   *
   * @return The common tile set structure between all asset parts for {@code aAllAssetMetadata}, or
   *         {@code null} if no asset part has a tile set structure, or if two asset parts have a
   *         tile set structure that is not identical.
   */
  public static TLfnRasterAssetMetadata.TileSetStructure getCommonTileSetStructure( List<? extends ALfnAssetMetadata> aAllAssetMetadata ) {
    TLfnRasterAssetMetadata.TileSetStructure commonTileSetStructure = null;

    for (ALfnAssetMetadata assetMetadata : aAllAssetMetadata) {
      if (assetMetadata instanceof TLfnRasterAssetMetadata) {
        for (TLfnRasterAssetMetadata.RasterAssetPart assetPart : ( ( TLfnRasterAssetMetadata ) assetMetadata ).getAssetParts()) {
          TLfnRasterAssetMetadata.TileSetStructure tileSetStructure = assetPart.getTileSetStructure();
          if (tileSetStructure != null) {
            // Parts without a structure are ignored; only two differing structures cause null.
            if (commonTileSetStructure == null) {
              commonTileSetStructure = tileSetStructure;
            } else if (!tileSetStructure.equals(commonTileSetStructure)) {
              return null;
            }
          }
        }
      }
    }
    return commonTileSetStructure;
  }

  public static Future<ALfnTileStore.WriteResult> copyResourceData( ALfnResource aSource,
                                             ALfnResource aTarget,
                                             ILcdShape aAreaOfInterest,
                                             ILcdGeoReference aAreaOfInterestGeoReference,
                                             ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback ) {
    aCallback = TLinNullProgressCallback.getInstanceIfNull( aCallback );
    try {
      // The export writes into the pipe sink while the import reads from the pipe source,
      // streaming data without buffering the whole resource.
      Pipe pipe = Pipe.open();
      WritableByteChannel sink = pipe.sink();
      ReadableByteChannel source = pipe.source();

      CompositeFuture<ALfnTileStore.WriteResult> future = new CompositeFuture<ALfnTileStore.WriteResult>(sClock, true);
      try {

      ExportCallback exportCallbackWrapper = new ExportCallback( aCallback, future, sink );
      ImportCallback importCallbackWrapper = new ImportCallback( aCallback, future, source );

      long sourceSize;
      try {
        // A source that cannot report its size gets -1, which the progress wrapper treats as
        // unknown.
        sourceSize = aSource.getSize();
      } catch ( UnsupportedOperationException e ) {
        sourceSize = -1;
      }

      // Export is started before import so the pipe has a writer, and both futures are tracked so
      // the returned future reflects the pair.
      Future<ALfnTileStore.ReadResult> exportFuture = aSource.exportTo( sink, aAreaOfInterest, aAreaOfInterestGeoReference, exportCallbackWrapper );
      future.addDelegate(exportFuture);

      SizedReadableChannel readableChannelWrapper = new SizedReadableChannel( source, sourceSize, aCallback );
      Future<ALfnTileStore.WriteResult> importFuture = aTarget.importFrom(readableChannelWrapper, importCallbackWrapper);
      future.addDelegate(importFuture);

      return future;
      } catch ( Throwable t ) {
        // Failed first, so the export that fails on the closed pipe does not report again.
        future.failWith( t );
        TLinIOUtil.closeQuietly( sink );
        TLinIOUtil.closeQuietly( source );
        throw t;
      }
    } catch ( IOException e ) {
      // Every failure, including Errors, is reported to the callback and turned into a failed
      // future instead of being thrown.
      aCallback.threw( e );
      return TLinExecutionExceptionFuture.newInstance(e);
    } catch ( TLfnServiceException e ) {
      aCallback.threw( e );
      return TLinExecutionExceptionFuture.newInstance(e);
    } catch ( RuntimeException e ) {
      aCallback.threw( e );
      return TLinExecutionExceptionFuture.newInstance(e);
    } catch ( Error e ) {
      aCallback.threw( e );
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  /**
   * Closing the sink after export completes signals end of stream to the importer; without it the
   * import would wait forever. Export success itself is not reported, since the caller's callback
   * expects a write result.
   */
  private static class ExportCallback extends AbstractChannelCallback<ALfnTileStore.ReadResult> {
    private ExportCallback( ILfnProgressCallback<ALfnTileStore.WriteResult> aDelegate, CompositeFuture<?> aFuture, WritableByteChannel aChannel ) {
      super( aDelegate, aFuture, aChannel );
    }

    @Override
    public void completed( ALfnTileStore.ReadResult aResult ) {
      try {
        // Closing failures are reported only when the filter accepts the exception.
        channel.close();
      } catch ( IOException e ) {
        if ( ioExceptionFilter.accepts( e ) ) {
          delegate.threw( e );
        }
      }
    }
  }

  private static class IOExceptionFilter {
    boolean accepts(IOException aException) {
      return !(aException instanceof java.nio.channels.ClosedChannelException);
    }
  }

  /**
   * Reports overall completion only after the import finishes and its source is closed.
   */
  private static class ImportCallback extends AbstractChannelCallback<ALfnTileStore.WriteResult> {
    private ImportCallback( ILfnProgressCallback<ALfnTileStore.WriteResult> aDelegate, CompositeFuture<?> aFuture, ReadableByteChannel aChannel ) {
      super( aDelegate, aFuture, aChannel );
    }

    @Override
    public void completed( ALfnTileStore.WriteResult aResult ) {
      try {
        channel.close();
        // If closing throws, completed is never called and only a filtered error is reported.
        delegate.completed( aResult );
      } catch ( IOException e ) {
        if ( ioExceptionFilter.accepts( e ) ) {
          delegate.threw( e );
        }
      }
    }
  }

  /**
   * Indicates if the given tile store supports replication.
   *
   * @param aTileStore the LTS
   * @param aClientEnvironment the client environment from which we can create clients and tile stores
   *
   * @return true if the given tile store supports replication
   */
  public static boolean supportsTileStoreReplication( ALfnTileStore aTileStore, ALfnClientEnvironment aClientEnvironment ) {
    if ( aTileStore == null || aTileStore.getURI() == null ) {
      return false;
    }
    // Local file-based stores always support replication. A URI without a scheme makes this throw.
    if ( aTileStore.getURI().getScheme().startsWith( "file" ) ) {
      return true;
    }
    try {
      TLfnLTSClient client = new TLfnClientFactory( aClientEnvironment ).createLTSClient( aTileStore.getURI() );
      try {
        String version = client.getCapabilities().getVersion();
        // Remote stores need an LTS server at version 1.0.7 or later.
        return TLinCoreUtil.compareVersions( version, "1.0.7" ) >= 0;
      } finally {
        // The client's tile store is closed in all cases so the probe does not leak a connection.
        client.getTileStore().close();
      }
    } catch ( IOException | TLfnServiceException ignored ) {
      return false;
    }
  }

  /**
   * Recursively obtains the resource metadata objects for all resources identified by the identifiers. The returned
   * list is ordered, containing asset metadata objects first, then coverage metadata objects, and then theme metadata
   * objects.
   *
   * @param aTileStore the LTS from which to obtain the metadata
   * @param aIds the resource identifiers for Theme, Coverage, or Asset objects
   *
   * @return A list of resource metadata objects.
   *
   * @throws IOException if one could not be retrieved due to an io error
   * @throws TLfnServiceException if one could not be retrieved due to a service error
   */
  public static List<ALfnResourceMetadata> traverseResourceMetadata( final ALfnTileStore aTileStore, String... aIds ) throws IOException, TLfnServiceException {
    // Ids already visited are skipped, so shared children and cycles between themes are processed
    // once.
    final Set<String> uniqueIds = new HashSet<String>(1);
    final List<ALfnResourceMetadata> assetMetadatas = new ArrayList<ALfnResourceMetadata>(1);
    final List<ALfnResourceMetadata> coverageMetadatas = new ArrayList<ALfnResourceMetadata>(1);
    final List<ALfnResourceMetadata> themeMetadatas = new ArrayList<ALfnResourceMetadata>(1);

    for (String id : aIds) {
      ALfnResourceMetadata resourceMetadata = aTileStore.getResourceMetadata(id);

      // skip dangling identifiers
      if (resourceMetadata != null) {
        try {
          resourceMetadata.accept(new ALfnResourceMetadataVisitor() {
            @Override
            public void visit(TLfnThemeMetadata aThemeMetadata) {
              // The theme id is registered before recursing, which stops infinite recursion on
              // cyclic theme references.
              if (uniqueIds.add(aThemeMetadata.getId())) {
                try {
                  for (String resourceId : aThemeMetadata.getResourceIds()) {
                    ALfnResourceMetadata childResourceMetadata = aTileStore.getResourceMetadata(resourceId);
                    if (childResourceMetadata == null) {
                      // skip dangling resource identifiers
                      TLcdLoggerFactory.getLogger(ALfnTileStore.class).warn("Dangling resource encountered: " + resourceId + " while traversing resource: " + aThemeMetadata.getId() + ", ignoring it");
                      continue;
                    }
                    childResourceMetadata.accept(this);
                  }
                  // Children are added before their parent theme, which gives the documented
                  // asset, coverage, theme ordering.
                  themeMetadatas.add(aThemeMetadata);
                } catch ( IOException e ) {
                  // Checked exceptions cannot leave the visitor, so they are wrapped here and
                  // unwrapped below.
                  throw new IOExceptionWrapper( e );
                } catch ( TLfnServiceException e ) {
                  throw new ServiceExceptionWrapper( e );
                }
              }
            }
            @Override
            public void visit(TLfnRasterCoverageMetadata aCoverageMetadata) {
              addCoverageMetadata(aCoverageMetadata);
            }
            @Override
            public void visit(TLfnVectorCoverageMetadata aCoverageMetadata) {
              addCoverageMetadata(aCoverageMetadata);
            }
            @Override
            public void visit(TLfnCoverageMetadata aCoverageMetadata) {
              addCoverageMetadata(aCoverageMetadata);
            }
            @Override
            public void visit(TLfnRasterAssetMetadata aAssetMetadata) {
              addAssetMetadata(aAssetMetadata);
            }
            @Override
            public void visit(TLfnVectorAssetMetadata aAssetMetadata) {
              addAssetMetadata(aAssetMetadata);
            }
            private void addAssetMetadata(ALfnAssetMetadata aAssetMetadata) {
              if (uniqueIds.add(aAssetMetadata.getId())) {
                assetMetadatas.add(aAssetMetadata);
              }
            }
            private void addCoverageMetadata(ALfnCoverageMetadata aCoverageMetadata) {
              if (uniqueIds.add(aCoverageMetadata.getId())) {
                try {
                  for (ALfnCoverageMetadata.AssetInfo assetInfo : aCoverageMetadata.getAssetInfos()) {
                    // A referenced id that exists but is not an asset makes this cast throw
                    // ClassCastException.
                    ALfnAssetMetadata assetMetadata = (ALfnAssetMetadata) aTileStore.getResourceMetadata(assetInfo.getId());
                    if (assetMetadata == null) {
                      // skip dangling resource identifiers
                      TLcdLoggerFactory.getLogger(ALfnTileStore.class).warn("Dangling resource encountered: " + assetInfo.getId() + " while traversing resource: " + aCoverageMetadata.getId() + ", ignoring it");
                      continue;
                    }
                    assetMetadata.accept(this);
                  }
                  coverageMetadatas.add(aCoverageMetadata);
                } catch ( IOException e ) {
                  throw new IOExceptionWrapper( e );
                } catch ( TLfnServiceException e ) {
                  throw new ServiceExceptionWrapper( e );
                }
              }
            }
          });
        } catch ( IOExceptionWrapper e ) {
          // Restores the original checked exception for the caller.
          throw ( IOException ) e.getCause();
        } catch ( ServiceExceptionWrapper e) {
          throw ( TLfnServiceException) e.getCause();
        }
      }
    }

    List<ALfnResourceMetadata> resourceMetadatas = new ArrayList<ALfnResourceMetadata>();
    resourceMetadatas.addAll(assetMetadatas);
    resourceMetadatas.addAll(coverageMetadatas);
    resourceMetadatas.addAll(themeMetadatas);
    return resourceMetadatas;
  }

  private static TileStoreOperator getOperator(ALfnTileStore aTileStore, String aResourceId) throws IOException, TLfnServiceException {
    // A null resource id addresses user data on the tile store itself.
    if (aResourceId == null) {
      return new DirectOperator(aTileStore);
    }

    // Lookup order is coverage, then asset, then theme; the first match wins when ids overlap.
    ALfnResource resource = aTileStore.getCoverage(aResourceId);
    if (resource == null) {
      resource = aTileStore.getAsset(aResourceId);
    }
    if (resource == null) {
      resource = aTileStore.getTheme(aResourceId);
    }

    // Null means the id matched no resource; callers then silently skip the write or report no
    // data.
    return resource != null ? new ResourceOperator(resource) : null;
  }

  private static final class DirectOperator implements TileStoreOperator {
    private final ALfnTileStore tileStore;

    private DirectOperator(ALfnTileStore aTileStore) {
      tileStore = aTileStore;
    }

    @Override
    public void put(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
      tileStore.putUserData(aKey, aSource, aCallback);
    }

    @Override
    public void get(String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
      tileStore.getUserData(aKey, aSink, aCallback);
    }

    @Override
    public void delete(String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
      tileStore.deleteUserData(aKey, aCallback);
    }
  }

  private static final class ResourceOperator implements TileStoreOperator {
    private final ALfnResource resource;

    private ResourceOperator(ALfnResource aResource) {
      resource = aResource;
    }

    @Override
    public void put(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
      resource.putUserData(aKey, aSource, aCallback);
    }

    @Override
    public void get(String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
      resource.getUserData(aKey, aSink, aCallback);
    }

    @Override
    public void delete(String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
      resource.deleteUserData(aKey, aCallback);
    }
  }

  private interface TileStoreOperator {
    void put(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback);

    void get(String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback);

    void delete(String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback);
  }

  public static void putReplicationAreaOfInterestMapping(ALfnTileStore aTileStore,
                                                         TLinEnvironment aEnvironment,
                                                         TLinLTSReplicationAreaOfInterestMapping aReplicationAreaOfInterestMapping) throws IOException, TLfnServiceException {
    try {
      ByteArrayOutputStream xml = new ByteArrayOutputStream();
      aEnvironment.getXMLEncoder().encode(aReplicationAreaOfInterestMapping, Channels.newChannel(xml));
      // The mapping is stored as UTF-8 XML text under a fixed store-level key.
      putUserData(aTileStore, null, "com.luciad.fusion.engine.replication.areaOfInterestMapping", new String(xml.toByteArray(), Charset.forName("UTF-8")));
    } catch ( XMLStreamException e ) {
      throw new IOException(e);
    }
  }

  public static TLinLTSReplicationAreaOfInterestMapping getReplicationAreaOfInterestMapping(ALfnTileStore aTileStore,
                                                                                            TLinEnvironment aEnvironment) throws IOException, TLfnServiceException {
    ReadableByteChannel userDataAsByteChannel = getUserDataChannel(aTileStore, null,
                                                                   "com.luciad.fusion.engine.replication.areaOfInterestMapping");
    // A missing mapping yields an empty one rather than null.
    if (userDataAsByteChannel == null) {
      return new TLinLTSReplicationAreaOfInterestMapping();
    }
    try {
      return (TLinLTSReplicationAreaOfInterestMapping) aEnvironment.getXMLDecoder().decode(userDataAsByteChannel);
    } catch (XMLStreamException e) {
      throw new IOException(e);
    } catch (Throwable t) {
      // Any non-XML failure, including Errors, is rethrown unchecked.
      throw new RuntimeException(t);
    } finally {
      userDataAsByteChannel.close();
    }
  }

  public static void putDoNotUpdateGlobalUpdateSequenceMarker(ALfnTileStore aTileStore, String aResourceId) throws IOException, TLfnServiceException {
    putUserData(aTileStore, aResourceId, "com.luciad.fusion.engine.replication.doNotUpdateGlobalUpdateSequence", "true");
  }

  public static void removeDoNotUpdateGlobalUpdateSequenceTimeMarker(ALfnTileStore aTileStore, String aResourceId) throws IOException, TLfnServiceException {
    deleteUserData(aTileStore, aResourceId, "com.luciad.fusion.engine.replication.doNotUpdateGlobalUpdateSequence");
  }

  public static boolean shouldUpdateGlobalUpdateSequenceOnPut(ALfnTileStore aTileStore, String aResourceId) throws IOException, TLfnServiceException {
    // Only presence of the marker counts, not its value.
    return getUserData(aTileStore, aResourceId, "com.luciad.fusion.engine.replication.doNotUpdateGlobalUpdateSequence", null) == null;
  }

  public static void putReplicationSettings(ALfnTileStore aTileStore, String aResourceId, TLinEnvironment aEnvironment, TLinReplicationSettings aReplicationSettings) throws IOException, TLfnServiceException {
    try {
      TLinLTSReplicationSettings xmlReplicationSettings = TLinCoreUtil.formatReplicationSettings(aReplicationSettings, aEnvironment.getModelReferenceCodec());
      ByteArrayOutputStream xml = new ByteArrayOutputStream();
      aEnvironment.getXMLEncoder().encode(xmlReplicationSettings, Channels.newChannel(xml));
      putUserData(aTileStore, aResourceId, "com.luciad.fusion.engine.replication.replicationSettings", new String(xml.toByteArray(), Charset.forName("UTF-8")));
    } catch ( XMLStreamException e ) {
      throw new IOException(e);
    }
  }

  public static TLinReplicationSettings getReplicationSettings(ALfnTileStore aTileStore, String aResourceId, TLinEnvironment aEnvironment) throws IOException, TLfnServiceException {
    ReadableByteChannel userDataAsByteChannel = getUserDataChannel(aTileStore, aResourceId, "com.luciad.fusion.engine.replication.replicationSettings");
    if (userDataAsByteChannel == null) {
      // No stored settings, or an unknown resource id, yields null.
      return null;
    }
    try {
      TLinLTSReplicationSettings xmlReplicationSettings;
      try {
        xmlReplicationSettings = (TLinLTSReplicationSettings) aEnvironment.getXMLDecoder().decode(userDataAsByteChannel);
      } finally {
        userDataAsByteChannel.close();
      }
      return TLinCoreUtil.parseReplicationSettings(xmlReplicationSettings, aEnvironment.getModelReferenceCodec());
    } catch ( RuntimeException | IOException e ) {
      // These are rethrown as-is so the broader catch clauses below do not wrap them.
      throw e;
    } catch (XMLStreamException e) {
      throw new IOException(e);
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  public static void putUserData(ALfnTileStore aTileStore, String aResourceID, String aKey, String aValue) throws IOException, TLfnServiceException {
    TileStoreOperator operator = getOperator(aTileStore, aResourceID);
    if (operator == null) {
      return;
    }

    try {
      TLinBlockingCallback<ALfnTileStore.WriteResult> callback = new TLinBlockingCallback<ALfnTileStore.WriteResult>();
      // The value is sent as UTF-8 bytes; the channel is closed only after the write has finished.
      try(TLinByteBufferReadableByteChannel source = new TLinByteBufferReadableByteChannel(ByteBuffer.wrap(aValue.getBytes(Charset.forName("UTF-8"))))) {
        operator.put(aKey, source, callback);
        // Blocks until the store confirms the write, so callers can rely on it being applied.
        callback.awaitResult();
      }
    } catch ( RuntimeException | IOException e ) {
      throw e;
    } catch ( Throwable t ) {
      throw new RuntimeException(t);
    }
  }

  public static String getUserData(ALfnTileStore aTileStore, String aResourceID, String aKey, String aDefaultValue) throws IOException, TLfnServiceException {
    ReadableByteChannel userDataAsByteChannel = getUserDataChannel(aTileStore, aResourceID, aKey);
    if (userDataAsByteChannel == null) {
      return aDefaultValue;
    }
    InputStream inputStream = Channels.newInputStream(userDataAsByteChannel);
    // Reads the whole value as one string with the platform default charset, though it was written
    // as UTF-8; non-ASCII text may differ.
    return readAll(inputStream);
  }

  public static void deleteUserData(ALfnTileStore aTileStore, String aResourceID, String aKey) throws IOException, TLfnServiceException {
    TileStoreOperator operator = getOperator(aTileStore, aResourceID);
    if (operator == null) {
      return;
    }

    try {
      TLinBlockingCallback<ALfnTileStore.WriteResult> callback = new TLinBlockingCallback<ALfnTileStore.WriteResult>();
      operator.delete(aKey, callback);
      callback.awaitResult();
    } catch ( RuntimeException | IOException e ) {
      throw e;
    } catch (XMLStreamException e) {
      throw new IOException(e);
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  private static ReadableByteChannel getUserDataChannel(ALfnTileStore aTileStore, String aResourceID, String aKey) throws IOException, TLfnServiceException {
    TileStoreOperator operator = getOperator(aTileStore, aResourceID);
    if (operator == null) {
      return null;
    }

    try {
      TLinBlockingCallback<ALfnTileStore.ReadResult> callback = new TLinBlockingCallback<ALfnTileStore.ReadResult>();
      TLinByteBufferWritableByteChannel userData = new TLinByteBufferWritableByteChannel();
      operator.get(aKey, userData, callback);

      try {
        // Any result other than FOUND is treated as absent.
        if (callback.awaitResult().getCode() != ALfnTileStore.Result.Code.FOUND) {
          return null;
        }
      } finally {
        // The buffer is closed whether or not the value was found, before its contents are read
        // back.
        userData.close();
      }

      return new TLinByteBufferReadableByteChannel(userData.toByteBuffers());
    } catch ( RuntimeException | IOException e ) {
      throw e;
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  public static ALfnCoverageMetadata setAllAssetInfosToComplete(ALfnTileStore aTileStore, ALfnCoverageMetadata aCoverageMetadata) throws IOException, TLfnServiceException {
    ALfnCoverageMetadata newCoverageMetadata = setAllAssetInfosTo(aCoverageMetadata.asBuilder(), "COMPLETE").build();
    return aTileStore.putResourceMetadata(newCoverageMetadata);
  }

  public static ALfnCoverageMetadata setAllAssetInfosTo(ALfnCoverageMetadata aCoverageMetadata, String aStatus) {
    return setAllAssetInfosTo(aCoverageMetadata.asBuilder(), aStatus).build();
  }

  public static ALfnCoverageMetadata.Builder setAllAssetInfosTo(ALfnCoverageMetadata.Builder aBuilder, String aStatus) {
    Collection<ALfnCoverageMetadata.AssetInfo> assetInfos = aBuilder.getAssetInfos();
    List<ALfnCoverageMetadata.AssetInfo> newAssetInfos = new ArrayList<ALfnCoverageMetadata.AssetInfo>(assetInfos.size());
    for (ALfnCoverageMetadata.AssetInfo assetInfo : assetInfos) {
      // Infos already in the target status are reused unchanged, not recreated.
      ALfnCoverageMetadata.AssetInfo newAssetInfo = assetInfo.getStatus().equals(aStatus) ?
                                                    assetInfo :
                                                    new ALfnCoverageMetadata.AssetInfo(assetInfo.getId(), aStatus);
      newAssetInfos.add(newAssetInfo);
    }
    return aBuilder.assetInfos(newAssetInfos);
  }

  private static String readAll( InputStream aInputStream ) {
    // The "\A" delimiter matches only at input start, so next() returns all remaining input as one
    // token; empty input gives "".
    Scanner scanner = new Scanner(aInputStream).useDelimiter("\\A");
    try {
      return scanner.hasNext() ? scanner.next() : "";
    } finally {
      scanner.close();
    }
  }

  public static void putLastCompleteGlobalUpdateSequence(ALfnTileStore aTileStore, String aResourceID, long aVersion) throws IOException, TLfnServiceException {
    putUserData(aTileStore, aResourceID, "com.luciad.fusion.engine.replication.lastCompleteGlobalUpdateSequence", String.valueOf(aVersion));
  }

  public static long getLastCompleteGlobalUpdateSequence(ALfnTileStore aTileStore, String aResourceId, long aDefaultValue) throws IOException, TLfnServiceException {
    String userData = getUserData(aTileStore, aResourceId, "com.luciad.fusion.engine.replication.lastCompleteGlobalUpdateSequence", null);
    if (userData == null) {
      return aDefaultValue;
    }
    // A stored value that is not a number throws NumberFormatException.
    return Long.valueOf(userData);
  }

  public static ALfnTileStoreProvider createTileStoreProviderFor(final ALfnTileStore aTileStore,
                                                                 final ALfnTileStoreProvider aTileStoreProvider) {
    return new ALfnTileStoreProvider() {
      @Override
      public ALfnTileStore getTileStore(URI aUri) throws IOException, TLfnServiceException {
        // Requests for the given store's URI get that same store wrapped with a no-op close, so
        // closing it elsewhere does not close the shared instance.
        if (aTileStore.getURI().equals(aUri)) {
          return new ALfnTileStoreWrapper(aTileStore) {
            @Override
            public void close() throws IOException {
              // do nothing: the wrapped tile store is owned by the caller
            }
          };
        }

        return aTileStoreProvider.getTileStore(aUri);
      }
    };
  }

  public static void deleteReplicationSettings(ALfnTileStore aTileStore, String aResourceId) throws IOException, TLfnServiceException {
    deleteUserData(aTileStore, aResourceId, "com.luciad.fusion.engine.replication.replicationSettings");
  }

  public static ALfnResource getResource( ALfnTileStore aTileStore, String aResourceId ) throws IOException, TLfnServiceException {
    ALfnResource resource = aTileStore.getCoverage(aResourceId);
    if ( resource == null ) {
      resource = aTileStore.getAsset(aResourceId);
    }
    return resource;
  }

  /**
   * Carries an IOException through visitor methods that cannot throw checked exceptions.
   */
  final static class IOExceptionWrapper extends RuntimeException {
    IOExceptionWrapper( IOException aCause ) {
      super( aCause );
    }
  }

  final static class ServiceExceptionWrapper extends RuntimeException {
    ServiceExceptionWrapper( TLfnServiceException aCause ) {
      super( aCause );
    }
  }

}
