package com.luciad.fusion.tilestore;

import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnResolution;
import com.luciad.fusion.util.TLfnProgress;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.fusion.tilestore.TLinImportHandlerProgressCallback;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.fusion.tilestore.metadata.TLinResolutionUtil;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
 * This utility class provides helper methods for working with
 * Fusion Tile Stores.
 */
public final class TLfnTileStoreUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLfnTileStoreUtil.class);

  private TLfnTileStoreUtil() {
    // Hidden constructor
  }

  /**
   * Initializes an empty Tile Store at the given directory.
   *
   * @param aTileStoreDir the directory at which to initialize the Tile Store
   * @param aEnvironment  the {@link ALfnEnvironment}
   * @throws IOException if something went wrong during the creation of the Tile Store
   */
  public static void createTileStore(File aTileStoreDir, ALfnEnvironment aEnvironment) throws IOException {
    // Constructing with true initializes the directory; the store is closed at once because only
    // the on-disk layout is wanted.
    try (TLfnFileSystemTileStore tileStore = new TLfnFileSystemTileStore(aTileStoreDir, true, aEnvironment)) {
      //no further logic needed, we just want to create an empty Tile Store
    }
  }

  /**
   * Copies the given source coverage to the given target Tile Store. The copy
   * operation is performed asynchronously, and the method immediately returns a {@link Future} that can be used
   * to observe and/or cancel the progress.
   *
   * @param aSourceCoverage the source coverage that is to be copied
   * @param aTargetTileStore the target Tile Store to which the given coverage will be copied
   * @param aHandler an {@link ILfnImportHandler} that receives progress events of the copy operation
   * @return a {@link Future} that represents the asynchronous copy operation
   */
  public static Future<?> copyCoverage(ALfnCoverage aSourceCoverage, ALfnTileStore aTargetTileStore, ILfnImportHandler aHandler) {
    return copyCoverage(aSourceCoverage, aTargetTileStore, null, new TLinImportHandlerProgressCallback(aHandler));
  }

  /**
   * Copies the given source coverage to the given target Tile Store. The copy
   * operation is performed asynchronously, and the method immediately returns a {@link Future} that can be used
   * to observe and/or cancel the progress.
   *
   * @param aSourceCoverage the source coverage that is to be copied
   * @param aTargetTileStore the target Tile Store to which the given coverage will be copied
   * @param aTargetCoverageId the coverage ID of the new coverage within the target Tile Store. Use null to keep the ID of the source coverage
   * @param aCallback an {@link ILfnProgressCallback} that receives progress events of the copy operation
   * @return a {@link Future} that represents the asynchronous copy operation
   */
  public static Future<?> copyCoverage(ALfnCoverage aSourceCoverage, ALfnTileStore aTargetTileStore, String aTargetCoverageId, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    try {
      // The copy starts a fresh update sequence at 0 rather than carrying over the source's
      // counter.
      ALfnCoverageMetadata.Builder<?> targetMetadataBuilder = aSourceCoverage.getMetadata().asBuilder().updateSequence(0L);
      if (aTargetCoverageId != null) {
        targetMetadataBuilder.id(aTargetCoverageId);
      }
      // Assets are marked INCOMPLETE before any data is written, so a reader never mistakes a
      // partial copy for a finished one; CoverageCopyCallback flips them to COMPLETE on success.
      TLinTileStoreUtil.setAllAssetInfosTo(targetMetadataBuilder, "INCOMPLETE");
      ALfnCoverageMetadata targetMetadata = targetMetadataBuilder.build();
      String coverageId = targetMetadata.getId();
      // Metadata must be stored before getCoverage, which looks the coverage up by ID in the
      // target store.
      aTargetTileStore.putResourceMetadata(targetMetadata);
      ALfnCoverage targetCoverage = aTargetTileStore.getCoverage(coverageId);
      CoverageCopyCallback callback = new CoverageCopyCallback(aCallback, aTargetTileStore, targetCoverage);
      return TLinTileStoreUtil.copyResourceData(aSourceCoverage, targetCoverage, null, null, callback);
    } catch (Throwable t) {
      aCallback.threw(t);
      return TLinExecutionExceptionFuture.newInstance(t);
    }
  }

  /**
   * Copies the tile data of the given source coverage to the given target coverage. The copy operation is performed
   * asynchronously, and the method immediately returns a {@link Future} that can be used to observe and/or cancel the progress.
   *
   * @param aSourceCoverage the source coverage from which the data will be copied
   * @param aTargetCoverage the target coverage to which the data will be copied
   * @param aHandler an {@link ILfnImportHandler} that receives progress events of the copy operation
   * @return a {@link Future} that represents the asynchronous copy operation
   */
  public static Future<?> copyCoverageTileData(ALfnCoverage aSourceCoverage, ALfnCoverage aTargetCoverage, ILfnImportHandler aHandler) {
    // Unlike copyCoverage, this neither rewrites metadata nor deletes the target on failure.
    return TLinTileStoreUtil.copyResourceData(aSourceCoverage, aTargetCoverage, null, null, new TLinImportHandlerProgressCallback(aHandler));
  }

  /**
   * Progress callback for copying a coverage from one Tile Store to another. On completion it marks all assets
   * of the target coverage as "COMPLETE"; on failure it deletes the target coverage from the target Tile Store.
   */
  private static final class CoverageCopyCallback implements ILfnProgressCallback<ALfnTileStore.WriteResult> {

    private final ILfnProgressCallback<ALfnTileStore.WriteResult> delegate;
    private final ALfnTileStore targetTileStore;
    private final ALfnCoverage targetCoverage;

    private CoverageCopyCallback(ILfnProgressCallback<ALfnTileStore.WriteResult> aDelegate, ALfnTileStore aTargetTileStore, ALfnCoverage aTargetCoverage) {
      delegate = aDelegate;
      targetTileStore = aTargetTileStore;
      targetCoverage = aTargetCoverage;
    }

    @Override
    public void threw(Throwable aThrowable) {
      // Cleanup removes the half-written coverage; the original error is still delivered in
      // finally even if deletion fails.
      try {
        targetTileStore.deleteResource(targetCoverage.getMetadata().getId());
      } catch (Throwable e) {
        // Any exception that happens during the cleanup (of an already exceptional case) is suppressed
      } finally {
        delegate.threw(aThrowable);
      }
    }

    @Override
    public void completed(ALfnTileStore.WriteResult aResult) {
      ALfnCoverageMetadata completeCoverageMetadata = TLinTileStoreUtil.setAllAssetInfosTo(targetCoverage.getMetadata(), "COMPLETE");
      // If storing the COMPLETE metadata fails, the delegate gets threw instead of completed, so
      // it never gets both.
      try {
        targetTileStore.putResourceMetadata(completeCoverageMetadata);
        delegate.completed(aResult);
      } catch (Throwable t) {
        delegate.threw(t);
      }
    }

    @Override
    public void progress(TLfnProgress aProgress) {
      delegate.progress(aProgress);
    }
  }

  /**
   * Returns the maximum pixel density that this coverage's assets contain. {@link Double#NEGATIVE_INFINITY} is returned
   * when none of the assets could be found.
   */
  public static double getMaxAssetPartPixelDensity(TLfnRasterCoverageMetadata aCoverageMetadata, ALfnTileStore aTileStore) throws IOException, TLfnServiceException {
    final List<ALfnCoverageMetadata.AssetInfo> assetInfos = aCoverageMetadata.getAssetInfos();

    double maxPixelDensity = Double.NEGATIVE_INFINITY;
    for (ALfnCoverageMetadata.AssetInfo assetInfo : assetInfos) {
      final TLfnRasterAssetMetadata assetMetadata = aTileStore.getRasterAssetMetadata(assetInfo.getId());
      // Missing assets are skipped with a warning rather than failing; if all are missing the
      // result stays NEGATIVE_INFINITY.
      if (assetMetadata == null) {
        sLogger.warn("Coverage [" + aCoverageMetadata.getId() + "/" + aCoverageMetadata.getName() + "] references asset [" + assetInfo.getId() + "] that no longer exists. Pixel density may or may not be accurate.");
        continue;
      }

      for (TLfnRasterAssetMetadata.RasterAssetPart assetPart : assetMetadata.getAssetParts()) {
        double pixelDensity = getAssetPartPixelDensity(aCoverageMetadata, assetMetadata, assetPart);
        if (pixelDensity > maxPixelDensity) {
          maxPixelDensity = pixelDensity;
        }
      }
    }
    return maxPixelDensity;
  }

  /**
   * Gets the pixel density of an asset part in the geo reference of the coverage.
   */
  public static double getAssetPartPixelDensity(TLfnRasterCoverageMetadata aCoverageMetadata, TLfnRasterAssetMetadata aAssetMetadata, TLfnRasterAssetMetadata.RasterAssetPart aAssetPart) {
    // Resolutions are first expressed in the coverage's geo reference so densities from assets
    // with different references can be compared.
    TLfnResolution highestResolution = TLinResolutionUtil.findHighestResolution(TLinResolutionUtil.transformBoundsAndResolutions(
            aAssetPart.getResolutions(),
            aAssetPart.getBoundingBox(),
            aAssetMetadata.getGeoReference(),
            aCoverageMetadata.getGeoReference()
    ).getValue());
    return TLinResolutionUtil.resolutionToPixelDensity(highestResolution);
  }

  /**
   * Returns the pixel density of the coverage's level-0 tiles, multiplied by 4 (one level deeper) until it reaches
   * the maximum pixel density of the coverage's asset parts.
   */
  public static double getMaxCoveragePixelDensity(TLfnRasterCoverageMetadata aCoverageMetadata, ALfnTileStore aTileStore) throws IOException, TLfnServiceException {
    final double maxAssetPartPixelDensity = getMaxAssetPartPixelDensity(aCoverageMetadata, aTileStore);

    double maxCoveragePixelDensity = TLinEarthTileSetUtil.getPixelDensity(
            aCoverageMetadata.getBounds(),
            aCoverageMetadata.getLevel0RowCount(),
            aCoverageMetadata.getLevel0ColumnCount(),
            aCoverageMetadata.getTileWidth(),
            aCoverageMetadata.getTileHeight());

    // Go one level deeper until the densest asset part is reached
    if (maxCoveragePixelDensity > 0) {
      // Each level has four times the tiles, so density quadruples, e.g. 1 -> 4 -> 16 until it
      // reaches or passes the asset maximum. A NEGATIVE_INFINITY maximum leaves the level-0 value
      // unchanged.
      while (maxCoveragePixelDensity < maxAssetPartPixelDensity) {
        maxCoveragePixelDensity *= 4;
      }
    }
    return maxCoveragePixelDensity;
  }

  /**
   * Optimizes the level-0 tile layout of the given coverage metadata builder so that its tiles align in aspect
   * ratio with the aSource coverage's tiles.
   *
   * @param aSource the source coverage upon which the tile layout should be based
   * @param aTarget the {@link com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata.Builder} in which the level-0 tile layout will be optimized
   */
  public static void optimizeTileLayout(ALfnCoverageMetadata aSource, ALfnCoverageMetadata.Builder<?> aTarget) {
    // Aspect ratio of the source's level-0 tiles
    double ratio = aSource.getBoundingBox().getWidth() * aSource.getLevel0RowCount() / (aSource.getBoundingBox().getHeight() * aSource.getLevel0ColumnCount());
    // Brute-force search over 1..15 rows and columns, keeping the first pair with the smallest
    // error; strict < means ties keep the smallest r, then c.
    double error = Double.POSITIVE_INFINITY;
    long croppedRowCount = -1;
    long croppedColumnCount = -1;

    // The bound 16 is exclusive, so counts never exceed 15.
    for (long r = 1; r != 16; ++r) {
      for (long c = 1; c != 16; ++c) {
        double croppedError = Math.abs(ratio - aTarget.getBoundingBox().getWidth() * r / (aTarget.getBoundingBox().getHeight() * c));
        if (croppedError < error) {
          error = croppedError;
          croppedRowCount = r;
          croppedColumnCount = c;
        }
      }
    }
    // Always set, since r = c = 1 has a finite error unless the ratios are NaN, in which case -1
    // remains.
    aTarget.level0RowCount(croppedRowCount).level0ColumnCount(croppedColumnCount);
  }

  /**
   * Optimizes the tile size of the given {@link TLfnRasterCoverageMetadata} target.
   *
   * @param aSource the source coverage upon which the tile size should be based
   * @param aTarget the {@link com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata.Builder} in which the tile size will be optimized; the level-0 row and column
   *                counts must be set beforehand
   */
  public static void optimizeTileSize(TLfnRasterCoverageMetadata aSource, TLfnRasterCoverageMetadata.Builder aTarget) {
    // The ratio of target tile height to width that gives target tiles the same aspect ratio as
    // the source's tile pixels. This needs the target level-0 counts to be set already.
    double ratio = aSource.getBoundingBox().getWidth() * aSource.getLevel0RowCount() * aSource.getTileHeight() * aTarget.getBoundingBox().getHeight() * aTarget.getLevel0ColumnCount() /
                   (aSource.getBoundingBox().getHeight() * aSource.getLevel0ColumnCount() * aSource.getTileWidth() * aTarget.getBoundingBox().getWidth() * aTarget.getLevel0RowCount());

    // Try to keep mPixel constant (== tile surface size = tile.width * tile.height)
    double mpixel = aSource.getTileWidth() * aSource.getTileHeight();

    // Preserve ratio
    double w = Math.sqrt(mpixel);
    // For example, a 256x256 source gives mpixel 65536 and w 256; with ratio 2, h is 512, f is
    // about 0.707, and the tiles become about 181x362.
    double h = w * ratio;

    // Scale so that the tile keeps the source's pixel count
    double f = Math.sqrt(mpixel / (w * h));
    // Rounding means the product can differ slightly from the source's pixel count.
    int croppedTileWidth = (int) Math.rint(f * w);
    int croppedTileHeight = (int) Math.rint(f * h);
    aTarget.tileWidth(croppedTileWidth).tileHeight(croppedTileHeight);
  }

  /**
   * Creates a raster asset metadata builder that refers to the given coverage in the given Tile Store.
   *
   * @param aCoverageMetadata  the coverage metadata
   * @param aPixelDensity      ignored
   * @param aTileStore         the Tile Store that contains the coverage's assets; its URI is used
   *                           as the location of the asset parts
   * @return the builder of the asset.
   *
   * @throws RuntimeException if something went wrong while reading from the Tile Store
   */
  public static TLfnRasterAssetMetadata.Builder newCoverageAsAssetMetadataBuilder(
          TLfnRasterCoverageMetadata aCoverageMetadata,
          double aPixelDensity,
          ALfnTileStore aTileStore) {
    try {
      return newCoverageAsAssetMetadataBuilder(aCoverageMetadata, aTileStore);
    } catch (IOException | TLfnServiceException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Creates a raster asset metadata builder that refers to the given coverage in the given Tile Store. It contains
   * one asset part for the whole coverage and one for each asset part of the coverage's assets, expressed in the
   * coverage's geo reference.
   *
   * @param aCoverageMetadata  the coverage metadata
   * @param aTileStore         the Tile Store that contains the coverage's assets; its URI is used
   *                           as the location of the asset parts
   * @return the builder of the asset.
   *
   * @throws NullPointerException if {@code aCoverageMetadata} or {@code aTileStore} is null
   * @throws IOException          if something went wrong while reading from the Tile Store, or if an asset does not exist
   */
  @SuppressWarnings("unused")
  public static TLfnRasterAssetMetadata.Builder newCoverageAsAssetMetadataBuilder(
          TLfnRasterCoverageMetadata aCoverageMetadata,
          ALfnTileStore aTileStore) throws IOException, TLfnServiceException {
    // Every asset part points to the store URI with COVERAGE_ID added to the query; the path, host
    // and fragment stay the same.
    final URI uri = aTileStore.getURI();
    final TLinQueryBuilder queryBuilder = new TLinQueryBuilder(uri);
    queryBuilder.appendRequiredParameter("COVERAGE_ID", aCoverageMetadata.getId());
    final String query = queryBuilder.build();

    final URI location;
    try {
      location = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath(), query, uri.getFragment());
    } catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }

    // A set, so when the coverage type is already RASTER it holds one entry.
    final Set<ELfnDataType> supportedCoverageTypes = new HashSet<>(2);
    supportedCoverageTypes.add(aCoverageMetadata.getType());
    supportedCoverageTypes.add(ELfnDataType.RASTER);

    final ILcdGeoReference coverageReference = aCoverageMetadata.getGeoReference();
    TLfnRasterAssetMetadata.Builder assetMetadataBuilder = TLfnRasterAssetMetadata
            .newBuilder()
            .geoReference(coverageReference)
            .name(aCoverageMetadata.getName())
            .abstract_(aCoverageMetadata.getAbstract())
            .iso19115Metadata(aCoverageMetadata.getISO19115Metadata())
            .type(aCoverageMetadata.getType())
            .format("LuciadFusion Tile Store")
            .supportedCoverageTypes(supportedCoverageTypes);

    // The fifth argument is fixed at 24.
    final TLfnRasterAssetMetadata.TileSetStructure tileSetStructure = new TLfnRasterAssetMetadata.TileSetStructure(
            aCoverageMetadata.getFormat(),
            aCoverageMetadata.getTileWidth(),
            aCoverageMetadata.getTileHeight(),
            24,
            aCoverageMetadata.getLevel0RowCount(),
            aCoverageMetadata.getLevel0ColumnCount()
    );

    // The first part covers the whole coverage at LOWEST resolution; the parts added after it
    // carry the real bounds and resolutions of each underlying asset.
    assetMetadataBuilder
            .addAssetPart()
            .location(location)
            .boundingBox(aCoverageMetadata.getBoundingBox())
            .resolutions(TLinResolutionUtil.LOWEST)
            .tileSetStructure(tileSetStructure)
            .dimensions(aCoverageMetadata.getDimensions())
            .bandSemantics(aCoverageMetadata.getBandSemantics());

    for (ALfnCoverageMetadata.AssetInfo assetInfo : aCoverageMetadata.getAssetInfos()) {
      final String assetId = assetInfo.getId();
      final TLfnRasterAssetMetadata assetMetadata = aTileStore.getRasterAssetMetadata(assetId);
      // Unlike getMaxAssetPartPixelDensity, a missing asset here is an error.
      if (assetMetadata == null) {
        throw new IOException("Asset " + assetId + " does not exist in Tile Store.");
      }

      final ILcdGeoReference assetReference = assetMetadata.getGeoReference();
      for (TLfnRasterAssetMetadata.RasterAssetPart assetPart : assetMetadata.getAssetParts()) {
        final TLcdPair<ILcdBounds, List<TLfnResolution>> boundsAndResolutionsInCoverageReference = TLinResolutionUtil.transformBoundsAndResolutions(
                assetPart.getResolutions(),
                assetPart.getBoundingBox(),
                assetReference,
                coverageReference);

        final TLfnRasterAssetMetadata.RasterAssetPart.Builder assetPartBuilder = assetMetadataBuilder
                .addAssetPart();
        assetPartBuilder
                .location(location)
                .boundingBox(boundsAndResolutionsInCoverageReference.getKey()) // bounds in coverage geo reference
                .resolutions(boundsAndResolutionsInCoverageReference.getValue()) // resolutions in coverage geo reference
                .parameters(assetPart.getParameters())
        ;
      }
    }

    return assetMetadataBuilder;
  }
}
