/*
 * Presents point cloud models, recognised by the descriptor type name LuciadPC, to the shared 3D
 * Tiles encoder base as tiles of PNTS files. The model's first element is taken as the root tile,
 * and its children are the tiles to write. Each file is named from the tile's octree cell key, and
 * the tileset extras list the value range of each store property. Direct content writing and link
 * writing are refused with UnsupportedOperationException, link payloads are skipped, and
 * setVersion always throws. Static helpers clear an earlier export from a directory and open a
 * read-only tile store from a cache name.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.Ogc3DTilesVersion;
import com.luciad.internal.format.tiled3d.pointcloud.PointCloudMetadata;
import com.luciad.internal.format.tiled3d.pointcloud.PointCloudTile;
import com.luciad.internal.format.tiled3d.pointcloud.TLinOctreeUtil;
import com.luciad.internal.format.tiled3d.pointcloudstore.PointCloudTileStore;
import com.luciad.internal.io.FileUtils;
import com.luciad.io.IoUtils;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Encoder for point clouds to OGC 3D Tiles.
 */
@LcdService(priority = 20000, service = ILin3DTileToOGC3DTilesEncoder.class)
public class TLinLPCToOGC3DTilesEncoder extends ALin3DTileToOGC3DTilesEncoder<byte[], PointCloudTile<byte[]>> {
  private static final Logger logger = LoggerFactory.getLogger(TLinLPCToOGC3DTilesEncoder.class);
  private static final String pntsExtension = ".pnts";
  public static final String pointCloudTypeName = "LuciadPC";

  /**
   * Compression and option are stored in these fields of this class rather than passed to the base
   * class setters.
   */
  public CompressionType compression = CompressionType.NONE;
  public ContentFormat option = ContentFormat.NONE;

  public TLinLPCToOGC3DTilesEncoder() {
    super(pntsExtension);
  }

  public TLinLPCToOGC3DTilesEncoder(OutputStreamFactory aOutputStreamFactory) {
    super(aOutputStreamFactory, pntsExtension);
  }

  @Override
  public boolean canEncode(ILcdModel aModel) {
    // A null model is rejected. Otherwise the descriptor's type name must equal pointCloudTypeName
    // exactly.
    return aModel != null && aModel.getModelDescriptor().getTypeName().equals(pointCloudTypeName);
  }

  @Override
  public void setCompression(CompressionType aCompressionType) {
    this.compression = aCompressionType;
  }

  @Override
  public void setOption(ContentFormat aOption) {
    this.option = aOption;
  }

  @Override
  public void setVersion(Ogc3DTilesVersion aVersion) {
    // Because this throws, the composite encoder records a failure and moves on to the next member
    // whenever it has a version to apply.
    throw new UnsupportedOperationException("Not yet implemented");
  }

  /**
   * Accepts a priority and ignores it.
   */
  public void setPriority(Integer aPriority) {
  }

  protected Integer getPointCount(ILcdModel aModel) {
    // Reads the count from the store info of the model's first element and narrows it to int.
    return (int) getPointCloud(aModel).getPointCount();
  }

  private PointCloudMetadata getPointCloud(ILcdModel aModel) {
    return ((PointCloudTile) aModel.elements().nextElement()).getStore().getStoreInfo();
  }

  /**
   * Removes all files that were previously exported to the same destination.
   *
   * @param aOutputPath the output directory
   *
   * @throws IOException if the files could not be deleted
   */
  public static void cleanOutput(Path aOutputPath) throws IOException {
    // Acts only when a tileset file or its lock file is present; it then removes both files and
    // the Data subdirectory, so a directory without them is left untouched.
    if (Files.exists(aOutputPath.resolve("tileset.json")) || Files.exists(aOutputPath.resolve("tileset.json_lcd_lck"))) {
      logger.info("Removing " + aOutputPath);
      Files.deleteIfExists(aOutputPath.resolve("tileset.json"));
      Files.deleteIfExists(aOutputPath.resolve("tileset.json_lcd_lck"));
      FileUtils.deepDelete(aOutputPath.resolve("Data"));
    }
  }

  @Override
  protected Function<PointCloudTile<byte[]>, Double> createGeometricErrorFunction(ILcdModel aModel) {
    // A null tile gets 50000.0; any other tile reports its own geometric error.
    return d -> d == null ? 50000.0 : d.getGeometricError();
  }

  @Override
  protected List<PointCloudTile<byte[]>> collectTiles(ILcdModel aModel) {
    // Only the root's children are returned, not the root element itself.
    return ((PointCloudTile) aModel.elements().nextElement()).getChildren();
  }

  @Override
  protected void writeExtras(List aChildren, StringBuilder aBuilder) {
    // With no children nothing is appended. Otherwise the method appends the quoted key properties
    // and an object holding, for each property, its quoted name with a minimum and a maximum. The
    // closing brace is followed by a comma, so the caller must write another member after it.
    if (!aChildren.isEmpty()) {
      aBuilder.append(quote("properties")).append(": {");
      PointCloudTile<byte[]> child = (PointCloudTile<byte[]>) aChildren.get(0);
      // Ranges are read from the first child's store only.
      Map<String, ILcdInterval> min = child.getStore().getStoreInfo().getProperties();
      // A one-element array so the lambda can advance the counter. With two properties, exactly
      // one comma is written, between the two entries, and none after the last.
      final int[] i = {0};
      min.forEach((s, k) -> {
        aBuilder.append(quote(s)).append(": {");
        aBuilder.append(quote("minimum")).append(": ").append(k.getMin()).append(",");
        aBuilder.append(quote("maximum")).append(": ").append(k.getMax());
        aBuilder.append("}");
        if (i[0] != min.size() - 1) {
          aBuilder.append(",");
        }
        i[0]++;
      });
      aBuilder.append("},");
    }
  }

  protected boolean isExternal(PointCloudTile<byte[]> aTile) {
    // No point cloud tile is written as an external tileset.
    return false;
  }

  @Override
  protected void writeContent(PointCloudTile<byte[]> aTile, OutputStream aOutputStream, ILcdModel aModel) {
    // Calling this always throws, so no content is written through this method.
    throw new UnsupportedOperationException("Decompressed PNTS is not efficient to serve");
  }

  @Override
  protected String nextFileName(PointCloudTile<byte[]> aTile, AtomicInteger aIndex) {
    // aIndex is unused: the name depends only on the tile's cell coordinate, followed by .pnts.
    return TLinOctreeUtil.formatCellKey(aTile.getCoordinate()) + pntsExtension;
  }

  @Override
  protected void writeLinkedPayload(ILcdModel aModel, String aPntsPath, Path aOutputPath, PointCloudTile<byte[]> aTile, String aFileName) {
    // No link files are written for point cloud tiles.
  }

  @Override
  protected void writeLinkContent(PointCloudTile<byte[]> aTile, String aBaseDirectoryPath, OutputStream aOutputStream, ILcdModel aModel) {
    throw new UnsupportedOperationException("Creating link files is not efficient");
  }

  /**
   * A function that returns a tile store from the given source name. Uses a specific type name to read out content.
   *
   * @param aSourceName the source name of cache.
   *
   * @return A valid TileStore, or null if the cache could not be opened.
   */
  public static TileStreamProvider createCache(String aSourceName) {
    try {
      String prefix = IoUtils.toCachePrefix(aSourceName);
      // The store name is the cache prefix followed by pointCloudTypeName, and the second argument
      // is 10 * 1024 * 1024 = 10,485,760. An IOException yields null, so callers must check the
      // result.
      return new PointCloudInputProvider(PointCloudTileStore.openReadOnly(prefix + pointCloudTypeName, 10 * 1024 * 1024));
    } catch (IOException e) {
      return null;
    }
  }
}
