package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.EarthRasterTileSetCoverage;
import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Tileset wrapper that creates its delegate from the layer that is currently
 * provided by a layer source.
 */
class LayerTileSet extends DelegatingTileset {
  private final EarthTileSet tileSet;
  private final LayerProvider layerSource;
  private final int tileSetType;
  private final EarthRasterTileSetCoverage coverage;

  /**
   * Manager that is invoking this tileset
   */
  final TerrainTileSetManager manager;

  /**
   * Constructor. Requires creation based on a layer source. If the layer source
   * gives <code>null</code> no delegate is created.
   *
   * @param aManager    The manager that is linked to this tile set.
   * @param aTileSet    The tileset linked to this dynamic tileset.
   * @param aLayerSource The source of the layer that must be viewed in this tileset.
   * @param aTileSetType The type to use for the tileset.
   * @param aCoverage    The coverage to use for this tileset.
   */
  public LayerTileSet(TerrainTileSetManager aManager,
                      EarthTileSet aTileSet,
                      LayerProvider aLayerSource,
                      int aTileSetType,
                      EarthRasterTileSetCoverage aCoverage) {
    super();

    manager = aManager;
    tileSet = aTileSet;
    layerSource = aLayerSource;
    tileSetType = aTileSetType;
    coverage = aCoverage;
  }

  /**
   * Returns the real tileset that is being managed.
   *
   * @return The real tileset result.
   */
  public EarthTileSet getTileSet() {
    // Returns the wrapped tileset given at construction, not the current delegate; getImageTileSet
    // depends on this.
    return tileSet;
  }

  /**
   * Returns null when the provider has no current layer. Each delegate is built with the stored
   * mode and coverage, so all delegates share the coverage of the first tileset.
   */
  @Override
  protected EarthTileSet createDelegate() {
    // create a delegate based on the current layer in the layer source
    ILcdGXYLayer layer = layerSource.getViewLayer();
    // only if we have found a layer
    if (layer != null) {
      // make sure the layer is not set to asynchronous
      manager.disableAsynchronous(layer);

      // return the newly created tileset
      return manager.createTileSet(layer, tileSetType, coverage);
    }
    return null;
  }
}
