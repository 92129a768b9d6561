/*
 * Describes a 3D Tiles 1.1 tileset model that carries only the names, a RefinementTest visibility
 * filter and no compression of either kind. ModelDescriptorBuilder returns it when no mesh or
 * point cloud model type was set and the type name is exactly "3D Tiles 1.1".
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.internal.format.tiled3d.ogc3dtiles.refinement.RefinementTest;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.format.tiled3d.tile.TileFormat;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.view.lightspeed.ILspView;

import java.util.function.BiFunction;

/**
 * Custom ModelDescriptor for 3D Tiles 1.1 tilesets.
 * <p>
 * This ModelDescriptor does not support a compression.
 */
class Tiles11ModelDescriptor extends TLcdModelDescriptor implements TileFormat {

  /**
   * Create a new instance.
   *
   * @param sourceName  The source name
   * @param typeName    The type name
   * @param displayName The display name
   */
  public Tiles11ModelDescriptor(String sourceName, String typeName, String displayName) {
    super(sourceName, typeName, displayName);
  }

  /**
   * Gets the visibility filter.
   *
   * @param metric The metric
   *
   * @return The visibility filter
   */
  @Override
  public BiFunction<TiledObject<?>, ILspView, Boolean> getVisibilityFilter(double metric) {
    // Uses the same refinement filter as the mesh and point cloud descriptors, created anew on
    // each call.
    return new RefinementTest(metric);
  }

  /**
   * Gets the used mesh compression.
   *
   * @return the mesh compression
   */
  @Override
  public CompressionType getMetadata() {
    // Both compression getters return NONE constants, so callers can compare the results without a
    // null check.
    return CompressionType.NONE;
  }

  /**
   * Gets the used point cloud compression.
   *
   * @return the point cloud compression
   */
  @Override
  public PointCloudCompressionType getBoundingVolume() {
    return PointCloudCompressionType.NONE;
  }
}
