package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;

/**
 * Factory for creating Earth ready models.
 * The model is finally created with the {@link #createModel(com.luciad.earth.tileset.ILcdEarthTileSet, com.luciad.model.ILcdModelReference, com.luciad.model.ILcdModelDescriptor) createModel}
 * method.
 */
public interface ModelFactory {

  /**
   * Creates a model for the given tile set.
   * @param aTileSet  The backing tile set for the resulting model. This can be an editable tileset.
   * @param aModelReference  The model reference of the resulting model.
   * @param aModelDescriptor  The model descriptor of the resulting model.
   * @return The created model.
   */
  ILcdModel createModel(ILcdEarthTileSet aTileSet, ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor);

  /**
   * Returns an identifying type name for this model.
   * @return an identifying type name for this model.
   */
  String getTypeName();
}
