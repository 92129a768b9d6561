/*
 * Builds a two-level tree for the whole collection: a root at level 1 with geometric error 100000,
 * and one level-0 child that holds every object, with no filtering by size or bounds.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.instancing.ParametricObjectCollection;
import com.luciad.internal.format.tiled3d.tileset.Refinement;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collections;
import java.util.List;

/**
 * Implements the strategy to present all objects in a single tile.
 */
class SingleRootTileFactory extends BimTiler {

  private static final Logger LOG = LoggerFactory.getLogger(SingleRootTileFactory.class);

  SingleRootTileFactory(TileReferenceContext aTileSource, ParametricObjectCollection aTileData, boolean aCacheEnabled) {
    super(aTileSource, aTileData, aCacheEnabled);
  }

  @Override
  public List<BIMTile> listTiles() {
    // The root uses REPLACE refinement and receives no objects of its own; all content sits in the
    // child added below.
    BIMTile root = BIMTile.createRoot(null, 1, tileSource, 100_000, Refinement.REPLACE);
    // The two suppliers defer building the regular and instanced meshes from the material palette,
    // and the last flag follows the instancing setting.
    root.addChild(new BIMTile(root, 0,
                              tileData.streamObjects().toList(),
                              tileSource,
                              () -> createMesh(tileData.getMaterialPalette(), cacheEnabled),
                              () -> createInstancedMesh(tileData.getMaterialPalette(), cacheEnabled),
                              defaultDepth,
                              0,
                              0,
                              Refinement.REPLACE,
                              TilingSettings.useInstancingProperty.getValue()));
    // Runs only after the child is attached, so the child is in place when the root's bounds are
    // computed.
    root.computeBounds();
    return Collections.singletonList(root);
  }
}
