package com.luciad.internal.earth.bounds;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.elevation.CombinedTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;

/**
 * A terrain descriptor.
 * It contains the texture, elevation and geometry {@code TileSet} of the original {@code TileSet} or generated {@code TileSets}.
 * <p/>
 */
public class TerrainDescriptor {
  private final TileSet textureSource;
  private final FeatureCoverage textureCoverage;
  private final TileSet elevationSource;
  private final FeatureCoverage elevationCoverage;
  private final TileSet geometrySource;
  private final FeatureCoverage geometryCoverage;
  private final boolean textureGenerated;
  private final boolean geometryGenerated;
  private final boolean elevationGenerated;
  private final boolean elevationSourceOnly;
  private final boolean geometryFromElevation;
  private final ILcdModelReference reference;

  /**
   * Only built by TerrainBuilder within this package. The geometry coverage is null when
   * elevationSourceOnly is set.
   */
  TerrainDescriptor(TileSet textureSource, FeatureCoverage textureCoverage, TileSet elevationSource, FeatureCoverage elevationCoverage, TileSet geometrySource, FeatureCoverage geometryCoverage, boolean textureGenerated,
                    boolean geometryGenerated, boolean elevationGenerated, boolean elevationSourceOnly, boolean geometryFromElevation,
                    ILcdModelReference theModelReference) {
    this.textureSource = textureSource;
    this.textureCoverage = textureCoverage;
    this.elevationSource = elevationSource;
    this.elevationCoverage = elevationCoverage;
    this.geometrySource = geometrySource;
    this.geometryCoverage = geometryCoverage;
    this.textureGenerated = textureGenerated;
    this.geometryGenerated = geometryGenerated;
    this.elevationGenerated = elevationGenerated;
    this.elevationSourceOnly = elevationSourceOnly;
    this.geometryFromElevation = geometryFromElevation;
    this.reference = theModelReference;
  }

  /**
   * Creates a terrain tile set that combines the geometry, elevation and texture sources of this descriptor.
   * If any of these sources was generated, the result is made non-synchronous.
   *
   * @return a new terrain layer
   */
  public CombinedTileSet createTerrainLayer() {
    // A new combined tile set is created on every call. The reference must be a GeoReference.
    CombinedTileSet terrainLayer = new CombinedTileSet(getGeometrySource(), getGeometryCoverage(), getElevationSource(), getElevationCoverage(), getTextureSource(), getTextureCoverage(), (ILcdGeoReference) reference);
    // Generated parts make the combined layer non-synchronous.
    if (isGeometryGenerated() || isElevationGenerated() || isTextureGenerated()) {
      terrainLayer.setSynchronous(false);
    }
    return terrainLayer;
  }


  /**
   * Returns the texture source {@code TileSet}.
   *
   * @return the texture source {@code TileSet}
   */
  public TileSet getTextureSource() {
    return textureSource;
  }

  /**
   * Returns the texture coverage.
   *
   * @return the texture coverage
   */
  public FeatureCoverage getTextureCoverage() {
    return textureCoverage;
  }

  /**
   * Returns the geometry source {@code TileSet}.
   *
   * @return the geometry source {@code TileSet}
   */
  public TileSet getGeometrySource() {
    return geometrySource;
  }

  /**
   * Returns the geometry coverage.
   *
   * @return the geometry coverage
   */
  public FeatureCoverage getGeometryCoverage() {
    return geometryCoverage;
  }

  /**
   * Returns the elevation source {@code TileSet}.
   *
   * @return the elevation source {@code TileSet}
   */
  public TileSet getElevationSource() {
    return elevationSource;
  }

  /**
   * Returns the elevation coverage.
   *
   * @return the elevation coverage
   */
  public FeatureCoverage getElevationCoverage() {
    return elevationCoverage;
  }

  /**
   * Indicates whether the texture {@code TileSet} was generated.
   *
   * @return whether the texture {@code TileSet} was generated
   */
  public boolean isTextureGenerated() {
    return textureGenerated;
  }

  /**
   * Indicates whether the geometry {@code TileSet} was generated.
   *
   * @return whether the geometry {@code TileSet} was generated
   */
  public boolean isGeometryGenerated() {
    // Always equal to isElevationGenerated: both are set together, and then geometry and elevation
    // share one tile set.
    return geometryGenerated;
  }

  /**
   * Indicates whether the elevation {@code TileSet} was generated.
   *
   * @return whether the elevation {@code TileSet} was generated
   */
  public boolean isElevationGenerated() {
    return elevationGenerated;
  }

  /**
   * Indicates whether an elevation coverage was found, but no geometry coverage.
   *
   * @return whether there is an elevation source, but not a geometry source
   */
  public boolean isElevationSourceOnly() {
    // When true, the geometry coverage is null and the geometry source is whatever
    // getGeometrySource returned.
    return elevationSourceOnly;
  }

  /**
   * In case there was no elevation coverage, but there was a geometry coverage,
   * indicates whether an elevation source was created, using the given geometry {@code TileSet}.
   *
   * @return whether the elevation source was created using the given geometry source
   */
  public boolean isGeometryFromElevation() {
    // When true, the elevation source was built from the geometry coverage rather than found in
    // the source.
    return geometryFromElevation;
  }
}
