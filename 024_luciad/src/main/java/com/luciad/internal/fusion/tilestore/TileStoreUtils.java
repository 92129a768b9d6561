/*
 * Derives tile-grid layouts for tile sets and reads and writes small named text entries in tile
 * stores. The layout part picks tile counts, tile sizes and bounds so that each tile covers a
 * square area of the extent. The entry-inspection part derives a common reference, extent, tile
 * type, MIME type, band layout and data model from a list of data entries. applyTileLayout runs
 * the layout steps in the order grid, size, bounds, and each step reads what the previous one
 * stored in the builder. Entry access goes through openStoreSource and blocks on a listener until
 * the asynchronous put, get or delete finishes, while transferTiles joins an asynchronous write
 * and read through an NIO pipe.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.band.BandDescription;
import com.luciad.band.BandLayoutBuilder;
import com.luciad.band.SamplingMode;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.fusion.client.ConnectionSource;
import com.luciad.fusion.client.FusionClient;
import com.luciad.fusion.client.ServiceConnection;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultCode;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileSourceBase;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileStoreFactory;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.fusion.tilestore.metadata.DataEntry;
import com.luciad.fusion.tilestore.metadata.DataRef;
import com.luciad.fusion.tilestore.metadata.RasterDataEntry;
import com.luciad.fusion.tilestore.metadata.RasterDataRef;
import com.luciad.fusion.tilestore.metadata.RasterTileSet;
import com.luciad.fusion.tilestore.metadata.StoreEntry;
import com.luciad.fusion.tilestore.metadata.TileInfo;
import com.luciad.fusion.tilestore.metadata.TileSet;
import com.luciad.fusion.tilestore.metadata.TileSetBuilder;
import com.luciad.fusion.tilestore.metadata.TileSetLayoutBuilder;
import com.luciad.fusion.tilestore.metadata.TileState;
import com.luciad.fusion.tilestore.metadata.VectorDataEntry;
import com.luciad.internal.earth.bounds.ReferenceBounds;
import com.luciad.internal.fusion.concurrent.BlockingListener;
import com.luciad.internal.fusion.concurrent.Futures;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.io.ByteBufferReadChannel;
import com.luciad.internal.fusion.core.io.ByteBufferWriteChannel;
import com.luciad.internal.fusion.core.metadata.MetadataOptions;
import com.luciad.internal.fusion.core.schema.AreaOfInterestMapping;
import com.luciad.internal.fusion.core.schema.ReplicationSettingsData;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.Clocks;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.tilestore.replication.ReplicationSettings;
import com.luciad.internal.imaging.band.BandLayouts;
import com.luciad.internal.reference.format.ReferenceComparison;
import com.luciad.internal.sample.SampleTypes;
import com.luciad.ogc.sld.decoder.SldDecoder;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.sample.SampleType;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.editable.EditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.Pair;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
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
 * <p>Various utility methods related to TileStores.</p>
 */
public final class TileStoreUtils {

  /**
   * Target aspect ratio of 1. The layout searches pick counts and sizes whose tileAspectRatio is
   * closest to this value, so that a tile's pixels cover square areas of the extent.
   */
  private static final double UNIT_RATIO = 1D;

  /**
   * Fixed once at class load from the system property and never changed afterwards. When false,
   * syncChannel skips forcing data to disk.
   */
  private static final boolean syncOnCommit;

  private static final String SYNC_ON_COMMIT_PROPERTY = "com.luciad.fusion.tilestore.syncOnCommit";
  /**
   * The logger takes the TileStore class as its name, so these messages appear under that logger
   * rather than under this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TileStore.class);

  // Message about the sync setting; it is logged once, on the first sync.
  private static final AtomicReference<String> syncStatusMessage = new AtomicReference<>();

  /**
   * Created lazily by loadSldStyle and then shared by every later call. It must be volatile for
   * the double-checked creation there to publish a fully built decoder to other threads.
   */
  private static volatile SldDecoder sldFactory;
  /**
   * Public and non-final. Each CompositeFuture created by transferTiles takes this clock, so
   * replacing it changes only the transfers started afterwards.
   */
  public static ILinClock coreUtilities;

  static {
    // A missing property leaves syncing on. Only a property that is present changes the default
    // and the logged message.
    String syncOnCommitProperty = System.getProperty(SYNC_ON_COMMIT_PROPERTY, null);

    boolean defaultSyncOnCommit = true;
    if (syncOnCommitProperty != null) {
      try {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // value, such as "yes" or "1", turns syncing off.
        defaultSyncOnCommit = Boolean.parseBoolean(syncOnCommitProperty);
        syncStatusMessage.set((defaultSyncOnCommit ? "Syncing" : "Not syncing") + " to disk on commit.");
      }
      catch (NumberFormatException ex) {
        LOG.warn("Bad syntax for system property " + SYNC_ON_COMMIT_PROPERTY + ": \"" + syncOnCommitProperty + "\" is not a boolean.");
      }
    } else {
      // Only recorded here. syncChannel logs it once, on the first sync.
      syncStatusMessage.set("Syncing to disk on commit by default. Use the system property " + SYNC_ON_COMMIT_PROPERTY + " to override it.");
    }

    syncOnCommit = defaultSyncOnCommit;

    coreUtilities = Clocks.defaultClock();
  }

  /**
   * Private constructor: the class only offers static members.
   */
  private TileStoreUtils() {
  }

  /**
   * Stores the result of the best-fit count search in the builder. The empty entry list makes
   * findCommonTileInfo return null, so the search always runs. applyTileSize reads these counts,
   * so this step must run first.
   */
  static void applyTileGrid(TileSetLayoutBuilder tileSet) {
    Pair<Long, Long> grid = computeTileCounts(tileSet.getBounds(),
                                              tileSet.getColumnCount(),
                                              tileSet.getRowCount(),
                                              tileSet.getTileWidth(),
                                              tileSet.getTileHeight(),
                                              Collections.<DataEntry>emptyList());
    tileSet.tileCounts(grid.getKey(), grid.getValue());
  }

  /**
   * If the raster refs that carry tile info all carry equal ones, their column and row counts are
   * returned unchanged; refs without tile info are ignored. Otherwise the method tries every grid
   * from 1x1 to 15x15 and returns the pair whose tile aspect ratio is nearest to 1, weighted by
   * tile count. It keeps the estimate when no candidate beats it.
   */
  public static Pair<Long, Long> computeTileCounts(ILcdBounds extentBounds, long estimatedColumnCount,
                                                   long estimatedRowCount, int tileWidth,
                                                   int tileHeight, List<? extends DataEntry> entries) {
    // check if all entries have the tile info
    TileInfo tileInfo = findCommonTileInfo(entries);
    if (tileInfo != null) {
      return new Pair<>(tileInfo.getColumnCount(), tileInfo.getRowCount());
    }

    // best fit
    if (tileWidth < 0) {
      // Negative width, height and counts mean "unknown" and are clamped to 1, so that the ratio
      // formula below still gets positive factors.
      tileWidth = 1;
    }
    if (tileHeight < 0) {
      tileHeight = 1;
    }
    if (estimatedColumnCount < 0) {
      estimatedColumnCount = 1;
    }
    if (estimatedRowCount < 0) {
      estimatedRowCount = 1;
    }

    // The estimate is scored without the tile-count weight, so a candidate replaces it only when
    // its weighted excess is smaller. Example: with a 360x180 extent and 256x256 tiles, a 1x1
    // estimate scores |1-2| = 1, and the 2x1 candidate scores 0 and wins.
    double minExcess = Math.abs(UNIT_RATIO - tileAspectRatio(extentBounds, estimatedColumnCount, estimatedRowCount, tileWidth, tileHeight));
    long bestColumnCount = estimatedColumnCount;
    long bestRowCount = estimatedRowCount;
    // The search bound is exclusive: the loops visit counts 1 through 15 for each axis.
    long maximumCount = 16;

    for (long columnCount = 1; columnCount != maximumCount; columnCount++) {
      for (long rowCount = 1; rowCount != maximumCount; rowCount++) {
        double aspectRatio = tileAspectRatio(extentBounds, columnCount, rowCount, tileWidth, tileHeight);
        // Multiplying by the tile count makes larger grids pay more for the same deviation. A
        // candidate must also be strictly better, so among equal scores the earliest wins. For
        // example, 2x1 is kept over 4x2 even though both have a ratio of exactly 1.
        double excess = Math.abs(UNIT_RATIO - aspectRatio) * columnCount * rowCount;
        if (excess < minExcess) {
          minExcess = excess;
          bestColumnCount = columnCount;
          bestRowCount = rowCount;
        }
      }
    }
    return new Pair<>(bestColumnCount, bestRowCount);
  }

  /**
   * With an unknown row count, the method delegates to the two-axis search and keeps its column
   * count; only this path consults the entries. Otherwise it fixes the rows and tries 1 to 15
   * columns without weighting. Example: a 360x180 extent, 1 row and square tiles give 2 columns,
   * for a ratio of 1.
   */
  public static long computeTileColumnCount(ILcdBounds extentBounds, long estimatedRowCount,
                                            int tileWidth, int tileHeight,
                                            List<? extends DataEntry> entries) {
    if (estimatedRowCount < 0) {
      Pair<Long, Long> tileCounts = computeTileCounts(extentBounds, -1, estimatedRowCount, tileWidth, tileHeight, entries);
      return tileCounts.getKey();
    }

    if (tileWidth < 0) {
      tileWidth = 1;
    }
    if (tileHeight < 0) {
      tileHeight = 1;
    }

    // The baseline is the one-column score, and only strictly smaller scores replace it. Ties
    // therefore keep the smaller column count.
    double minExcess = Math.abs(UNIT_RATIO - tileAspectRatio(extentBounds, 1, estimatedRowCount, tileWidth, tileHeight));
    long bestColumnCount = 1;

    for (long columnCount = 1; columnCount != 16; columnCount++) {
      double aspectRatio = tileAspectRatio(extentBounds, columnCount, estimatedRowCount, tileWidth, tileHeight);
      double excess = Math.abs(UNIT_RATIO - aspectRatio);
      if (excess < minExcess) {
        minExcess = excess;
        bestColumnCount = columnCount;
      }
    }
    return bestColumnCount;
  }

  /**
   * Mirror of computeTileColumnCount: it fixes the column count and tries 1 to 15 rows. When the
   * column count is negative, it delegates to computeTileCounts and keeps the row count.
   */
  public static long computeTileRowCount(ILcdBounds extentBounds, long estimatedColumnCount, int tileWidth,
                                         int tileHeight, List<? extends DataEntry> entries) {
    if (estimatedColumnCount < 0) {
      Pair<Long, Long> tileCounts = computeTileCounts(extentBounds, estimatedColumnCount, -1, tileWidth, tileHeight, entries);
      return tileCounts.getValue();
    }

    if (tileWidth < 0) {
      tileWidth = 1;
    }
    if (tileHeight < 0) {
      tileHeight = 1;
    }

    // Starting from the one-row score means that ties keep the smallest row count.
    double minExcess = Math.abs(UNIT_RATIO - tileAspectRatio(extentBounds, estimatedColumnCount, 1, tileWidth, tileHeight));
    long bestRowCount = 1;

    for (long rowCount = 1; rowCount != 16; rowCount++) {
      double aspectRatio = tileAspectRatio(extentBounds, estimatedColumnCount, rowCount, tileWidth, tileHeight);
      double excess = Math.abs(UNIT_RATIO - aspectRatio);
      if (excess < minExcess) {
        minExcess = excess;
        bestRowCount = rowCount;
      }
    }
    return bestRowCount;
  }

  /**
   * Computes the width-to-height ratio of the extent area one tile covers, (W/columns)/(H/rows),
   * divided by the tile's pixel ratio, tileWidth/tileHeight. Example: a 360x180 extent as one
   * 256x256 tile gives (360*256)/(180*256) = 2, so tiles are twice as wide in extent units as in
   * pixels.
   */
  public static double tileAspectRatio(ILcdBounds extentBounds, long columnCount,
                                       long rowCount, int tileWidth, int tileHeight) {
    return (extentBounds.getWidth() * (rowCount * tileHeight)) / (extentBounds.getHeight() * (columnCount * tileWidth));
  }

  /**
   * Stores the width and height chosen by computeTileDimension. It reads the counts that
   * applyTileGrid set, so it must run after that step and before applyTileBounds.
   */
  static void applyTileSize(TileSetLayoutBuilder tileSet, List<? extends BandDescription> dataTypes, List<SampleType<?>> sampleBuffers) {
    Dimension dim = computeTileDimension(tileSet.getBounds(),
                                         tileSet.getColumnCount(),
                                         tileSet.getRowCount(),
                                         tileSet.getTileWidth(),
                                         tileSet.getTileHeight(),
                                         tileSet.getTileType(),
                                         dataTypes,
                                         sampleBuffers);
    tileSet.tileWidth(dim.width).tileHeight(dim.height);
  }

  /**
   * Keeps the tile's sample count close to the estimate while reshaping the tile to the extent's
   * per-tile ratio r. The result is width s*sqrt(r) and height s/sqrt(r), where s is the square
   * root of the sample count. A non-positive estimate becomes the type's default size, and a
   * dimension that rounds to 0 does too.
   */
  public static Dimension computeTileDimension(ILcdBounds gridBounds, long estimatedColumnCount,
                                               long estimatedRowCount, int estimatedTileWidth,
                                               int estimatedTileHeight, TileType tileType,
                                               List<? extends BandDescription> dataTypes,
                                               List<SampleType<?>> sampleBuffers) {
    // honor the estimated width/height
    if (estimatedTileWidth <= 0) {
      estimatedTileWidth = defaultTileSize(tileType, dataTypes, sampleBuffers);
    }
    if (estimatedTileHeight <= 0) {
      estimatedTileHeight = defaultTileSize(tileType, dataTypes, sampleBuffers);
    }

    // Derive tile size from extent and row/column count
    double extentRatio = gridBounds.getWidth() * estimatedRowCount / (gridBounds.getHeight() * estimatedColumnCount);
    double numberOfSamples = estimatedTileWidth * estimatedTileHeight;
    double sqrtNumberOfSamples = Math.sqrt(numberOfSamples);
    // This equals numberOfSamples*r, so resizeFactor below works out to 1/sqrt(r).
    double estimatedTileArea = sqrtNumberOfSamples * extentRatio * sqrtNumberOfSamples;

    double resizeFactor = Math.sqrt(numberOfSamples / estimatedTileArea);
    // Example: with 256x256 and r = 2, s = 256 and the width is rint(256*1.414) = 362, while the
    // height below is rint(256/1.414) = 181. The product stays near 65536 and the ratio near 2.
    int tileWidth = (int) Math.rint(resizeFactor * (sqrtNumberOfSamples * extentRatio));
    if (tileWidth == 0) {
      tileWidth = defaultTileSize(tileType, dataTypes, sampleBuffers);
    }
    int tileHeight = (int) Math.rint(resizeFactor * sqrtNumberOfSamples);
    if (tileHeight == 0) {
      tileHeight = defaultTileSize(tileType, dataTypes, sampleBuffers);
    }
    return new Dimension(tileWidth, tileHeight);
  }

  /**
   * A null mode counts as AREA. For POINT, the calculation runs on one sample fewer and adds it
   * back afterwards. Example: a POINT estimate of 257 is computed as 256 and returned as the
   * result plus 1. A negative estimate stays negative after the subtraction, so the default path
   * is still taken before 1 is added.
   */
  public static int computeTileWidth(ILcdBounds extentBounds, long estimatedColumnCount,
                                     long estimatedRowCount, int estimatedTileWidth,
                                     TileType tileType, SamplingMode sampleModePolicy,
                                     List<? extends BandDescription> dataTypes,
                                     List<SampleType<?>> sampleBuffers,
                                     List<? extends DataEntry> entries) {
    if (sampleModePolicy == null) {
      sampleModePolicy = SamplingMode.AREA;
    }
    switch (sampleModePolicy) {
      case AREA:
        return computeWidthForHeight(extentBounds, estimatedColumnCount, estimatedRowCount, estimatedTileWidth, tileType, dataTypes, sampleBuffers, entries);
      case POINT:
        return computeWidthForHeight(extentBounds, estimatedColumnCount, estimatedRowCount, estimatedTileWidth - 1, tileType, dataTypes, sampleBuffers, entries) + 1;
      default:
        throw new IllegalArgumentException("Unknown sampling mode: " + sampleModePolicy);
    }
  }

  /**
   * Returns an empty list unless the type is RASTER. Otherwise it walks the band layouts of every
   * raster ref in entry order and keeps the first one. A compatible later layout leaves it
   * unchanged, and two clashing color-model layouts collapse to the default RGB color-model
   * layout. Any other clash ends the walk and returns the layout held so far. It also returns an
   * empty list when no raster ref exists.
   */
  public static List<? extends BandDescription> findRasterLayout(TileType dataType, List<? extends DataEntry> entries) {
    if (dataType == TileType.RASTER) {
      List<? extends BandDescription> layout = null;
      // find the main raster data layout
      for (DataEntry entry : entries) {
        if (entry instanceof RasterDataEntry) {
          RasterDataEntry imageRef = (RasterDataEntry) entry;
          for (RasterDataRef image : imageRef.getDataRefs()) {
            List<? extends BandDescription> nextLayout = image.getBandLayout();
            if (layout == null) {
              layout = nextLayout;
            } else if (!(isCompatibleLayout(layout, nextLayout))) {
                // After this switch, later refs are compared against the RGB layout and not
                // against the first ref's layout.
                if (BandLayouts.isColorModelLayout(layout) && BandLayouts.isColorModelLayout(nextLayout)) {
                  // fall back to the default RGB layout
                  layout = BandLayoutBuilder.newBuilder().colorModel(ColorModel.getRGBdefault()).build();
                } else {
                  return layout;
                }
            }
          }
        }
      }

      if (layout != null) {
        return layout;
      }
    }
    return Collections.emptyList();
  }

  /**
   * Not symmetric: a color-model layout followed by a plain image layout (one that is not also a
   * color-model layout) is compatible, but the reverse order is not. Apart from that, only equal
   * layouts match.
   */
  private static boolean isCompatibleLayout(List<? extends BandDescription> layout, List<? extends BandDescription> nextLayout) {
    if (layout.equals(nextLayout)) {
      return true;
    } else {
      if (BandLayouts.isColorModelLayout(layout) && BandLayouts.isImageLayout(nextLayout)) {
        if (!BandLayouts.isColorModelLayout(nextLayout)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * First fills in missing counts with the single-axis searches; the column count found is then
   * used when searching rows. Without a width estimate it takes the width from
   * computeTileDimension. Otherwise it scales the estimate by the per-tile extent ratio, and a
   * result that rounds to 0 becomes the type's default size.
   */
  private static int computeWidthForHeight(ILcdBounds extentBounds, long estimatedColumnCount,
                                  long estimatedRowCount, int estimatedTileWidth,
                                  TileType tileType, List<? extends BandDescription> dataTypes,
                                  List<SampleType<?>> sampleBuffers,
                                  List<? extends DataEntry> entries) {
    if (estimatedColumnCount < 0) {
      estimatedColumnCount = computeTileColumnCount(extentBounds, estimatedRowCount, -1, estimatedTileWidth, entries);
    }
    if (estimatedRowCount < 0) {
      estimatedRowCount = computeTileRowCount(extentBounds, estimatedColumnCount, -1, estimatedTileWidth, entries);
    }
    if (estimatedTileWidth < 0) {
      return computeTileDimension(extentBounds, estimatedColumnCount, estimatedRowCount, -1, -1, tileType, dataTypes, sampleBuffers).width;
    }
    // Example: an estimate of 256 over a 360x180 extent in a 1x1 grid has a ratio of 2, which
    // gives 512.
    int tileWidth = (int) Math.rint(estimatedTileWidth * (extentBounds.getWidth() * estimatedRowCount / (extentBounds.getHeight() * estimatedColumnCount)));
    if (tileWidth != 0) {
      return tileWidth;
    } else {
      return defaultTileSize(tileType, dataTypes, sampleBuffers);
    }
  }

  /**
   * Same mode handling as computeTileWidth: a null mode means AREA, and POINT computes on one
   * sample fewer and then adds 1.
   */
  public static int computeTileHeight(ILcdBounds extentBounds, long estimatedColumnCount,
                                      long estimatedRowCount, int estimatedTileWidth,
                                      TileType tileType, SamplingMode sampleModePolicy,
                                      List<? extends BandDescription> dataTypes, List<SampleType<?>> sampleBuffers,
                                      List<? extends DataEntry> entries) {
    if (sampleModePolicy == null) {
      sampleModePolicy = SamplingMode.AREA;
    }
    switch (sampleModePolicy) {
      case AREA:
        return computeHeightForWidth(extentBounds, estimatedColumnCount, estimatedRowCount, estimatedTileWidth,
                                     tileType, dataTypes, sampleBuffers, entries);
      case POINT:
        return computeHeightForWidth(extentBounds, estimatedColumnCount, estimatedRowCount, estimatedTileWidth - 1,
                                     tileType, dataTypes, sampleBuffers, entries) + 1;
      default:
        throw new IllegalArgumentException("Unknown sampling mode: " + sampleModePolicy);
    }
  }

  /**
   * Counterpart of computeWidthForHeight that divides the estimate by the per-tile extent ratio
   * instead of multiplying it.
   */
  private static int computeHeightForWidth(ILcdBounds extentBounds, long estimatedColumnCount,
                                           long estimatedRowCount, int estimatedTileWidth,
                                           TileType tileType, List<? extends BandDescription> dataTypes,
                                           List<SampleType<?>> sampleBuffers,
                                           List<? extends DataEntry> entries) {
    if (estimatedColumnCount < 0) {
      estimatedColumnCount = computeTileColumnCount(extentBounds, estimatedRowCount, estimatedTileWidth, -1, entries);
    }
    if (estimatedRowCount < 0) {
      estimatedRowCount = computeTileRowCount(extentBounds, estimatedColumnCount, estimatedTileWidth, -1, entries);
    }
    if (estimatedTileWidth < 0) {
      return computeTileDimension(extentBounds, estimatedColumnCount, estimatedRowCount, -1, -1, tileType, dataTypes, sampleBuffers).height;
    }
    // Example: 256 divided by a ratio of 2 gives 128. A very wide extent can make this round to 0,
    // which falls back to the default size.
    int tileHeight = (int) Math.rint(estimatedTileWidth / (extentBounds.getWidth() * estimatedRowCount / (extentBounds.getHeight() * estimatedColumnCount)));
    if (tileHeight != 0) {
      return tileHeight;
    } else {
      return defaultTileSize(tileType, dataTypes, sampleBuffers);
    }
  }

  /**
   * IMAGE tiles default to 256, ELEVATION tiles to 64, and any other non-RASTER type to 128.
   * RASTER starts at 256, drops to 64 for numeric layouts that are not integer layouts, and is
   * quartered when samples use 16 or more bits. Examples: a floating-point raster with 32-bit
   * samples gets 16, and a 16-bit integer raster gets 64.
   */
  private static int defaultTileSize(TileType tileType, List<? extends BandDescription> dataTypes,
                                     List<SampleType<?>> sampleBuffers) {
    if (tileType == TileType.IMAGE) {
      return 256;
    } else if (tileType == TileType.ELEVATION) {
      return 64;
    } else if (tileType == TileType.RASTER) {
      int defaultSize = 256;
      if (dataTypes != null) {
        if (BandLayouts.isNumericLayout(dataTypes)) {
          if (!BandLayouts.isIntegerLayout(dataTypes)) {
            defaultSize = 64; // use smaller default size for floating point data
          }
        }
      }
      if (sampleBuffers != null) {
        if (SampleTypes.bitsPerSample(sampleBuffers) >= 16) {
          defaultSize /= 4;
        }
      }
      return defaultSize;
    } else {
      return 128;
    }
  }

  /**
   * Last layout step: it widens the bounds to fit the counts and tile size chosen by the earlier
   * steps, so it must run after both.
   */
  static void applyTileBounds(TileSetLayoutBuilder tileSet) {
    ILcdBounds fitBounds = fitBoundsToTile(tileSet.getBounds(),
                                       tileSet.getColumnCount(),
                                       tileSet.getRowCount(),
                                       tileSet.getTileWidth(),
                                       tileSet.getTileHeight());
    tileSet.bounds(fitBounds);
  }

  /**
   * Enlarges the shorter side of the bounds about its centre until tileAspectRatio becomes 1; the
   * bounds never shrink. A negative tile width or height means unknown, and the bounds are
   * returned as given. The adjusted cases return a modified clone; the exact-fit case returns the
   * same instance.
   */
  public static ILcdBounds fitBoundsToTile(ILcdBounds gridBounds, long columnCount,
      long rowCount, int tileWidth, int tileHeight) {
    if (tileWidth < 0 || tileHeight < 0) {
      return gridBounds;
    }
    double aspectRatio = tileAspectRatio(gridBounds, columnCount, rowCount, tileWidth, tileHeight);
    if (aspectRatio > UNIT_RATIO) {
      // The data is quite "wide" compared to its "height" so we need to make
      // the data a bit "higher" such that the new bounds have the same aspect
      // ratio as the tiles
      ILcd2DEditableBounds fitBounds = gridBounds.cloneAs2DEditableBounds();
      // In this branch w holds the old height and h the new one. Example: a 360x180 extent in one
      // 256x256 tile has a ratio of 2, so the height becomes 360 and y moves down by 90, which
      // keeps the centre where it was.
      double w = gridBounds.getHeight();
      double h = aspectRatio * w;
      fitBounds.move2D(gridBounds.getLocation().getX(), gridBounds.getLocation().getY() - ((h - w) / 2d));
      fitBounds.setHeight(h);
      return fitBounds;
    } else if (aspectRatio < UNIT_RATIO) {
      // The data is quite "higher" compared to its "width" so we need to make
      // the data a bit "wider" such that the new bounds have the same aspect
      // ratio as the tiles
      ILcd2DEditableBounds fitBounds = gridBounds.cloneAs2DEditableBounds();
      // Here w is the old width and h the new width. Example: a 180x360 extent has a ratio of 0.5,
      // so the width becomes 360 and x moves left by 90.
      double w = gridBounds.getWidth();
      double h = w / aspectRatio;
      fitBounds.move2D(gridBounds.getLocation().getX() - ((h - w) / 2d), gridBounds.getLocation().getY());
      fitBounds.setWidth(h);
      return fitBounds;
    } else {
      // aspect ratio is 1: the bounds already fit the tiles
      return gridBounds;
    }
  }

  /**
   * The order is required: the counts feed the size calculation, and both feed the bounds fitting.
   */
  public static void applyTileLayout(TileSetLayoutBuilder tileSet, List<? extends BandDescription> dataTypes, List<SampleType<?>> sampleBuffers) {
    applyTileGrid(tileSet);
    applyTileSize(tileSet, dataTypes, sampleBuffers);
    applyTileBounds(tileSet);
  }

  /**
   * Logs the pending sync message once, then forces the channel to disk unless syncing was turned
   * off by the property. The metaData flag is passed to FileChannel.force and decides whether file
   * metadata is written as well.
   */
  public static void syncChannel(FileChannel channel, boolean metaData) throws IOException {
    String syncMessage = syncStatusMessage.get();
    if (syncMessage != null) {
      // compareAndSet lets only the thread that clears the message log it, even when several
      // threads sync at the same time.
      if (syncStatusMessage.compareAndSet(syncMessage, null)) {
        LOG.info(syncMessage);
      }
    }

    if (syncOnCommit) {
      channel.force(metaData);
    }
  }

  /**
   * Returns the first entry's reference when every entry's reference is equivalent to it. An empty
   * list, or the first mismatch, yields the geodetic reference instead.
   */
  public static ILcdGeoReference commonReference(List<? extends DataEntry> entries) {
    if (entries.isEmpty()) {
      return FusionConverters.GEODETIC_REFERENCE;
    }
    Iterator<? extends DataEntry> iterator = entries.iterator();
    ILcdGeoReference common = iterator.next().getReference();
    while (iterator.hasNext()) {
      ILcdGeoReference next = iterator.next().getReference();
      if (!ReferenceComparison.areEquivalent(next, common)) {
        return FusionConverters.GEODETIC_REFERENCE;
      }
    }
    return common;
  }

  /**
   * True when no entry has data refs, which includes an empty list.
   */
  private static boolean isEmptyOfTiles(List<? extends DataEntry> entries) {
    for (DataEntry entry : entries) {
      if (!entry.getDataRefs().isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /**
   * When there are no tiles, the extent is the whole-world lon/lat box transformed into the common
   * reference, and a failed transformation surfaces as a RuntimeException. Otherwise it is the
   * union of every data ref's bounds, each transformed from its entry's reference into the common
   * reference.
   */
  public static ILcdBounds computeExtentBounds(List<? extends DataEntry> entries, ILcdGeoReference commonReference) {
    if (isEmptyOfTiles(entries)) {
      // Use whole of World boundary
      LonLatBounds bounds = new LonLatBounds(-180, -90, 360, 180);

      // Calculate boundary in common reference
      ReferenceTransformer transformer = new ReferenceTransformer(FusionConverters.GEODETIC_REFERENCE, commonReference);
      EditableBounds extentBounds = ReferenceBounds.create(commonReference);
      try {
        transformer.transformBounds(bounds, extentBounds);
        return extentBounds;
      } catch (TransformationException e) {
        throw new RuntimeException(e);
      }
    } else {
      ILcd2DEditableBounds unionBounds = null;
      for (DataEntry entry : entries) {
        ILcdGeoReference entryReference = entry.getReference();
        ReferenceTransformer transformer = new ReferenceTransformer(entryReference, commonReference);

        for (DataRef ref : entry.getDataRefs()) {
          ILcdBounds tileBounds = ref.getBounds();
          if (transformer != null) {
            EditableBounds extentBounds = ReferenceBounds.create(commonReference);
            try {
              transformer.transformBounds(tileBounds, extentBounds);
            } catch (TransformationException e) {
              // ignored
            }
            tileBounds = extentBounds;
          }

          if (unionBounds != null) {
            unionBounds.setTo2DUnion(tileBounds);
          } else {
            // The first bounds are cloned so that setTo2DUnion modifies only the copy and never a
            // ref's own bounds.
            unionBounds = tileBounds.cloneAs2DEditableBounds();
          }
        }
      }
      return unionBounds;
    }
  }

  /**
   * Creates a common data model for the given data models, or for the data models
   * of the entries when none are given.
   * @return a common data model.
   */
  public static TLcdDataModel createDataModel(List<DataEntry> entries, String modelName, TLcdDataModel... existingDataModels) {
    // Calling this method without models passes an empty array, not null, so the entries are read
    // only when null is passed explicitly. An empty array leads to an empty set and an anonymous
    // model with no types.
    Set<TLcdDataModel> dataModels = existingDataModels != null
        ? new HashSet<>(Arrays.asList(existingDataModels))
        : collectDataModels(entries);
    return buildDataModel(dataModels, modelName);
  }

  /**
   * Round-trips each model through its XML form, with type names qualified by modelName, and
   * collects all resulting types into one anonymous model. Because the models come from a HashSet,
   * the order of the types is not defined.
   */
  private static TLcdDataModel buildDataModel(Set<TLcdDataModel> dataModels, String modelName) {
    if (dataModels.isEmpty()) {
      return TLcdDataModelBuilder.createAnonymousDataModel(Collections.emptyList());
    } else {
      MetadataOptions metaDataOptions = new MetadataOptions();
      List dataTypes = new ArrayList<>();
      for (TLcdDataModel dataModel : dataModels) {
        var itemProperties = FusionConverters.qualifyTypeName(dataModel, modelName);
        var xmlDataType = FusionConverters.toXmlDataModel(dataModel, itemProperties, metaDataOptions);
        var dataType = FusionConverters.fromXmlDataModel(xmlDataType, metaDataOptions);
        dataTypes.add(dataType);
      }
      return TLcdDataModelBuilder.createAnonymousDataModel(dataTypes);
    }

  }

  /**
   * Collects the data models of vector entries only, skipping null models. Models that are equal
   * collapse into one through the set.
   */
  private static Set<TLcdDataModel> collectDataModels(List<DataEntry> entries) {
    Set<TLcdDataModel> dataModels = new HashSet<>(entries.size());
    for (DataEntry entry : entries) {
      if (entry instanceof VectorDataEntry) {
        VectorDataEntry vectorRef = (VectorDataEntry) entry;
        TLcdDataModel dataModel = vectorRef.getDataModel();
        if (dataModel != null) {
          dataModels.add(dataModel);
        }
      }
    }
    return dataModels;
  }

  /**
   * A null or empty list gives IMAGE. If every entry has the same tile type other than VECTOR,
   * that type is returned. Otherwise the first type in enum order, other than VECTOR and IMAGE,
   * that each entry either has or lists as supported is chosen. IMAGE is the fallback when none
   * qualifies.
   */
  public static TileType detectTileType(List<? extends DataEntry> entries) {
    if (entries == null || entries.isEmpty()) {
      return TileType.IMAGE;
    }

    boolean allEqual = true;

    TileType commonType = null;
    // The loop stops at the first entry whose type differs from the first entry's type.
    for (int i = 0; i < entries.size() && allEqual; i++) {
      DataEntry entry = entries.get(i);
      if (commonType == null) {
        commonType = entry.getTileType();
      }
      allEqual = commonType == entry.getTileType();
    }

    if (allEqual && commonType != TileType.VECTOR) {
      return commonType;
    }

    for (TileType tileType : TileType.values()) {
      // the vector type is excluded, and IMAGE is skipped because it is the fallback
      if (tileType == TileType.VECTOR || tileType == TileType.IMAGE) {
        continue;
      }
      boolean match = true;
      for (int i = 0; i < entries.size() && match; i++) {
        DataEntry entry = entries.get(i);
        match = entry.getSupportedTileTypes().contains(tileType) || entry.getTileType() == tileType;
      }
      if (match) {
        // the first match in enum order wins
        return tileType;
      }
    }
    return TileType.IMAGE;
  }

  /**
   * Scans every entry, with no early exit, and is true for an empty list.
   */
  private static boolean allRasterCapable(List<? extends DataEntry> entries) {
    boolean rasterCapable = true;
    for (DataEntry entry : entries) {
      rasterCapable &= entry.getSupportedTileTypes().contains(TileType.RASTER);
    }
    return rasterCapable;
  }

  /**
   * For IMAGE tiles, any vector entry forces PNG. Otherwise a common tile info with PNG or JPEG
   * keeps its type, and anything else gives JPEG. Example: raster refs whose common tile info says
   * "image/gif" produce "image/jpeg". For other tile types only TIFF or PNG are kept, with TIFF as
   * the default.
   */
  public static String tileMimeType(TileType tileType, List<DataEntry> entries) {
    if (tileType == TileType.IMAGE) {
      if (hasVectorTiles(entries)) {
        return "image/png";
      }
      TileInfo tileInfo = findCommonTileInfo(entries);
      if (tileInfo != null) {
        String mimeType = tileInfo.getMimeType();
        if (mimeType != null && (mimeType.equals("image/png") || mimeType.equals("image/jpeg"))) {
          // allowed image formats
          return mimeType;
        }
      }
      // if there is no common pattern, default to image/jpeg
      return "image/jpeg";
    } else {
      TileInfo tileInfo = findCommonTileInfo(entries);
      if (tileInfo != null) {
        String mimeType = tileInfo.getMimeType();
        if (mimeType != null && (mimeType.equals("image/tiff") || mimeType.equals("image/png"))) {
          // allowed raster formats
          return mimeType;
        }
      }
      // if there is no common pattern, default to image/tiff
      return "image/tiff";
    }
  }

  /**
   * Skips null entries and stops at the first VECTOR entry.
   */
  public static boolean hasVectorTiles(List<? extends DataEntry> entries) {
    for (DataEntry entry : entries) {
      if (entry != null) {
        if (entry.getTileType() == TileType.VECTOR) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns whether the given source and variant return tiles that can be sampled.
   *
   * @param source A tile source.
   * @param variant A variant to be used.
   * @return whether the supplied source and variant are sampleable.
   */
  public static boolean canSampleRaster(RasterTileSet source, RasterDataRef variant) {
    // The variant passes only with a numeric, non-integer band layout of two or more bands, and
    // the source must be an IMAGE tile set or have an image band layout.
    return isImageCompatible(source) && hasMultiBandLayout(variant);
  }

  /**
   * Returns whether a tile store is able to be sampled. The tile store should be image compatible
   * and the entries should contain a multi-band raster.
   *
   * @param tileStore The tile store.
   * @param entries The entries that would be used when sampling the tile store.
   * @return whether the supplied tile store and entries are sampleable.
   */
  public static boolean canSampleTileStore(TileSet tileStore, List<? extends DataEntry> entries) {
    // Requires a raster tile set that is image compatible and at least one raster ref anywhere in
    // the entries with a multi-band layout.
    return (tileStore instanceof RasterTileSet)
            && (isImageCompatible((RasterTileSet) tileStore))
            && hasMultiBandRaster(entries);
  }

  private static boolean isImageCompatible(RasterTileSet source) {
    // Either an IMAGE tile type or an image band layout is enough.
    return (source.getTileType() == TileType.IMAGE) || (BandLayouts.isImageLayout(source.getBandLayout()));
  }

  public static boolean hasMultiBandLayout(RasterDataRef variant) {
    List<? extends BandDescription> dataTypes = variant.getBandLayout();
    // "Multi-band" here means floating-point numeric with at least two bands. Example: a
    // three-band integer layout fails, while a two-band non-integer numeric layout passes.
    return BandLayouts.isNumericLayout(dataTypes) && !BandLayouts.isIntegerLayout(dataTypes) && dataTypes.size() >= 2;
  }

  /**
   * Returns true at the first matching raster ref, and false for an empty list or a list without
   * raster entries.
   */
  public static boolean hasMultiBandRaster(List<? extends DataEntry> entries) {
    for (DataEntry entry : entries) {
      if (entry instanceof RasterDataEntry) {
        RasterDataEntry rasterRef = (RasterDataEntry) entry;
        for (RasterDataRef rasterImage : rasterRef.getDataRefs()) {
          if (hasMultiBandLayout(rasterImage)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Resolves each ref to a URI string, swaps its extension for .sld and decodes it. Refs whose SLD
   * cannot be read are dropped. With no styles it returns the immutable empty list; otherwise it
   * returns a modifiable ArrayList.
   */
  public static List<SldStyle> loadSldStyles(List<DataRef> styleRefs) {
    ArrayList<SldStyle> styles = new ArrayList<>();
    for (DataRef styleRef : styleRefs) {
      String styleFileName = FusionConverters.resolveUriString(styleRef, null);
      SldStyle style = loadSldStyle(styleFileName);
      if (style != null) {
        styles.add(style);
      }
    }

    if (styles.isEmpty()) {
      return Collections.emptyList();
    } else {
      return styles;
    }
  }

  /**
   * Concatenates every entry's styles in entry order. The result is trimmed and wrapped as
   * unmodifiable, or is the shared empty list when nothing is found.
   */
  public static List<SldStyle> collectSldDefinitions(List<? extends DataEntry> entries) {
    if (entries == null || entries.isEmpty()) {
      return Collections.emptyList();
    }

    ArrayList<SldStyle> definitions = new ArrayList<>(0);
    for (DataEntry entry : entries) {
      definitions.addAll(entry.getSldStyles());
    }

    if (definitions.isEmpty()) {
      return Collections.emptyList();
    } else {
      definitions.trimToSize();
      return Collections.unmodifiableList(definitions);
    }
  }

  /**
   * Derives the SLD path from the file name and decodes it with the shared decoder. An IOException
   * gives null, and loadSldStyles skips that ref.
   */
  private static SldStyle loadSldStyle(String styleFileName) {
    String sldFileName = styleFileName;
    int i = styleFileName.lastIndexOf('.');
    // replace the extension with .sld
    if (i != -1) {
      // Everything from the last dot onwards is replaced. Example: "roads.shp" becomes
      // "roads.sld". A name without a dot is used unchanged.
      sldFileName = new StringBuilder(styleFileName).replace(i, styleFileName.length(), ".sld").toString();
    }

    if (sldFileName != null) {
      try {
        // Double-checked creation: the unsynchronised check avoids locking once the decoder
        // exists, and the second check inside the lock stops two threads from both creating one.
        if (sldFactory == null) {
          synchronized (TileStoreUtils.class) {
            if (sldFactory == null) {
              sldFactory = new SldDecoder();
            }
          }
        }
        return sldFactory.decode(sldFileName);
      } catch (IOException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Counts tile info only on raster refs, but counts the total over every entry's refs. Example:
   * three raster refs, all with tile info, give true. Adding one vector ref makes the counts 3
   * against 4, which gives false. At least one ref must have tile info.
   */
  public static boolean allRefsHaveTileInfo(List<? extends DataEntry> entries) {
    int numImagesTotal = 0;
    int numImagesSpecifyTileInfo = 0;

    for (DataEntry entry : entries) {
      if (entry instanceof RasterDataEntry) {
        RasterDataEntry imageRefEntry = (RasterDataEntry) entry;
        for (RasterDataRef imageRef : imageRefEntry.getDataRefs()) {
          if (imageRef.getTileInfo() != null) {
            numImagesSpecifyTileInfo++;
          }
        }
      }
      numImagesTotal += entry.getDataRefs().size();
    }
    return numImagesSpecifyTileInfo > 0 && numImagesSpecifyTileInfo == numImagesTotal;
  }

  /**
   * Indicates whether all tile sources are WMTS sources.
   *
   * @param entries the entries to check
   * @return whether all the entries have the WMTS format
   */
  public static boolean isAllWmts(List<? extends DataEntry> entries) {
    // Compares the format string exactly, so case matters. An empty list gives false.
    int wmtsCount = 0;
    for (DataEntry entry : entries) {
      if ("WMTS".equals(entry.getFormat())) {
        wmtsCount++;
      }
    }

    return wmtsCount > 0 && wmtsCount == entries.size();
  }

  /**
   * Only raster refs that carry tile info take part; refs without it and non-raster entries are
   * ignored. The first tile info found becomes the candidate, and any unequal one returns null at
   * once. It also returns null when no ref carries tile info.
   */
  public static TileInfo findCommonTileInfo(List<? extends DataEntry> entries) {
    TileInfo commonTileInfo = null;
    for (DataEntry entry : entries) {
      if (entry instanceof RasterDataEntry) {
        RasterDataEntry imageRefEntry = (RasterDataEntry) entry;
        for (RasterDataRef imageRef : imageRefEntry.getDataRefs()) {
          TileInfo tileInfo = imageRef.getTileInfo();
          if (tileInfo != null) {
            if (commonTileInfo == null) {
              commonTileInfo = tileInfo;
            } else {
              if (tileInfo.equals(commonTileInfo)) {
                continue;
              } else {
                // explicitly specified common tile info does not exist
                return null;
              }
            }
          }
        }
      }
    }
    return commonTileInfo;
  }

  /**
   * Streams tiles through an NIO pipe: the source writes tiles into the sink end while the target
   * reads from the source end, so the data never has to be buffered whole. Both operations'
   * futures are combined into one composite future, which is returned. A setup failure fails the
   * composite, closes both pipe ends, reports to the listener and returns a failed future.
   */
  public static Future<PutResult> transferTiles(TileSourceBase source,
                                                final TileSourceBase target,
                                                Bounded tileBounds, ILcdGeoReference componentReference, ResultListener<PutResult> listener) {
    listener = ResultListeners.wrap(listener);
    try {
      Pipe pipe = Pipe.open();
      Pipe.SinkChannel sink = pipe.sink();
      Pipe.SourceChannel source1 = pipe.source();
      CompositeFuture<PutResult> putFuture = new CompositeFuture<>(coreUtilities, true);
      try {
      PipeWriteListener writeListener = new PipeWriteListener(listener, putFuture, sink);
      PipeReadListener readListener = new PipeReadListener(listener, putFuture, source1);
      long dataLength;
      try {
        // Sources that cannot report their length throw UnsupportedOperationException. In that
        // case -1 is passed on as an unknown length.
        dataLength = source.getLength();
      }
      catch (UnsupportedOperationException ex) {
        dataLength = -1;
      }
      // Both sides must make progress together: once the pipe's buffer fills, writes to the sink
      // wait until the target drains the source end.
      putFuture.addFuture(source.writeAsync(sink, tileBounds, componentReference, writeListener));
      // The target reads from the pipe's source end, wrapped together with the expected length and
      // the listener.
      putFuture.addFuture(target.readAsync(new ListeningReadChannel(source1, dataLength, listener), readListener));
      return putFuture;
      } catch (Throwable t) {
        // Failed first, so the source write that fails on the closed pipe does not report again.
        putFuture.fail(t);
        closeQuietly(sink);
        closeQuietly(source1);
        // The rethrown exception reaches the outer catch clauses, which report it to the listener
        // and return a failed future instead of propagating it.
        throw t;
      }
    }
    catch (IOException ex) {
      listener.fail(ex);
      return Futures.failed(ex);
    } catch (TileStoreException ex) {
      listener.fail(ex);
      return Futures.failed(ex);
    } catch (RuntimeException ex) {
      listener.fail(ex);
      return Futures.failed(ex);
    } catch (Error ex) {
      listener.fail(ex);
      return Futures.failed(ex);
    }
  }

  /**
   * Closing is best effort: an IOException is swallowed so that the exception that started the
   * cleanup is the one reported.
   */
  private static void closeQuietly(Channel aChannel) {
    try {
      aChannel.close();
    } catch (IOException ignored) {
      // the original failure is reported instead
    }
  }

  /**
   * Determines whether the given tile store supports the update mechanisms. File based tile stores
   * always do; for other tile stores this method connects to the service and checks its version.
   *
   * @param tileStore The tile store for which to check support
   * @param connectionSource The source of client connections
   * @return true if the tile store is file based or the server version is 1.0.7 or later, false otherwise
   * or if the version could not be determined
   */
  public static boolean isVersionSupported(TileStore tileStore, ConnectionSource connectionSource) {
    // A null store or URI gives false without connecting.
    if (tileStore == null || tileStore.getURI() == null) {
      return false;
    }

    // File-based stores are accepted without any connection.
    if (tileStore.getURI().getScheme().startsWith("file")) {
      return true;
    }
    try {
      FusionClient fusionServiceClient = new FusionClient(connectionSource);
      ServiceConnection serviceConnection = fusionServiceClient.connect(tileStore.getURI());
      try {
        String version = serviceConnection.getServiceInfo().getVersion();
        // A result of 0 or more means the service version is equal to or newer than the threshold.
        return FusionConverters.compareVersions(version, "1.0.7") >= 0;
      } finally {
        // Runs in a finally block, so the connection's tile store is closed even when reading the
        // version fails.
        serviceConnection.getTileStore().close();
      }
    } catch (IOException | TileStoreException e) {
      // Connection and service failures count as unsupported instead of propagating.
      return false;
    }
  }

  /**
   * Looks up each name and skips names that have no entry. The same set and lists go to the
   * collector for every name, so results accumulate across all requested names. The returned list
   * is grouped as image entries, then vector entries, then zoned entries.
   */
  public static List<StoreEntry> loadEntries(TileStore store, String... entries)
          throws IOException, TileStoreException {
    final Set<String> uniqueTileRefs = new HashSet<>(1);
    final List<StoreEntry> imageRefs = new ArrayList<>(1);
    final List<StoreEntry> vectorRefs = new ArrayList<>(1);
    final List<StoreEntry> zonedTileRefs = new ArrayList<>(1);
    for (String entry : entries) {
      StoreEntry entryRef = store.getEntry(entry);
      if (entryRef != null) {
        try {
          entryRef.accept(new EntryCollector(uniqueTileRefs, store,
                                             zonedTileRefs,
                                             imageRefs,
                                             vectorRefs));
        } catch (WrappedIOException e) {
          // The collector passes checked exceptions out wrapped, and their causes are cast back
          // and rethrown here with their declared types.
          throw (IOException) e.getCause();
        } catch (WrappedTileStoreException e) {
          throw (TileStoreException) e.getCause();
        }
      }
    }
    List<StoreEntry> refs = new ArrayList<>();
    // ordered by type
    refs.addAll(imageRefs);
    refs.addAll(vectorRefs);
    refs.addAll(zonedTileRefs);
    return refs;
  }

  /**
   * A null date part gives a view over the whole store. Otherwise it tries openTileStore, then
   * openFolder, then openTileSource, and the first non-null result wins. When all three return
   * null, so does this method; writeEntry and deleteEntry then do nothing, and reads give null or
   * their default.
   */
  private static EntryStore openStoreSource(TileStore tileStore, String datePart)
          throws IOException, TileStoreException {
    TileSourceBase tileStoreSource;
    if (datePart == null) {
      return new TileStoreEntryStore(tileStore);
    } else {
      tileStoreSource = tileStore.openTileStore(datePart);
      if (tileStoreSource == null) {
        tileStoreSource = tileStore.openFolder(datePart);
      }
      if (tileStoreSource == null) {
        tileStoreSource = tileStore.openTileSource(datePart);
      }
      if (tileStoreSource != null) {
        return new TileSourceEntryStore(tileStoreSource);
      }
    }
    return null;
  }

  /**
   * Serialises the mapping to XML in memory with the config's writer, decodes the bytes as UTF-8
   * and stores the text as a store-level entry (no date part). XML errors are rethrown as
   * IOException.
   */
  public static void saveAreaOfInterest(TileStore store, FusionConfig fusionConfig,
                                        AreaOfInterestMapping mapping)
          throws IOException, TileStoreException {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      fusionConfig.getWriter().write(mapping, Channels.newChannel(bos));
      String value = new String(bos.toByteArray(), Charset.forName("UTF-8"));
      writeEntry(store, null, "com.luciad.fusion.engine.replication.areaOfInterestMapping", value);
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }

  /**
   * A missing entry yields a new empty mapping instead of null. The channel is closed in every
   * case.
   */
  public static AreaOfInterestMapping loadAreaOfInterest(TileStore store, FusionConfig fusionConfig)
          throws IOException, TileStoreException {
    ReadableByteChannel channel = openEntryChannel(store, null,
                                                   "com.luciad.fusion.engine.replication.areaOfInterestMapping");
    if (channel == null) {
      return new AreaOfInterestMapping();
    }

    try {
      return (AreaOfInterestMapping) fusionConfig.getReader()
              .read(channel);
    } catch (XMLStreamException e) {
      throw new IOException(e);
    } catch (Throwable e) {
      throw new RuntimeException(e);
    } finally {
      channel.close();
    }
  }

  /**
   * Stores the text "true" under a fixed entry name in the given date part;
   * clearGlobalSequenceSuppression deletes that entry.
   */
  public static void setGlobalSequenceSuppressed(TileStore tileStore, String datePart)
          throws IOException, TileStoreException {
    TileStoreUtils.writeEntry(tileStore, datePart,
                              "com.luciad.fusion.engine.replication.doNotUpdateGlobalUpdateSequence", "true");
  }

  public static void clearGlobalSequenceSuppression(TileStore tileStore, String datePart)
          throws IOException, TileStoreException {
    TileStoreUtils.deleteEntry(tileStore, datePart,
                               "com.luciad.fusion.engine.replication.doNotUpdateGlobalUpdateSequence");
  }

  public static boolean isGlobalSequenceSuppressed(TileStore tileStore, String datePart)
          throws IOException, TileStoreException {
    return TileStoreUtils.readEntry(tileStore, datePart,
                                    "com.luciad.fusion.engine.replication.doNotUpdateGlobalUpdateSequence", null) == null;
  }

  /**
   * Converts the settings to their XML data form using the config's conversion context, serialises
   * them in memory and stores the UTF-8 text under a fixed entry name in the date part.
   */
  public static void saveReplicationSettings(TileStore tileStore, String datePart,
                                             FusionConfig config,
                                             ReplicationSettings replicationSettings)
          throws IOException, TileStoreException {
    try {
      ReplicationSettingsData item = FusionConverters.toXmlTileSource(replicationSettings, config.getConversionContext());
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      config.getWriter().write(item, Channels.newChannel(bos));
      String value = new String(bos.toByteArray(), Charset.forName("UTF-8"));
      TileStoreUtils.writeEntry(tileStore, datePart,
                                "com.luciad.fusion.engine.replication.replicationSettings", value);
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }

  /**
   * A missing entry gives null. The channel is closed before the data is converted.
   * RuntimeException and IOException pass through unchanged, XML errors become IOException, and
   * anything else becomes RuntimeException.
   */
  public static ReplicationSettings loadReplicationSettings(TileStore tileStore, String datePart,
                                                            FusionConfig config)
          throws IOException, TileStoreException {
    ReadableByteChannel channel = openEntryChannel(tileStore, datePart,
                                                   "com.luciad.fusion.engine.replication.replicationSettings");
    if (channel == null) {
      return null;
    } else {
      ReplicationSettingsData item;
      try {
        try {
          item = (ReplicationSettingsData) config
                  .getReader().read(channel);
        }
        finally {
          channel.close();
        }
        return FusionConverters.fromXmlTileSource(item, config.getConversionContext());
      }
      catch (RuntimeException e) {
        throw e;
      } catch (IOException e) {
        throw e;
      } catch (XMLStreamException e) {
        throw new IOException(e);
      } catch (Throwable e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Writes the contents of the supplied String to the indicated entry.
   *
   * @param tileStore the TileStore to write to
   * @param datePart the date part of the TileStore to which the data should be written, may be null
   * @param entryName the name of the entry to write to
   * @param entryContents the contents of the entry
   */
  public static void writeEntry(TileStore tileStore, String datePart, String entryName, String entryContents)
          throws IOException, TileStoreException {
    // Does nothing when openStoreSource finds no store for the date part.
    EntryStore dataTileStoreSource = openStoreSource(tileStore, datePart);
    if (dataTileStoreSource == null) {
      return;
    }
    try {
      BlockingListener listener = new BlockingListener<>();
      // The text is encoded as UTF-8. getResult sits inside the try-with-resources block so that
      // the asynchronous put finishes before the channel it reads from is closed.
      try (ByteBufferReadChannel channel = new ByteBufferReadChannel(ByteBuffer.wrap(entryContents.getBytes(Charset.forName("UTF-8"))))) {
        dataTileStoreSource.put(entryName, channel, listener);
        listener.getResult();
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (Throwable t) {
      // Other throwables, for example checked ones from waiting on the listener, leave as
      // RuntimeException.
      throw new RuntimeException(t);
    }
  }

  /**
   * Returns the contents of the indicated entry as a String.
   *
   * @param tileStore the TileStore from which to read the data
   * @param datePart the date part of the TileStore
   * @param entryName the name of the entry to read
   * @param defaultValue the default value to be used if the entry does not exist
   * @return the contents of the indicated entry or defaultValue if the entry does not exist
   */
  public static String readEntry(TileStore tileStore, String datePart, String entryName, String defaultValue)
          throws IOException, TileStoreException {
    // Reads the whole entry into one string. An empty entry gives "", and a missing one gives
    // defaultValue. Closing the Scanner closes the stream and with it the channel.
    ReadableByteChannel channel = openEntryChannel(tileStore, datePart, entryName);
    return channel == null ? defaultValue : readStreamAsString(Channels.newInputStream(channel));
  }

  public static void deleteEntry(TileStore tileStore, String datePart, String entryName)
          throws IOException, TileStoreException {
    // Does nothing when no store is found. Otherwise it waits on the listener until the
    // asynchronous delete completes.
    EntryStore dataTileStoreSource = openStoreSource(tileStore, datePart);
    if (dataTileStoreSource == null) {
      return;
    }
    try {
      BlockingListener listener = new BlockingListener<>();
      dataTileStoreSource.delete(entryName, listener);
      listener.getResult();
    } catch (RuntimeException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (XMLStreamException e) {
      throw new IOException(e);
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Fetches the whole entry into an in-memory buffer and blocks until the get completes. Any
   * result code other than FOUND gives null. The write channel is closed before its buffer is
   * handed out, and the caller owns the returned read channel.
   */
  private static ReadableByteChannel openEntryChannel(TileStore tileStore, String datePart, String entry)
          throws IOException, TileStoreException {
    EntryStore dataTileStoreSource = openStoreSource(tileStore, datePart);
    if (dataTileStoreSource == null) {
      return null;
    }
    try {
      BlockingListener listener = new BlockingListener<>();
      ByteBufferWriteChannel channel = new ByteBufferWriteChannel();
      dataTileStoreSource.get(entry, channel, listener);
      GetResult getResult;
      try {
        getResult = (GetResult) listener.getResult();
        if (getResult.getResultCode() != ResultCode.FOUND) {
          return null;
        }
      }
      finally {
        channel.close();
      }
      return new ByteBufferReadChannel(channel.toByteBuffer());
    } catch (RuntimeException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Resolves the given tile set in the tile store with all of its tiles marked as COMPLETE.
   *
   * @param tileStore the TileStore in which the tile set is resolved
   * @param entry the tile set to resolve
   * @return the resolved tile set
   */
  public static TileSet fetchCompleteTile(TileStore tileStore,
                                          TileSet entry)
          throws IOException, TileStoreException {
    // Copies the tile set through its builder with every tile's status set to "COMPLETE" and lets
    // the store resolve that copy.
    TileSetBuilder wanted = withTileStatus(entry.asBuilder(), "COMPLETE");
    return tileStore.resolveEntry(wanted.build());
  }

  public static TileSet withStatus(TileSet entry,
                                   String tileStatus) {
    return withTileStatus(entry.asBuilder(), tileStatus).build();
  }

  /**
   * Tiles that already have the status are kept as the same objects, and the others are replaced
   * by new TileState objects with the same id and the new status. The order of the builder's
   * collection is preserved, and the list is set on the builder that is returned.
   */
  public static TileSetBuilder withTileStatus(TileSetBuilder incompleteItem,
                                              String status) {
    Collection<TileState> incompleteTiles = incompleteItem.getTiles();
    List<TileState> completeTiles = new ArrayList<>(incompleteTiles.size());
    for (TileState incompleteTile : incompleteTiles) {
      if (incompleteTile.getStatus().equals(status)) {
        completeTiles.add(incompleteTile);
      } else {
        completeTiles.add(new TileState(incompleteTile.getId(), status));
      }
    }
    return incompleteItem.tiles(completeTiles);
  }

  private static String readStreamAsString(InputStream inputStream) {
    // The \A delimiter matches only at the start of the input, so the whole stream becomes a
    // single token.
    try (Scanner s = new Scanner(inputStream).useDelimiter("\\A")) {
      return s.hasNext() ? s.next() : "";
    }
  }

  /**
   * Stored as decimal text; loadLastCompleteSequence parses it back.
   */
  public static void saveLastCompleteSequence(TileStore tileStore, String datePart, long value) throws IOException, TileStoreException {
    writeEntry(tileStore, datePart, "com.luciad.fusion.engine.replication.lastCompleteGlobalUpdateSequence", String.valueOf(value));
  }

  public static long loadLastCompleteSequence(TileStore tileStore, String datePart, long defaultValue)
          throws IOException, TileStoreException {
    String sequenceString = readEntry(tileStore, datePart, "com.luciad.fusion.engine.replication.lastCompleteGlobalUpdateSequence", null);
    // A missing entry gives defaultValue, and text that is not a number makes Long.parseLong throw
    // NumberFormatException.
    return sequenceString == null ? defaultValue : Long.parseLong(sequenceString);
  }

  public static TileStoreFactory wrapTileStore(final TileStore tileStore, final TileStoreFactory delegate) {
    return new WrappingTileStoreFactory(tileStore, delegate);
  }

  /**
   * After this, loadReplicationSettings returns null for the same date part.
   */
  public static void deleteReplicationSettings(TileStore tileStore, String datePart) throws IOException, TileStoreException {
    TileStoreUtils.deleteEntry(tileStore, datePart, "com.luciad.fusion.engine.replication.replicationSettings");
  }

  /**
   * Unlike openStoreSource, this gives no special treatment to a null date part and has no
   * openTileSource fallback. It returns null when neither openTileStore nor openFolder finds
   * anything.
   */
  public static TileSourceBase findTileSource(TileStore tileStore, String datePart) throws IOException, TileStoreException {
    TileSourceBase dataTileStoreSource = tileStore.openTileStore(datePart);
    if (dataTileStoreSource == null) {
      dataTileStoreSource = tileStore.openFolder(datePart);
    }
    return dataTileStoreSource;
  }
}
