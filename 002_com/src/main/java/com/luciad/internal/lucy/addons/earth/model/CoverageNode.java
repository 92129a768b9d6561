/*
 * Wraps one coverage of a tile set as an earth layer whose model and label both come from the
 * coverage name. The three-argument constructor makes the layer visible. The model is built once
 * in the constructor, so the tile set, coverage and reference stay fixed for the node's life.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.model.ILcdModelReference;

public class CoverageNode extends EarthModelLayer {

  private final com.luciad.earth.tileset.TileSet tileSet;
  private final com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage;
  private final ILcdModelReference reference;

  CoverageNode(com.luciad.earth.tileset.TileSet aTileSet, com.luciad.earth.tileset.ILcdEarthTileSetCoverage aCoverage, ILcdModelReference aReference) {
    this(aTileSet, aCoverage, aReference, true);
  }

  CoverageNode(com.luciad.earth.tileset.TileSet aTileSet, com.luciad.earth.tileset.ILcdEarthTileSetCoverage aCoverage, ILcdModelReference aReference, boolean aVisible) {
    super(aVisible);
    tileSet = aTileSet;
    coverage = aCoverage;
    reference = aReference;

    // The coverage name is read before the model is built and is used as the factory name, the
    // descriptor name and the label; a null coverage fails here with a NullPointerException.
    String name = coverage.getName();
    setModel(new BaseModelFactory(name, false).createModel(tileSet, reference, new EarthModelDescriptor(name)));
    setLabel(name);
  }

  public com.luciad.earth.tileset.TileSet getTileSet() {
    return tileSet;
  }

  public com.luciad.earth.tileset.ILcdEarthTileSetCoverage getCoverage() {
    return coverage;
  }
}
