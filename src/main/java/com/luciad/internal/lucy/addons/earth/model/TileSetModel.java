/*
 * Restricts an EarthTileSetModel to at most one element and stores the geometry, texture and
 * elevation tile sets and coverages chosen for display, all replaced together by setTileSets. An
 * elevation provider is built lazily on the first getElevationProvider call, reading the model's
 * first tile set but only those coverages that belong to the elevation tile set. setTileSets drops
 * the cached provider, so the next call rebuilds it against the new elevation selection.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.terrain.TLcdEarthTileSetElevationProvider;
import com.luciad.earth.tileset.util.ALcdEarthCoverageFilterTileSet;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.reference.ILcdGeoReference;

/**
 * A model that holds at most a single element, together with the geometry, texture
 * and elevation tile sets used to display it.
 */
public class TileSetModel extends EarthTileSetModel {
  private ILcdEarthTileSet geometryTileSet;
  private ILcdEarthTileSetCoverage geometryCoverage;
  private ILcdEarthTileSet textureTileSet;
  private ILcdEarthTileSetCoverage textureCoverage;
  private ILcdEarthTileSet elevationTileSet;
  private TLcdEarthTileSetElevationProvider elevationProvider;
  /**
   * Tile set at index 0 as returned by getTileSet2, used as the data source for the elevation
   * provider.
   */
  private ILcdEarthTileSet getTileSet() {
    return getTileSet2(0);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    // A further element is accepted only while the model is still empty.
    return super.canAddElement(aElement) && size() == 0;
  }

  public ILcdEarthTileSet getGeometryTileSet() {
    return geometryTileSet;
  }

  public ILcdEarthTileSetCoverage getGeometryCoverage() {
    return geometryCoverage;
  }

  public ILcdEarthTileSet getTextureTileSet() {
    return textureTileSet;
  }

  public ILcdEarthTileSetCoverage getTextureCoverage() {
    return textureCoverage;
  }

  public ALcdEarthTerrainElevationProvider getElevationProvider() {
    // Built on first use and cached until setTileSets clears it.
    if (elevationProvider == null) {
      elevationProvider = createElevationProvider();
    }

    return elevationProvider;
  }

  /**
   * Coverages are kept only if the same instance (identity, not equals) is one of
   * elevationTileSet's coverages, so elevationTileSet must be non-null by the time the filter
   * runs.
   */
  public TLcdEarthTileSetElevationProvider createElevationProvider() {
    return new TLcdEarthTileSetElevationProvider(
            new ALcdEarthCoverageFilterTileSet(getTileSet()) {
              @Override
              protected boolean accept(ILcdEarthTileSetCoverage aCoverage) {
                for (int i = 0; i < elevationTileSet.getTileSetCoverageCount(); i++) {
                  if (elevationTileSet.getTileSetCoverage(i) == aCoverage) {
                    return true;
                  }
                }
                return false;
              }
            },
            1.0, 0.0, 64, (ILcdGeoReference) getModelReference());
  }

  public void setTileSets(ILcdEarthTileSet aGeomTp, ILcdEarthTileSetCoverage aGeomCoverage,
                          ILcdEarthTileSet aTexTp, ILcdEarthTileSetCoverage aTexCoverage,
                          ILcdEarthTileSet aElevationTp) {
    geometryTileSet = aGeomTp;
    geometryCoverage = aGeomCoverage;
    textureTileSet = aTexTp;
    textureCoverage = aTexCoverage;
    elevationTileSet = aElevationTp;
    // Clearing the cache makes the provider follow the newly set elevation tile set.
    elevationProvider = null;
  }
}
