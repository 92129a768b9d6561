package com.luciad.earth.model;

import com.luciad.earth.tileset.TileSet;
import com.luciad.model.ILcdModel;

/**
 * Provides the asset model of an Earth repository.
 */
public interface EarthModelProvider extends EarthModelType {
  /**
   * Creates a model for a given tileset.
   *
   * @param aCoverage the tileset.
   *
   * @return the model for the tileset.
   */
  ILcdModel createModel( TileSet aCoverage );
}
