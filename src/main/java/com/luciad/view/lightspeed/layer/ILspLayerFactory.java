package com.luciad.view.lightspeed.layer;

import com.luciad.model.ILcdModel;

import java.util.Collection;

/**
 * Defines a factory that can create layers for a given model.
 */
public interface ILspLayerFactory {

  /**
   * Returns if this {@code ILspLayerFactory} can create layers suitable for the specified model.
   *
   * @param aModel a given model.
   *
   * @return {@code true} if this {@code ILspLayerFactory} can create layers suitable for the specified model.
   */
  boolean canCreateLayers( ILcdModel aModel );

  /**
   * Returns suitable {@link ILspLayer layers} for the given model.
   *
   * @param aModel the model for which layers are returned.
   *
   * @return suitable layers for the given model.
   */
  Collection<ILspLayer> createLayers( ILcdModel aModel );
}
