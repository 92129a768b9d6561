/*
 * Read view of a decoded tile-set model: its tile set, reference, descriptor and model of tile
 * set, as the repository decoder consumes them.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.RepositoryTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

public interface ModelAccessor {

  RepositoryTileSet getTileSet();

  ILcdModelReference getModelReference();

  ILcdModel getModelOfTileSet();

  ILcdModelDescriptor getModelDescriptor();
}
