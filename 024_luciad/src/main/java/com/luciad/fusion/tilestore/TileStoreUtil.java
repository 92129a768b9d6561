package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.descriptor.AssetInfo;
import com.luciad.fusion.tilestore.descriptor.AssetPart;
import com.luciad.fusion.tilestore.descriptor.PyramidInfo;
import com.luciad.fusion.tilestore.descriptor.PyramidInfoBuilder;
import com.luciad.fusion.tilestore.descriptor.PyramidLayout;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.RasterCoverageBuilder;
import com.luciad.fusion.tilestore.descriptor.RasterInfo;
import com.luciad.fusion.tilestore.descriptor.TileSourceBuilder;
import com.luciad.fusion.tiling.FusionController;
import com.luciad.internal.earth.pyramid.PyramidMath;
import com.luciad.internal.fusion.support.Futures;
import com.luciad.internal.fusion.tilestore.DigestAwareCallback;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.internal.fusion.tilestore.common.ResolutionUtil;
import com.luciad.internal.io.uri.QueryStringBuilder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Pair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Utility class that provides common Tile Store functions.
 */
public final class TileStoreUtil {

  private static final Logger LOG = LoggerFactory.getLogger(TileStoreUtil.class);

  private TileStoreUtil() {
  }

  /**
   * Opens a file-based Tile Store and closes it again.
   */
  public static void closeTileStore(File source, FusionController settings) throws IOException {
    // Any IOException from opening or closing propagates to the caller.
    FileTileStore storeInstance = new FileTileStore(source, true, settings);
    storeInstance.close();
  }

  /**
   * Begins a new transaction against a Tile Store, resulting in an incomplete Tile Store, and copies the tiles of
   * another {@code TileChannelStore} into it.
   *
   * @param sourceTileChannelStore the source from which to preload the transaction Tile Store.
   * @param targetTileStore        The target Tile Store in which to begin the new transaction.
   */
  public static Future<?> beginTransaction(final TileChannelStore sourceTileChannelStore,
                                           final TileStore targetTileStore, final DigestListener digestListener) {
    // A null name leaves the transaction identifier at the builder's default.
    return beginNamedTransaction(sourceTileChannelStore, targetTileStore, null, new DigestAwareCallback(digestListener));
  }

  /**
   * Order matters here. The descriptor is marked INCOMPLETE and registered with resolveEntry
   * before the store is opened by its identifier. TransactionCompletionHandler later re-registers
   * it as COMPLETE. Any failure during setup is passed to callback.onError and returned as a
   * failed future rather than thrown. This includes a source descriptor that is not a
   * PyramidModel. callback must therefore be non-null.
   */
  public static Future<?> beginNamedTransaction(final TileChannelStore sourceTileChannelStore,
                                                final TileStore targetTileStore, final String aName, final ResultListener<PutResult> callback) {
    try {
      TileSourceBuilder<?> builder = ((PyramidModel) sourceTileChannelStore.getDescriptor()).createDefaultBuilder()
                                                                                           .setUpdateSequence(0L);
      if (aName != null) {
        builder.setId(aName);
      }

      TileStoreUtils.withTileStatus(builder, "INCOMPLETE");
      PyramidModel newInfo = builder.createTileStoreInfo();
      String transactionId = newInfo.getResourceId();
      targetTileStore.resolveEntry(newInfo);
      TileChannelStore transactionTileStore = targetTileStore.openTileStore(transactionId);
      return TileStoreUtils.transferTiles(sourceTileChannelStore, transactionTileStore, null, null, new TransactionCompletionHandler(callback, targetTileStore, transactionTileStore));
    } catch (Throwable e) {
      callback.onError(e);
      return Futures.failed(e);
    }
  }

  /**
   * Transfers all tiles from the source {@code TileChannelStore} to the target {@code TileChannelStore}.
   */
  @Deprecated
  public static Future<?> transferCoverage(final TileChannelStore sourceTileChannelStore,
                                           final TileChannelStore targetTileChannelStore, DigestListener listener) {
    // Unlike beginNamedTransaction, no status is set on the target, so nothing marks it INCOMPLETE
    // or COMPLETE.
    return TileStoreUtils.transferTiles(sourceTileChannelStore, targetTileChannelStore, null, null, new DigestAwareCallback(listener));
  }

  /**
   * Returns the maximum pixel density for any asset of the {@link RasterInfo raster coverage} in the given {@link TileStore tile store}.
   *
   * @param rasterInfo The descriptor of the coverage.
   * @param tileStore  The store describing the coverage its assets.
   */
  public static double maxPixelDensity(RasterInfo rasterInfo, TileStore tileStore) throws IOException, TileStoreException {
    List<AssetInfo> assets = rasterInfo.getAssets();
    // Starting at negative infinity lets the first real density win. With no assets, or with none
    // of them found in the store, NEGATIVE_INFINITY is returned.
    double targetPixelDensity = Double.NEGATIVE_INFINITY;
    for (AssetInfo asset : assets) {
      PyramidInfo factoryInfo = tileStore.getFactoryEntry(asset.getId());
      // A missing asset is only logged here. createCoverageRequest throws IOException for the same
      // case.
      if (factoryInfo == null) {
        // Issue a warning and continue with the next asset.
        LOG.warn("Coverage [" + rasterInfo.getResourceId() + "/" + rasterInfo.getResourceName()
                 + "] references asset [" + asset.getId() + "] that no longer exists. Pixel density"
                 + " may or may not be accurate.");
      } else {
        for (AssetPart pyramid : factoryInfo.getParts()) {
          double pyramidPixelDensity = pixelDensity(rasterInfo, factoryInfo, pyramid);
          if (pyramidPixelDensity > targetPixelDensity) {
            targetPixelDensity = pyramidPixelDensity;
          }
        }
      }
    }
    return targetPixelDensity;
  }

  /**
   * The part's resolutions are first transformed from the asset's georeference to the coverage's.
   * The densest of them is then turned into a density with inverseArea.
   */
  public static double pixelDensity(RasterInfo rasterInfo, PyramidInfo factoryInfo, AssetPart pyramid) {
      Pair transformedResolutions =
              ResolutionUtil.transformResolutions(pyramid.getResolutions(), pyramid.getModelBounds(), factoryInfo.getGeoReference(), rasterInfo.getGeoReference());
      return ResolutionUtil.inverseArea(ResolutionUtil.maxResolution((Collection) transformedResolutions.getValue()));
  }

  /**
   * Computes the target raster tile pixel density based on the tile store pixel density plus information
   * in the coverage descriptor like the desired tile size and grid size.
   */
  public static double computeTargetPixelDensity(RasterInfo rasterInfo, TileStore tileStore) throws IOException, TileStoreException {
    // Starts from the lowest density the coverage grid can offer and quadruples it until it
    // reaches the target. For example, minimum 1.0 and target 10.0 step 1, 4, 16, so 16 is
    // returned.
    double targetPixelDensity = maxPixelDensity(rasterInfo, tileStore);

    // Check if we can give a tile at the target resolution
    double minTileStoreDensity = PyramidMath.minimumPixelDensity(
        rasterInfo.getBounds(), rasterInfo.getLevel0RowCount(), rasterInfo.getLevel0ColumnCount(), rasterInfo.getTileWidth(), rasterInfo.getTileHeight());
    // The guard keeps a zero minimum from looping forever, since 0 * 4 stays 0. A zero or negative
    // minimum is returned unchanged. A NEGATIVE_INFINITY target also returns the minimum
    // unchanged.
    if (minTileStoreDensity > 0.0) {
      while (minTileStoreDensity < targetPixelDensity) {
        minTileStoreDensity = minTileStoreDensity * 4;
      }
    }

    return minTileStoreDensity;
  }

  /**
   * Chooses the level 0 row and column counts (each from 1 to 15) of the {@link TileSourceBuilder} so that its
   * aspect ratio best matches that of the {@link PyramidModel}.
   */
  public static void chooseGridDimensions(PyramidModel aSource, TileSourceBuilder<?> aTarget) {
    // Note that the width is scaled by the row count and the height by the column count. The
    // target side below uses the same pairing, so both sides of the comparison stay consistent.
    double tsw = aSource.getModelBounds().getWidth() * aSource.getLevel0RowCount();
    double tsh = aSource.getModelBounds().getHeight() * aSource.getLevel0ColumnCount();

    double bestRatio = Double.POSITIVE_INFINITY;
    long bestRows = -1;
    long bestColumns = -1;
    // All 15 x 15 pairs from 1 to 15 are tried. The strict < keeps the first best pair, so ties go
    // to fewer rows, then fewer columns. For example, 1x1 beats 2x2 when both give the same ratio.
    // If every ratio is NaN or infinite, for instance with a zero-height source, both counts stay
    // -1 and are written as -1.
    for (long rows = 1; rows != 16; rows++) {
      for (long columns = 1; columns != 16; columns++) {
        double ratio = Math.abs(tsw / tsh
                                - (aTarget.getBoundingBox().getWidth() * rows)
                                  / (aTarget.getBoundingBox().getHeight() * columns));
        if (ratio < bestRatio) {
          bestRows = rows;
          bestColumns = columns;
          bestRatio = ratio;
        }
      }
    }
    aTarget.setLevel0RowCount(bestRows).setLevel0ColumnCount(bestColumns);
  }

  /**
   * Compute the most suitable tile width and height for the raster coverage.
   * <p>
   * The resulting total number of pixels per tile will be approximately equal to that of the source tile, while
   * the tile aspect ratio follows from the source and target bounds and grid dimensions.
   */
  public static void computeTileSize(RasterInfo theSource, RasterCoverageBuilder theTarget) {
    int theSourceTileWidth = theSource.getTileWidth();
    int theSourceTileHeight = theSource.getTileHeight();

    // This ratio is the target tile's height over width. It is found by combining the source grid
    // and tile size with the target bounds and grid.
    double sourceAspectRatio = (theSource.getModelBounds().getWidth() * theSource.getLevel0RowCount() * theSourceTileHeight
                                * theTarget.getBoundingBox().getHeight() * theTarget.getColumnCount())
                               / (theSource.getModelBounds().getHeight() * theSource.getLevel0ColumnCount() * theSourceTileWidth
                                  * theTarget.getBoundingBox().getWidth() * theTarget.getRowCount());
    double targetPixelArea = theSourceTileWidth * theSourceTileHeight;
    double targetPixelSide = Math.sqrt(targetPixelArea);
    double targetPixelHeight = targetPixelSide * sourceAspectRatio;
    // This scale equals sqrt(1 / ratio), so width times height stays at the source tile area. For
    // example, a 256x256 source with ratio 4 gives 128x512, which is still 65536 pixels. Because
    // of rounding with rint, the area is only approximately kept.
    double scaleFactor = Math.sqrt(targetPixelArea / (targetPixelSide * targetPixelHeight));
    int targetTileWidth = (int) Math.rint(scaleFactor * targetPixelSide);
    int targetTileHeight = (int) Math.rint(scaleFactor * targetPixelHeight);

    theTarget.setTileWidth(targetTileWidth).setTileHeight(targetTileHeight);
  }

  /**
   * @deprecated Use {@link #createCoverageRequest(RasterInfo, TileStore)} instead.
   */
  @Deprecated
  public static PyramidInfoBuilder createCoverageRequestLegacy(RasterInfo rasterInfo, double pixelDensity, TileStore tileStore) {
    // The pixelDensity argument is ignored. Checked exceptions are rethrown as RuntimeException.
    try {
      return createCoverageRequest(rasterInfo, tileStore);
    } catch (IOException | TileStoreException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The first part describes the coverage itself, with unbounded resolution. One more part is
   * added for each part of each referenced asset. Every part points at the store URI carrying a
   * COVERAGE_ID query parameter. A referenced asset that is missing from the store aborts with
   * IOException.
   */
  public static PyramidInfoBuilder createCoverageRequest(RasterInfo rasterInfo, TileStore tileStore) throws IOException, TileStoreException {
    URI uri = tileStore.getURI();
    QueryStringBuilder builder = new QueryStringBuilder(uri);
    builder.setParameter("COVERAGE_ID", rasterInfo.getResourceId());
    String vendorArgument = builder.buildQuery();
    URI vendorURI;

    try {
      // The URI is rebuilt from the original components with only the query replaced. A
      // URISyntaxException is rethrown unchecked.
      vendorURI = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(),
                          uri.getPath(), vendorArgument, uri.getFragment());
    } catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }

    // A set, so a coverage whose tile type is already RASTER lists it once.
    Set<TileType> coverageTypes = new HashSet<>(2);
    coverageTypes.add(rasterInfo.getTileType());
    coverageTypes.add(TileType.RASTER);

    // Create a template for the target coverage.
    ILcdGeoReference targetGeoReference = rasterInfo.getGeoReference();
    PyramidInfoBuilder coverageInfo = PyramidInfo.newBuilder()
                                .setGeoReference(targetGeoReference).setName(rasterInfo.getResourceName())
                                .setAbstractText(rasterInfo.getAbstractText()).setMetadata(rasterInfo.getMetadata())
                                .setTileType(rasterInfo.getTileType())
                                .setSource("Example Tiling Service").setTileTypes(coverageTypes);
    // Initialize the descriptor with the target format and dimensions.
    PyramidLayout updateInfo = new PyramidLayout(
        rasterInfo.getFormat(), rasterInfo.getTileWidth(),
        rasterInfo.getTileHeight(), 26, rasterInfo.getLevel0RowCount(),
        rasterInfo.getLevel0ColumnCount());
    coverageInfo.newPart()
            .setLocation(vendorURI).setBounds(rasterInfo.getModelBounds())
            .setResolution(ResolutionUtil.UNBOUNDED_RESOLUTION).setPyramidLayout(updateInfo).setDimensions(rasterInfo.getDimensions())
            .setSamplingMode(rasterInfo.getSamplingMode());

    for (AssetInfo assetInfo : rasterInfo.getAssets()) {
      String assetId = assetInfo.getId();
      PyramidInfo factoryEntry = tileStore.getFactoryEntry(assetId);
      if (factoryEntry == null) {
        throw new IOException("Asset " + assetId + " does not exist in Tile Store.");
      }

      ILcdGeoReference sourceGeoReference = factoryEntry.getGeoReference();
      Collection<AssetPart> pyramidInfos = factoryEntry.getParts();
      for (AssetPart pyramidInfo : pyramidInfos) {
        Pair transformedResolutions =
                ResolutionUtil.transformResolutions(pyramidInfo.getResolutions(), pyramidInfo.getModelBounds(),
                                                    sourceGeoReference, targetGeoReference);
        coverageInfo.newPart()
                .setLocation(vendorURI).setBounds((ILcdBounds) transformedResolutions.getKey())
                .setResolutions((Collection) transformedResolutions.getValue())
                .setParameters(pyramidInfo.getParameters());
      }
    }

    return coverageInfo;
  }
}
