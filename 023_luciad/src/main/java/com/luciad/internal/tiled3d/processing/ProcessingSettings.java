/*
 * Carries the options of one processing run, copied from a ProcessingSettingsBuilder when the
 * settings are created, so later builder changes do not affect them. Every option is final except
 * the structural metadata flag, which starts false and can be switched on only when the tileset
 * version is V1_1.
 */
package com.luciad.internal.tiled3d.processing;

import com.luciad.format.tiled3d.ogc3dtiles.MeshCompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.TilesetVersion;
import com.luciad.tiled3d.processor.SimplificationMethod;

import java.nio.file.Path;

public final class ProcessingSettings {

  private final float simplificationRatio;
  private final boolean compressTextures;
  private final boolean mergeTiles;
  private final MeshCompressionType meshCompressionType;
  private final SimplificationMethod simplificationMethod;
  private final boolean optimizeMeshes;
  private final int maxVerticesPerTile;
  private final int maxTrianglesPerTile;
  private final boolean flipYAxis;
  private final TilesetVersion tilesetVersion;
  private final Path cacheDirectory;
  /**
   * Only mutable field; it is not taken from the builder and is set after construction, before the
   * pipeline runs.
   */
  private boolean structuralMetadataEnabled;

  /**
   * Package-private, so settings are made from within this package, as the builder's build method
   * does; it reads the builder's fields directly.
   */
  ProcessingSettings(ProcessingSettingsBuilder builder) {
    simplificationRatio = builder.simplificationRatio;
    compressTextures = builder.compressTextures;
    mergeTiles = builder.mergeTiles;
    meshCompressionType = builder.meshCompressionType;
    simplificationMethod = builder.simplificationMethod;
    optimizeMeshes = builder.optimizeMeshes;
    maxVerticesPerTile = builder.maxVerticesPerTile;
    maxTrianglesPerTile = builder.maxTrianglesPerTile;
    flipYAxis = builder.flipYAxis;
    tilesetVersion = builder.tilesetVersion;
    cacheDirectory = builder.cacheDirectory;
    structuralMetadataEnabled = false;
  }

  public float getSimplificationRatio() {
    return simplificationRatio;
  }

  public boolean getCompressTextures() {
    return compressTextures;
  }

  public boolean getMergeTiles() {
    return mergeTiles;
  }

  public MeshCompressionType getMeshCompressionType() {
    return meshCompressionType;
  }

  public SimplificationMethod getSimplificationMethod() {
    return simplificationMethod;
  }

  public boolean getOptimizeMeshes() {
    return optimizeMeshes;
  }

  public int getMaxVerticesPerTile() {
    return maxVerticesPerTile;
  }

  public int getMaxTrianglesPerTile() {
    return maxTrianglesPerTile;
  }

  public boolean getFlipYAxis() {
    return flipYAxis;
  }

  public TilesetVersion getTilesetVersion() {
    return tilesetVersion;
  }

  /**
   * Only enabling is checked: with version V1_0, passing true throws IllegalArgumentException and
   * keeps the old value, while passing false is always accepted.
   */
  public void setStructuralMetadataEnabled(boolean enabled) {
    if (enabled && !supportsStructuralMetadata()) {
      throw new IllegalArgumentException("Structural metadata is requested, but the selected tileset version does not support that.");
    }
    structuralMetadataEnabled = enabled;
  }

  public boolean getStructuralMetadataEnabled() {
    return structuralMetadataEnabled;
  }

  /**
   * True only for V1_1, so V1_0 and any other version report no support.
   */
  private boolean supportsStructuralMetadata() {
    return tilesetVersion == TilesetVersion.V1_1;
  }

  public Path getCacheDirectory() {
    return cacheDirectory;
  }

  /**
   * Creates a new ProcessingSettingsBuilder.
   *
   * @return a new ProcessingSettingsBuilder
   */
  public static ProcessingSettingsBuilder createSettingsBuilder() {
    // Each call gives a fresh builder holding the defaults, for example ratio 0.7 and version
    // V1_0.
    return new ProcessingSettingsBuilder();
  }
}
