package com.luciad.internal.tiled3d.processing;

import com.luciad.format.tiled3d.ogc3dtiles.MeshCompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.TilesetVersion;
import com.luciad.tiled3d.processor.SimplificationMethod;
import com.luciad.tiled3d.processor.TilesProcessorBuilder;

import java.nio.file.Path;

/**
 * Builder for {@link ProcessingSettings}.
 */
public final class ProcessingSettingsBuilder {

  /**
   * Package-private so that ProcessingSettings reads the fields directly. Defaults: ratio 0.7, no
   * mesh compression, quadric edge collapse, meshes optimized, version V1_0, and the
   * vertex/triangle limits and cache directory from TilesProcessorBuilder.
   */
  float simplificationRatio = 0.7f;
  boolean compressTextures = false;
  boolean mergeTiles = false;
  MeshCompressionType meshCompressionType = MeshCompressionType.NONE;
  SimplificationMethod simplificationMethod = SimplificationMethod.QUADRIC_EDGE_COLLAPSE;
  boolean optimizeMeshes = true;
  int maxVerticesPerTile = TilesProcessorBuilder.DEFAULT_MAX_VERTICES_PER_TILE;
  int maxTrianglesPerTile = TilesProcessorBuilder.DEFAULT_MAX_TRIANGLES_PER_TILE;
  boolean flipYAxis = false;
  TilesetVersion tilesetVersion = TilesetVersion.V1_0;
  Path cacheDirectory = TilesProcessorBuilder.DEFAULT_CACHE_DIRECTORY;

  /**
   * Creates the processing settings from the current state of this builder.
   *
   * @return new ProcessingSettings
   */
  public ProcessingSettings build() {
    return new ProcessingSettings(this);
  }

  /**
   * Sets the simplification ratio, between 0 and 1, to be used during tiling. Other values are clamped.
   *
   * @param simplificationRatio The simplification ratio.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setSimplificationRatio(float simplificationRatio) {
    // Math.max(int, float) yields a float, so the cast does not change the value. Examples: 1.5
    // gives 1.0, -0.3 gives 0.0, 0.4 stays 0.4.
    this.simplificationRatio = (float) Math.max(0, Math.min(1, simplificationRatio));
    return this;
  }

  /**
   * Sets whether to compress textures or not.
   *
   * @param compressTextures Whether to compress textures.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setCompressTextures(boolean compressTextures) {
    this.compressTextures = compressTextures;
    return this;
  }

  /**
   * Sets whether the tiler should merge the tiles.
   *
   * @param mergeTiles True to merge the tiles, false otherwise. Default is false.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setMergeTiles(boolean mergeTiles) {
    this.mergeTiles = mergeTiles;
    return this;
  }

  /**
   * Sets the mesh compression type to be used during tiling
   *
   * @param meshCompressionType The mesh compression type.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setMeshCompressionType(MeshCompressionType meshCompressionType) {
    // No null check here; TilesProcessorBuilder performs it before calling.
    this.meshCompressionType = meshCompressionType;
    return this;
  }

  /**
   * Sets the simplification method to use. Defaults to {@link SimplificationMethod#QUADRIC_EDGE_COLLAPSE}.
   *
   * @param simplificationMethod The simplification method to use.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setSimplificationMethod(SimplificationMethod simplificationMethod) {
    this.simplificationMethod = simplificationMethod;
    return this;
  }

  /**
   * Sets whether the tiler should simplify the triangle mesh.
   *
   * @param optimizeMeshes True to simplify the triangle mesh, false otherwise. Default is true.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setOptimizeMeshes(boolean optimizeMeshes) {
    this.optimizeMeshes = optimizeMeshes;
    return this;
  }

  /**
   * Sets the maximum vertices per tile for the processor.
   * <p>
   * This parameter defaults to {@link TilesProcessorBuilder#DEFAULT_MAX_VERTICES_PER_TILE } .
   *
   * @param maxVerticesPerTile The maximum vertices per tile.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setMaxVerticesPerTile(int maxVerticesPerTile) {
    // No range check: zero or negative values are stored as given. The same applies to the
    // triangle limit.
    this.maxVerticesPerTile = maxVerticesPerTile;
    return this;
  }

  /**
   * Sets the maximum triangles per tile for the processing.
   * <p>
   * This parameter defaults to {@link TilesProcessorBuilder#DEFAULT_MAX_TRIANGLES_PER_TILE} .
   *
   * @param maxTrianglesPerTile The maximum triangles per tile.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setMaxTrianglesPerTile(int maxTrianglesPerTile) {
    this.maxTrianglesPerTile = maxTrianglesPerTile;
    return this;
  }

  /**
   * Sets whether to flip the y axis to change between up and down axes. Default is false.
   *
   * @param flipYAxis whether to flip the Y axis, to change between up and down axes.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setFlipYAxis(boolean flipYAxis) {
    this.flipYAxis = flipYAxis;
    return this;
  }

  /**
   * Sets the version of 3D Tiles in which you are interested.
   *
   * @param tilesetVersion The tileset version.
   * @return This ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setTilesetVersion(TilesetVersion tilesetVersion) {
    // TilesetProcessor handles only V1_0 and V1_1 and throws IncompatibleClassChangeError for any
    // other value.
    this.tilesetVersion = tilesetVersion;
    return this;
  }

  /**
   * Sets the path to the cache directory for the tiler.
   * <p>
   * By default, this is <code>{temp-directory}/luciad/3dtilesprocessor/cache</code>.
   * </p>
   *
   * @param cacheDirectory The cache directory.
   * @return The ProcessingSettingsBuilder instance.
   */
  public ProcessingSettingsBuilder setCacheDirectory(Path cacheDirectory) {
    // Not null-checked here; a null path makes createContext throw when it resolves the run
    // subdirectory.
    this.cacheDirectory = cacheDirectory;
    return this;
  }
}
