/*
 * Builds the set of tile sets and coverages needed for textured terrain from one earth tile set,
 * picking a geometry, an elevation and a texture coverage and standing in generated tile sets
 * where one is absent. create calls the three overridable tile set getters, which by default all
 * return the input, then the three coverage finders, each of which relies on its matching
 * isXCoverage test. The two fallback flags, both false until set, decide whether missing parts
 * fail or are replaced. The result is an immutable TerrainTileSetContext, which can then produce a
 * TLcdEarthTexturedTerrainTileSet.
 */
package com.luciad.internal.earth.util;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthTerrainElevationTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthTexturedTerrainTileSet;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.earth.tileset.terrain.GeometryElevationTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

import java.awt.image.BufferedImage;

/**
 * Holds only the two fallback switches, so one instance can be reused for many create calls with
 * the same policy.
 */
public class TLinEarthTerrainTileSetFactory {

  private boolean allowFallbackToDefaultTexture;
  private boolean allowFallbackToDefaultGeometry;

  /**
   * The model reference must be an ILcdGeoReference whenever a fallback or derived tile set is
   * built, and always for createTexturedTerrainTileSet on the result, because it is cast without a
   * check.
   */
  public TerrainTileSetContext create(ILcdEarthTileSet aTileSet, ILcdModelReference aModelReference) {
    boolean isFallbackTexture = false;
    boolean isFallbackElevationAndGeometry = false;
    boolean isElevationBasedGeometry = false;
    boolean isGeometryBasedElevation = false;

    ILcdEarthTileSet elevationTileSet = getElevationTileSet(aTileSet);
    ILcdEarthRasterTileSetCoverage elevation = ((elevationTileSet != null) ? getElevationCoverage(elevationTileSet) : null);
    ILcdEarthTileSet geomTileSet = getGeometryTileSet(aTileSet);
    ILcdEarthRasterTileSetCoverage geom = ((geomTileSet != null) ? getGeometryCoverage(geomTileSet) : null);
    ILcdEarthTileSet texTileSet = getTextureTileSet(aTileSet);
    ILcdEarthRasterTileSetCoverage tex = ((texTileSet != null) ? getTextureCoverage(texTileSet) : null);

    // Checks run in this order: missing geometry and elevation fail unless geometry fallback is
    // on, a missing texture fails unless texture fallback is on, and all three missing fails even
    // with both fallbacks enabled.
    if (geom == null && elevation == null && !isAllowFallbackToDefaultGeometry()) {
      throw new IllegalArgumentException("Can't find a usable terrain geometry or elevation coverage");
    }
    if (tex == null && !isAllowFallbackToDefaultTexture()) {
      throw new IllegalArgumentException("Can't find a usable terrain texture coverage");
    }
    if (geom == null && elevation == null && tex == null) {
      throw new IllegalArgumentException("Can't find usable terrain geometry, elevation or texture coverage, at least one must be present");
    }

    if (geom == null) {
      // With neither geometry nor elevation present, a single generated tile set serves as both,
      // so geom and elevation come from the same object.
      if (elevation == null) {
        // Flat fallback terrain: the elevation provider always yields zero
        geomTileSet = new TLcdEarthTerrainElevationTileSet(aTileSet.getBounds(),
                                                           new ALcdEarthTerrainElevationProvider() {
                                                             @Override
                                                             public double retrieveElevationAt(ILcdPoint aPoint,
                                                                                               ILcdGeoReference aPointReference) {
                                                               return 0;
                                                             }
                                                           },
                                                           aTileSet.getLevelCount(),
                                                           aTileSet.getTileRowCount(0),
                                                           aTileSet.getTileColumnCount(0),
                                                           17,
                                                           128,
                                                           (ILcdGeoReference) aModelReference);
        // Elevation is read from the generated tile set too, keeping the geometry and elevation
        // coverages consistent with each other.
        geom = getGeometryCoverage(geomTileSet);
        elevationTileSet = geomTileSet;
        elevation = getElevationCoverage(elevationTileSet);
        isFallbackElevationAndGeometry = true;
      } else {
        // Only the flag is set here; geomTileSet keeps what getGeometryTileSet returned and geom
        // stays null.
        isElevationBasedGeometry = true;
      }
    } else if (elevation == null) {
      isGeometryBasedElevation = true;
      // Elevation is derived from the geometry coverage by wrapping it, and the wrapper supplies
      // both the tile set and its elevation coverage.
      GeometryElevationTileSet geometryToElevationTileSet = new GeometryElevationTileSet(geomTileSet, geom, (ILcdGeoReference) aModelReference);
      elevationTileSet = geometryToElevationTileSet;
      elevation = geometryToElevationTileSet.getElevationCoverage();
    }
    if (tex == null) {
      // The texture fallback mirrors the source tiling in the same way as the flat terrain
      // fallback.
      texTileSet = new TLcdEarthGXYViewTileSet(aTileSet.getBounds(),
                                               aTileSet.getLevelCount(),
                                               aTileSet.getTileRowCount(0),
                                               aTileSet.getTileColumnCount(0),
                                               128,
                                               (ILcdGeoReference) aModelReference);
      tex = getTextureCoverage(texTileSet);
      isFallbackTexture = true;
    }

    // The same flag fills both the elevation and geometry fallback slots, since those two are only
    // ever generated together.
    return new TerrainTileSetContext(texTileSet, tex, elevationTileSet, elevation, geomTileSet, geom,
                                     isFallbackTexture, isFallbackElevationAndGeometry, isFallbackElevationAndGeometry,
                                     isElevationBasedGeometry, isGeometryBasedElevation, aModelReference);
  }

  public boolean isAllowFallbackToDefaultGeometry() {
    return allowFallbackToDefaultGeometry;
  }

  public void setAllowFallbackToDefaultGeometry(boolean aAllowFallbackToDefaultGeometry) {
    allowFallbackToDefaultGeometry = aAllowFallbackToDefaultGeometry;
  }

  public boolean isAllowFallbackToDefaultTexture() {
    return allowFallbackToDefaultTexture;
  }

  public void setAllowFallbackToDefaultTexture(boolean aAllowFallbackToDefaultTexture) {
    allowFallbackToDefaultTexture = aAllowFallbackToDefaultTexture;
  }

  /**
   * Subclasses can override this and the two getters below to take geometry, texture or elevation
   * from a different tile set than the one passed to create.
   */
  protected ILcdEarthTileSet getGeometryTileSet(ILcdEarthTileSet aTileSet) {
    return aTileSet;
  }

  protected ILcdEarthTileSet getTextureTileSet(ILcdEarthTileSet aTileSet) {
    return aTileSet;
  }

  protected ILcdEarthTileSet getElevationTileSet(ILcdEarthTileSet aTileSet) {
    return aTileSet;
  }

  /**
   * Returns the first coverage that passes isGeometryCoverage, or null when none does or the tile
   * set has no coverages.
   */
  protected ILcdEarthRasterTileSetCoverage getGeometryCoverage(ILcdEarthTileSet aTileSet) {
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
      if (isGeometryCoverage(aTileSet, coverage)) {
        return (ILcdEarthRasterTileSetCoverage) coverage;
      }
    }
    return null;
  }

  /**
   * Keeps the first texture coverage found, but replaces it once with a later one named "image",
   * ignoring case. For coverages [A, Image, IMAGE] that all pass, A is taken first, then Image
   * replaces it, and IMAGE is ignored because the kept name already matches.
   */
  protected ILcdEarthRasterTileSetCoverage getTextureCoverage(ILcdEarthTileSet aTileSet) {
    ILcdEarthRasterTileSetCoverage ret = null;
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
      if (isTextureCoverage(aTileSet, coverage)) {
        if (ret == null) {
          ret = (ILcdEarthRasterTileSetCoverage) coverage;
        } else if (!ret.getName().equalsIgnoreCase("image")) {
          if (coverage.getName().equalsIgnoreCase("image")) {
            ret = (ILcdEarthRasterTileSetCoverage) coverage;
          }
        }
      }
    }
    return ret;
  }

  /**
   * Same selection as getTextureCoverage, preferring a coverage named "elevation" ignoring case,
   * otherwise the first match.
   */
  protected ILcdEarthRasterTileSetCoverage getElevationCoverage(ILcdEarthTileSet aTileSet) {
    ILcdEarthRasterTileSetCoverage ret = null;
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
      if (isElevationCoverage(aTileSet, coverage)) {
        if (ret == null) {
          ret = (ILcdEarthRasterTileSetCoverage) coverage;
        } else if (!ret.getName().equalsIgnoreCase("elevation")) {
          if (coverage.getName().equalsIgnoreCase("elevation")) {
            ret = (ILcdEarthRasterTileSetCoverage) coverage;
          }
        }
      }
    }
    return ret;
  }

  /**
   * A coverage qualifies by type GEOMETRY and by the tile set accepting vertex array tiles for it;
   * a null tile set skips the format check.
   */
  protected boolean isGeometryCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    return aCoverage != null && aCoverage instanceof ILcdEarthRasterTileSetCoverage &&
           (aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.GEOMETRY) &&
           (aTileSet == null || aTileSet.isFormatSupported(aCoverage, new TLcdEarthTileFormat(TLcdEarthTerrainTileVertexArray.class)));
  }

  /**
   * Requires type IMAGE and BufferedImage support; a null tile set skips the format check.
   */
  protected boolean isTextureCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    return (aCoverage != null && aCoverage instanceof ILcdEarthRasterTileSetCoverage) &&
           (aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.IMAGE) &&
           (aTileSet == null || aTileSet.isFormatSupported(aCoverage, new TLcdEarthTileFormat(BufferedImage.class)));
  }

  /**
   * Requires type ELEVATION and TLcdEarthElevationData support; a null tile set skips the format
   * check.
   */
  protected boolean isElevationCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    return (aCoverage != null && aCoverage instanceof ILcdEarthRasterTileSetCoverage) &&
           (aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION) &&
           (aTileSet == null || aTileSet.isFormatSupported(aCoverage, new TLcdEarthTileFormat(TLcdEarthElevationData.class)));
  }

  /**
   * Immutable result of create; the private constructor means instances come only from the
   * enclosing factory.
   */
  public static class TerrainTileSetContext {
    private final ILcdEarthTileSet textureTileSet;
    private final ILcdEarthRasterTileSetCoverage textureTileSetCoverage;
    private final ILcdEarthTileSet elevationTileSet;
    private final ILcdEarthRasterTileSetCoverage elevationTileSetCoverage;
    private final ILcdEarthTileSet geometryTileSet;
    private final ILcdEarthRasterTileSetCoverage geometryTileSetCoverage;
    private final boolean fallbackTexture;
    private final boolean fallbackElevation;
    /**
     * Always equal to fallbackElevation when built by create.
     */
    private final boolean fallbackGeometry;
    /**
     * True when geometry is to be derived from elevation; the geometry coverage is then null.
     */
    private final boolean elevationBasedGeometry;
    /**
     * True when the elevation tile set and coverage wrap the geometry coverage instead of coming
     * from the source.
     */
    private final boolean geometryBasedElevation;
    private final ILcdModelReference fModelReference;

    private TerrainTileSetContext(ILcdEarthTileSet aTextureTileSet,
                                  ILcdEarthRasterTileSetCoverage aTextureTileSetCoverage,
                                  ILcdEarthTileSet aElevationTileSet,
                                  ILcdEarthRasterTileSetCoverage aElevationTileSetCoverage,
                                  ILcdEarthTileSet aGeometryTileSet,
                                  ILcdEarthRasterTileSetCoverage aGeometryTileSetCoverage,
                                  boolean aFallbackTexture,
                                  boolean aFallbackElevation,
                                  boolean aFallbackGeometry,
                                  boolean aElevationBasedGeometry,
                                  boolean aGeometryBasedElevation,
                                  ILcdModelReference aModelReference) {
      textureTileSet = aTextureTileSet;
      textureTileSetCoverage = aTextureTileSetCoverage;
      elevationTileSet = aElevationTileSet;
      elevationTileSetCoverage = aElevationTileSetCoverage;
      geometryTileSet = aGeometryTileSet;
      geometryTileSetCoverage = aGeometryTileSetCoverage;
      fallbackTexture = aFallbackTexture;
      fallbackElevation = aFallbackElevation;
      fallbackGeometry = aFallbackGeometry;
      elevationBasedGeometry = aElevationBasedGeometry;
      geometryBasedElevation = aGeometryBasedElevation;
      fModelReference = aModelReference;
    }

    /**
     * Each call builds a new tile set from the stored parts, so callers wanting one shared
     * instance must keep the result.
     */
    public TLcdEarthTexturedTerrainTileSet createTexturedTerrainTileSet() {
      TLcdEarthTexturedTerrainTileSet texturedTerrainTileSet = new TLcdEarthTexturedTerrainTileSet(
          getGeometryTileSet(),
          getGeometryTileSetCoverage(),
          getElevationTileSet(),
          getElevationTileSetCoverage(),
          getTextureTileSet(),
          getTextureTileSetCoverage(),
          (ILcdGeoReference) fModelReference
      );

      // Any generated part turns off fallback for terrain tiles on the new tile set; with only
      // real or derived coverages the tile set's own setting is left as is.
      if (isFallbackElevation() || isFallbackGeometry() || isFallbackTexture()) {
        texturedTerrainTileSet.setFallbackForTerrainTiles(false);
      }

      return texturedTerrainTileSet;
    }

    public ILcdEarthTileSet getTextureTileSet() {
      return textureTileSet;
    }

    public ILcdEarthRasterTileSetCoverage getTextureTileSetCoverage() {
      return textureTileSetCoverage;
    }

    public ILcdEarthTileSet getElevationTileSet() {
      return elevationTileSet;
    }

    public ILcdEarthRasterTileSetCoverage getElevationTileSetCoverage() {
      return elevationTileSetCoverage;
    }

    public ILcdEarthTileSet getGeometryTileSet() {
      return geometryTileSet;
    }

    public ILcdEarthRasterTileSetCoverage getGeometryTileSetCoverage() {
      return geometryTileSetCoverage;
    }

    public boolean isFallbackTexture() {
      return fallbackTexture;
    }

    public boolean isFallbackElevation() {
      return fallbackElevation;
    }

    public boolean isFallbackGeometry() {
      return fallbackGeometry;
    }

    public boolean isElevationBasedGeometry() {
      return elevationBasedGeometry;
    }

    public boolean isGeometryBasedElevation() {
      return geometryBasedElevation;
    }
  }
}
