package com.luciad.earth.model;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.model.ILcdModel;

/**
 * Descriptor for decoded Earth models that are based on an asset model,
 * containing metadata describing the Earth data.
 */
public interface ILcdEarthAssetBasedModelDescriptor extends ILcdEarthModelDescriptor {

  /**
   * Returns the meta data for the given tile set.
   * @param aTileSet a tile set
   * @return the meta data for the given tile set, or {@code null} if there is none
   */
  ILcdModel getAssetModel(ILcdEarthTileSet aTileSet);

}
