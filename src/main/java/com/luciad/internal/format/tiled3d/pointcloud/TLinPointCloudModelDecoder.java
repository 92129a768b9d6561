/*
 * Turns a point cloud tile store file into a point cloud model. decode checks the file name and
 * its existence, opens the store read-only with a cache size chosen by load mode, and gives up,
 * closing the store, when it has no tree depth or no data type can be found. It then annotates the
 * data type and properties with the store's metadata ranges and wraps the store in a model holding
 * a single root tile.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.io.TLinIOUtil;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.tiled3d.lpc.TLcdPointCloudModelDecoder;
import com.luciad.internal.SystemProperties;
import com.luciad.internal.annotations.PointCloudTypeAnnotation;
import com.luciad.internal.datamodel.TLinNumericPropertyRange;
import com.luciad.internal.format.tiled3d.pointcloudstore.PointCloudTileStore;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.StringUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * This class decodes the content of a Luciad point cloud tile store into a point cloud model.
 */
public class TLinPointCloudModelDecoder implements ILcdModelDecoder {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdPointCloudModelDecoder.class);

  public static final String TYPE_NAME = "LuciadPC";

  /**
   * 10 MiB, or 10485760 bytes, for visualization.
   */
  private static final int VISUALIZATION_CACHE_BYTES = 10 * 1024 * 1024;
  /**
   * Set in megabytes through a system property, defaulting to 64, which gives 67108864 bytes.
   */
  private static final int SERVER_CACHE_BYTES = 1024 * 1024 * SystemProperties.getInteger("com.luciad.fusion.platform.services.ogctilesservice.OGCTilesService.pointCloudTileCacheMB", 64);
  private LoadMode mode;

  /**
   * Creates a decoder for {@link PointCloudModel}s for visualization.
   *
   * @return a {@link PointCloudModel} decoder for visualization
   */
  public static TLinPointCloudModelDecoder forVisualization() {
    return new TLinPointCloudModelDecoder(LoadMode.VISUALIZATION);
  }

  /**
   * Creates a decoder for {@link PointCloudModel}s for the server.
   *
   * @return a {@link PointCloudModel} decoder for the server
   */
  public static TLinPointCloudModelDecoder forServer() {
    return new TLinPointCloudModelDecoder(LoadMode.SERVER);
  }

  public TLinPointCloudModelDecoder(LoadMode aMode) {
    mode = aMode;
  }

  @Override
  public String getDisplayName() {
    return "Luciad point cloud model decoder";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // A source passes only if its name ends with "tilestore.lpc", so "city.tilestore.lpc" passes
    // and "city.tilestore.lpc.bak" does not.
    return StringUtils.endsWith(aSource, "tilestore.lpc");
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    if (!canDecodeSource(aSource)) {
      throw new IOException(String.format("Cannot decode source [%s]. Only call decode() when canDecode() returns true.", aSource));
    }
    if (!Files.exists(Paths.get(aSource))) throw new IOException("Could not find " + aSource + " in the file system.");

    // The load mode chooses both the cache size here and the kind of root tile below.
    PointCloudStore store = PointCloudTileStore.openReadOnly(aSource, mode == LoadMode.VISUALIZATION ? VISUALIZATION_CACHE_BYTES : SERVER_CACHE_BYTES);
    LOGGER.trace("Found point cloud store " + store.getStoreInfo().getName());
    // A tree depth of -1 means the store has no voxel size; the store is closed before failing.
    if (store.getStoreInfo().getTreeDepth() == -1) {
      TLinIOUtil.closeQuietly(store);
      throw new IOException("Source does not contain a voxel size; cannot open.");
    }
    PointCloudTile<?> rootTile = mode == LoadMode.VISUALIZATION ? PointCloudTile.createPointRoot(store) : PointCloudTile.createRoot(store);
    TLcdDataType dataType = TLinOctreeUtil.findDataType(store);
    if (dataType == null) {
      TLinIOUtil.closeQuietly(store);
      throw new IOException("Source does not contain any root tiles; cannot open.");
    }
    dataType.addAnnotation(new PointCloudTypeAnnotation());
    // Each metadata entry whose name matches a property gives that property a numeric range
    // annotation from its min and max.
    store.getStoreInfo().getProperties().forEach((s, metadataProperty) -> {
      TLcdDataProperty property = dataType.getProperty(s);
      if (property != null) {
        property.addAnnotation(new TLinNumericPropertyRange(metadataProperty.getMin(), metadataProperty.getMax()));
      }
    });
    com.luciad.internal.format.tiled3d.pointcloudstore.PointCloudModel storeModel = new com.luciad.internal.format.tiled3d.pointcloudstore.PointCloudModel(dataType.getDataModel(), dataType, aSource, store.getStoreInfo().getName());
    // The model always uses a geocentric reference and keeps the store for loading tiles.
    PointCloudModel model = new PointCloudModel(new TLcdGeocentricReference(), storeModel, store);
    model.addElement(rootTile, 2);
    return model;
  }
}
