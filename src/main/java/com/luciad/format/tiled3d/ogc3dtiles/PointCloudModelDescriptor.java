/*
 * Describes a point cloud tileset model on top of TileModel, which receives the names, data model,
 * data type and data type name; this class adds the tile format hooks. The visibility filter is a
 * RefinementTest for the given metric. getMetadata always reports CompressionType.NONE, and
 * getBoundingVolume reports the point cloud compression fixed at construction.
 * ModelDescriptorBuilder creates it for the POINTCLOUD model type.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TileModel;
import com.luciad.internal.format.tiled3d.ogc3dtiles.refinement.RefinementTest;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.format.tiled3d.tile.TileFormat;
import com.luciad.view.lightspeed.ILspView;

import java.util.Objects;
import java.util.function.BiFunction;

/**
 * Custom ModelDescriptor for point cloud tilesets.
 * It supports a point cloud compression.
 */
public class PointCloudModelDescriptor extends TileModel implements TileFormat {

  /**
   * Never null - use NONE for no compression.
   */
  private final PointCloudCompressionType pointCloudCompression;

  /**
   * Create a new instance.
   *
   * @param sourceName          The source name
   * @param typeName            The type name
   * @param displayName         The display name
   * @param dataType            The data type
   * @param dataTypeName        The data type name
   * @param pointCloudCompression The point cloud compression
   */
  PointCloudModelDescriptor(String sourceName, String typeName, String displayName, TLcdDataModel dataModel, TLcdDataType dataType, String dataTypeName, PointCloudCompressionType pointCloudCompression) {
    super(sourceName, typeName, displayName, dataModel, dataType, dataTypeName);
    // Fails with a NullPointerException on null, so getBoundingVolume never returns null; the
    // builder's NONE default normally keeps this from happening.
    this.pointCloudCompression = Objects.requireNonNull(pointCloudCompression);
  }

  @Override
  public BiFunction<TiledObject<?>, ILspView, Boolean> getVisibilityFilter(double metric) {
    // A new filter is created per call, the same refinement test that the mesh and 3D Tiles 1.1
    // descriptors use.
    return new RefinementTest(metric);
  }

  /**
   * Gets the used mesh compression.
   *
   * @return the mesh compression
   */
  @Override
  public CompressionType getMetadata() {
    return CompressionType.NONE;
  }

  /**
   * Gets the used point cloud compression.
   *
   * @return the point cloud compression
   */
  @Override
  public PointCloudCompressionType getBoundingVolume() {
    return pointCloudCompression;
  }
}
