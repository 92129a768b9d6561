package com.luciad.internal.earth.bounds;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.earth.tile.data.TerrainVertexArray;
import com.luciad.earth.elevation.ElevationProviderTile;
import com.luciad.earth.imagetile.ImageModel;
import com.luciad.internal.earth.elevation.ElevationTileSet3;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;

import java.awt.image.BufferedImage;

public class TerrainBuilder {
  private boolean textureOptional;
  private boolean geometryOptional;

  /**
   * Builds a new TerrainDescriptor that contains the texture, elevation and geometry tile sets
   * found in the given source, or generated where they are missing.
   *
   * @param source the source tileset from which to build the terrain layer
   * @param reference the reference to use for the generated tile sets
   * @return a new TerrainDescriptor
   * @throws IllegalArgumentException if the given TileSet doesn't have or can't contain the texture, geometry, or elevation data to create a terrain layer
   */
  public TerrainDescriptor build(TileSet source, ILcdModelReference reference) {
    // The flags record which parts were found and which were generated, and are passed to the
    // descriptor.
    boolean textureGenerated = false;
    boolean geometryGenerated = false;
    boolean elevationGenerated = false;
    boolean elevationSourceOnly = false;
    boolean geometryFromElevation = false;
    TileSet elevationTileSet = getElevationSource(source);
    FeatureCoverage elevationCoverage = elevationTileSet != null ? findElevationCoverage(elevationTileSet) : null;
    TileSet geometryTileSet = getGeometrySource(source);
    FeatureCoverage geometryCoverage = geometryTileSet != null ? findGeometryCoverage(geometryTileSet) : null;
    TileSet textureTileSet = getTextureSource(source);
    FeatureCoverage textureCoverage = textureTileSet != null ? findTextureCoverage(textureTileSet) : null;
    // Geometry or elevation is required unless geometry is optional.
    if (geometryCoverage == null && elevationCoverage == null && !isGeometryOptional()) {
      throw new IllegalArgumentException("Can't find a usable terrain geometry or elevation coverage");
    }
    // A texture is required unless it is optional.
    if (textureCoverage == null && !isTextureOptional()) {
      throw new IllegalArgumentException("Can't find a usable terrain texture coverage");
    }
    // Even when both are optional, at least one coverage must exist. Otherwise there is nothing to
    // base the terrain on.
    if (geometryCoverage == null && elevationCoverage == null && textureCoverage == null) {
      throw new IllegalArgumentException("Can't find usable terrain geometry, elevation or texture coverage, at least one must be present");
    }
    if (geometryCoverage == null) {
      if (elevationCoverage == null) {
        // With neither geometry nor elevation, one flat tile set is generated that serves both
        // roles. It copies the source's level count and its level-0 tile grid so the pyramid lines
        // up. The reference must be a GeoReference.
        geometryTileSet = new ElevationProviderTile(source.getBounds(), new ZeroElevationSource(this), source.getLevelCount(),
                                                    source.getTileRowCount(0), source.getTileColumnCount(0), 17, 128, (ILcdGeoReference) reference);
        geometryCoverage = findGeometryCoverage(geometryTileSet);
        // Geometry and elevation share this single generated tile set.
        elevationTileSet = geometryTileSet;
        elevationCoverage = findElevationCoverage(elevationTileSet);
        elevationGenerated = true;
        geometryGenerated = true;
      } else {
        // The geometry tile set stays as returned by getGeometrySource, and the geometry coverage
        // stays null.
        elevationSourceOnly = true;
      }
    } else if (elevationCoverage == null) {
      // Elevation is derived from the geometry coverage here. The flag is named as it stands.
      geometryFromElevation = true;
      ElevationTileSet3 ets = new ElevationTileSet3(geometryTileSet, geometryCoverage, (ILcdGeoReference) reference);
      elevationTileSet = ets;
      elevationCoverage = ets.getElevationTileSet();
    }
    if (textureCoverage == null) {
      // A generated texture uses the source's level count and level-0 tile grid, and the reference
      // cast.
      textureTileSet = new ImageModel(source.getBounds(), source.getLevelCount(), source.getTileRowCount(0), source.getTileColumnCount(0), 128,
                                      (ILcdGeoReference) reference);
      textureCoverage = findTextureCoverage(textureTileSet);
      textureGenerated = true;
    }
    return new TerrainDescriptor(textureTileSet, textureCoverage, elevationTileSet, elevationCoverage, geometryTileSet, geometryCoverage, textureGenerated,
                                 geometryGenerated, elevationGenerated, elevationSourceOnly, geometryFromElevation, reference);
  }

  /**
   * Indicates whether geometry may be absent for a terrain. If set to {@code true} and neither geometry nor elevation is found,
   * a default zero elevation source will be used to create geometry. If set to {@code false}, {@link #build build} then throws an
   * {@code IllegalArgumentException}.
   * <p/>
   * Default value: <code>false</code>.
   *
   * @return whether geometry may be absent for a terrain
   */
  public boolean isGeometryOptional() {
    return geometryOptional;
  }

  /**
   * Indicates whether geometry may be absent for a terrain. If set to {@code true} and neither geometry nor elevation is found,
   * a default zero elevation source will be used to create geometry. If set to {@code false}, {@link #build build} then throws an
   * {@code IllegalArgumentException}.
   * <p/>
   * Default value: <code>false</code>.
   *
   * @param geometryOptional whether geometry may be absent for a terrain
   */
  public void setGeometryOptional(boolean geometryOptional) {
    this.geometryOptional = geometryOptional;
  }

  /**
   * Indicates whether a texture may be absent for a terrain. If set to {@code true} and no texture is found, a default image
   * source will be used to create a texture. If set to {@code false}, {@link #build build} then throws an
   * {@code IllegalArgumentException}.
   * <p/>
   * Default value: <code>false</code>.
   *
   * @return whether a texture may be absent for a terrain.
   */

  public boolean isTextureOptional() {
    return textureOptional;
  }

  /**
   * Indicates whether a texture may be absent for a terrain. If set to {@code true} and no texture is found, a default image
   * source will be used to create a texture. If set to {@code false}, {@link #build build} then throws an
   * {@code IllegalArgumentException}.
   * <p/>
   * Default value: <code>false</code>.
   *
   * @param textureOptional whether a texture may be absent for a terrain
   */
  public void setTextureOptional(boolean textureOptional) {
    this.textureOptional = textureOptional;
  }

  /**
   * Subclasses can override this method to specify a custom texture {@code TileSet} .
   * By default, it simply returns {@code theSource}
   *
   * @param theSource the source tileset from which to build the terrain layer
   * @return the texture tileset
   */
  protected TileSet getTextureSource(TileSet theSource) {
    return theSource;
  }

  /**
   * Subclasses can override this method to specify a custom geometry {@code TileSet} .
   * By default, it simply returns {@code theSource}
   *
   * @param theSource the source tileset from which to build the terrain layer
   * @return the geometry tileset
   */
  protected TileSet getGeometrySource(TileSet theSource) {
    // The default hook returns the source unchanged. An override may return null, which counts as
    // no geometry coverage.
    return theSource;
  }

  /**
   * Subclasses can override this method to specify a custom elevation {@code TileSet} .
   * By default, it simply returns {@code theSource}
   *
   * @param theSource the source tileset from which to build the terrain layer
   * @return the elevation tileset
   */
  protected TileSet getElevationSource(TileSet theSource) {
    return theSource;
  }

  /**
   * Tries to find a valid geometry {@code TileSetCoverage}.
   * Override {@link #isGeometryCoverage(TileSet, TileSetCoverage) isGeometryCoverage} to determine, whether the {@code TileSetCoverage} is valid.
   *
   * @param tileSet the {@code TileSet} to search for a valid geometry {@code TileSetCoverage}
   * @return a valid geometry {@code TileSetCoverage} if found, {@code null} otherwise
   */
  protected FeatureCoverage findGeometryCoverage(TileSet tileSet) {
    // The first matching coverage wins.
    for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
      TileSetCoverage coverage = tileSet.getTileSetCoverage(i);
      if (isGeometryCoverage(tileSet, coverage)) {
        // The cast holds only while isGeometryCoverage accepts FeatureCoverage instances alone.
        // Overrides must keep that rule.
        return (FeatureCoverage) coverage;
      }
    }
    return null;
  }

  /**
   * Tries to find a valid texture {@code TileSetCoverage}.
   * Override {@link #isTextureCoverage(TileSet, TileSetCoverage) isTextureCoverage} to determine, whether the {@code TileSetCoverage} is valid.
   *
   * @param tileSet the {@code TileSet} to search for a valid texture {@code TileSetCoverage}
   * @return a valid texture {@code TileSetCoverage} if found, {@code null} otherwise
   */
  protected FeatureCoverage findTextureCoverage(TileSet tileSet) {
    // A coverage named "image", in any case, is preferred over the other matches. Otherwise the
    // first match is kept. For "ortho" then "Image", the result is "Image".
    FeatureCoverage coverage = null;
    for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
      TileSetCoverage tileSetCoverage = tileSet.getTileSetCoverage(i);
      if (isTextureCoverage(tileSet, tileSetCoverage)) {
        if (coverage == null) {
          coverage = (FeatureCoverage) tileSetCoverage;
        } else if (!coverage.getName().equalsIgnoreCase("image")) {
          if (tileSetCoverage.getName().equalsIgnoreCase("image")) {
            coverage = (FeatureCoverage) tileSetCoverage;
          }
        }
      }
    }
    return coverage;
  }

  /**
   * Tries to find a valid elevation {@code TileSetCoverage}.
   * Override {@link #isElevationCoverage(TileSet, TileSetCoverage) isElevationCoverage} to determine, whether the {@code TileSetCoverage} is valid.
   *
   * @param tileSet the {@code TileSet} to search for a valid elevation {@code TileSetCoverage}
   * @return a valid elevation {@code TileSetCoverage} if found, {@code null} otherwise
   */
  protected FeatureCoverage findElevationCoverage(TileSet tileSet) {
    // A coverage named "elevation", in any case, is preferred over the other matches. Otherwise
    // the first match is kept.
    FeatureCoverage coverage = null;
    for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
      TileSetCoverage tileSetCoverage = tileSet.getTileSetCoverage(i);
      if (isElevationCoverage(tileSet, tileSetCoverage)) {
        if (coverage == null) {
          coverage = (FeatureCoverage) tileSetCoverage;
        } else if (!coverage.getName().equalsIgnoreCase("elevation")) {
          if (tileSetCoverage.getName().equalsIgnoreCase("elevation")) {
            coverage = (FeatureCoverage) tileSetCoverage;
          }
        }
      }
    }
    return coverage;
  }

  /**
   * Returns {@code true} when the given {@code TileSetCoverage} is a valid geometry {@code TileSetCoverage}
   * in the given {@code TileSet}.
   *
   * @param tileSet the {@code TileSet} to which the {@code TileSetCoverage} belongs
   * @param coverage the {@code TileSetCoverage}
   * @return {@code true} when coverage is a valid geometry {@code TileSetCoverage}
   */
  protected boolean isGeometryCoverage(TileSet tileSet, TileSetCoverage coverage) {
    // A null tile set skips the format check, so only the type is tested.
    return coverage != null &&
           coverage instanceof FeatureCoverage &&
           coverage.getCoverageType() == CoverageType.GEOMETRY &&
           (tileSet == null || tileSet.isFormatSupported(coverage, new TileDescriptor(TerrainVertexArray.class)));
  }

  /**
   * Returns {@code true} when the given {@code TileSetCoverage} is a valid texture {@code TileSetCoverage}
   * in the given {@code TileSet}.
   *
   * @param tileSet the {@code TileSet} to which the {@code TileSetCoverage} belongs
   * @param coverage the {@code TileSetCoverage}
   * @return {@code true} when coverage is a valid texture {@code TileSetCoverage}
   */
  protected boolean isTextureCoverage(TileSet tileSet, TileSetCoverage coverage) {
    // The texture must be deliverable as a BufferedImage.
    return coverage != null &&
           coverage instanceof FeatureCoverage &&
           coverage.getCoverageType() == CoverageType.IMAGE &&
           (tileSet == null || tileSet.isFormatSupported(coverage, new TileDescriptor(BufferedImage.class)));
  }

  /**
   * Returns {@code true} when the given {@code TileSetCoverage} is a valid elevation {@code TileSetCoverage}
   * in the given {@code TileSet}.
   *
   * @param tileSet the {@code TileSet} to which the {@code TileSetCoverage} belongs
   * @param coverage the {@code TileSetCoverage}
   * @return {@code true} when coverage is a valid elevation {@code TileSetCoverage}
   */
  protected boolean isElevationCoverage(TileSet tileSet, TileSetCoverage coverage) {
    // The elevation must be deliverable as a SingleParameterGrid.
    return coverage != null &&
           coverage instanceof FeatureCoverage &&
           coverage.getCoverageType() == CoverageType.ELEVATION &&
           (tileSet == null || tileSet.isFormatSupported(coverage, new TileDescriptor(SingleParameterGrid.class)));
  }
}
