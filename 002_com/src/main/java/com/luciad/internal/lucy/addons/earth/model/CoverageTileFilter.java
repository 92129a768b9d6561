/*
 * Narrows a wrapped tile set to the coverages that belong to its owning EarthTileSetModel.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.filter.FilteredTileSet;

class CoverageTileFilter extends FilteredTileSet {

  final EarthTileSetModel owner;

  CoverageTileFilter(EarthTileSetModel aOwner, com.luciad.earth.tileset.TileSet aTileSet) {
    super(aTileSet);
    owner = aOwner;
  }

  // Accepts only coverages that are part of the owner's tile set.
  protected boolean accepts(com.luciad.earth.tileset.ILcdEarthTileSetCoverage aCoverage) {
    // Compares by identity, not equals, so an equal but distinct coverage object is rejected;
    // owner.tileSet is read on every call, so a later setTileSets changes what passes.
    for (int index = 0; index < owner.tileSet.getTileSetCoverageCount(); index++) {
      if (owner.tileSet.getTileSetCoverage(index) == aCoverage) {
        return true;
      }
    }

    return false;
  }
}
