/*
 * Describes a mesh tileset model and hands out what the tile format needs: a refinement-based
 * visibility filter, a metric taken from each tile's geometric error, the FeatureIdSource that
 * loads the meshes, and the compression settings. ModelDescriptorBuilder creates it for the MESH
 * model type, and both values stay fixed for the descriptor's lifetime. getMetadata reports the
 * mesh compression given at construction, while getBoundingVolume reports
 * PointCloudCompressionType.NONE in every case.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.internal.format.tiled3d.ogc3dtiles.refinement.RefinementTest;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.format.tiled3d.tile.TileFormatWithMetrics;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.view.lightspeed.ILspView;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Custom ModelDescriptor for mesh tilesets.
 * It supports a mesh compression.
 *
 * @param <T> The mesh type
 * @param <P> The type of the values in the property table
 */
class MeshModelDescriptor<T extends ILcd3DMesh, P> extends TLcdModelDescriptor implements TileFormatWithMetrics {

  /**
   * Stored as passed in by the builder, without a null check, and returned unchanged by
   * createLoader.
   */
  private final FeatureIdSource<T, P> featureInfoProvider;

  // Never null - use NONE to indicate the absence of compression
  private final CompressionType meshCompression;

  /**
   * Create a new instance.
   *
   * @param sourceName          The source name
   * @param typeName            The type name
   * @param displayName         The display name
   * @param featureInfoProvider The feature info provider
   */
  MeshModelDescriptor(String sourceName, String typeName, String displayName, FeatureIdSource<T, P> featureInfoProvider, CompressionType meshCompression) {
    super(sourceName, typeName, displayName);
    this.featureInfoProvider = featureInfoProvider;
    // A null compression fails here with a NullPointerException, so getMetadata never returns
    // null.
    this.meshCompression = Objects.requireNonNull(meshCompression);
  }

  @Override
  public BiFunction<TiledObject<?>, ILspView, Boolean> getVisibilityFilter(double metric) {
    // A new RefinementTest is created on each call, parameterised with the given metric.
    return new RefinementTest(metric);
  }

  @Override
  public Function<TiledObject<ILcd3DMesh>, Double> getMetric() {
    // A null tile gets the fixed value 1E07 in place of a geometric error; any other tile yields
    // its own geometric error unchanged.
    return tile -> tile == null ? 1E07 : tile.getGeometricError();
  }

  /**
   * Gets the FeatureIdSource used to load this mesh.
   *
   * @return The FeatureIdSource used to load this mesh.
   */
  @Override
  public FeatureIdSource<T, P> createLoader() {
    return featureInfoProvider;
  }

  /**
   * Gets the used mesh compression.
   *
   * @return The mesh compression
   */
  @Override
  public CompressionType getMetadata() {
    return meshCompression;
  }

  /**
   * Gets the used point cloud compression, which is always NONE for meshes.
   *
   * @return The point cloud compression
   */
  @Override
  public PointCloudCompressionType getBoundingVolume() {
    return PointCloudCompressionType.NONE;
  }
}
