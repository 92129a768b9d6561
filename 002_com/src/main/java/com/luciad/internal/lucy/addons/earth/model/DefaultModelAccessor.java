/*
 * Adapts an already decoded model to ModelAccessor. It reads the model's first element as the
 * repository tile set and its descriptor as a TileSetModelDescriptor. Callers must pass a model of
 * that shape, or the casts throw ClassCastException.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.TileSetModelDescriptor;
import com.luciad.earth.tileset.RepositoryTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

class DefaultModelAccessor implements ModelAccessor {

  private ILcdModel model;

  public DefaultModelAccessor(ILcdModel model) {
    this.model = model;
  }

  @Override
  public RepositoryTileSet getTileSet() {
    return (RepositoryTileSet) model.elements().nextElement();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return model.getModelReference();
  }

  @Override
  public ILcdModel getModelOfTileSet() {
    return ((TileSetModelDescriptor) model.getModelDescriptor()).getModelOfTileSet(getTileSet());
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return model.getModelDescriptor();
  }
}
