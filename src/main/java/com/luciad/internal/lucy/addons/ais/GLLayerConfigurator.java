package com.luciad.internal.lucy.addons.ais;

import com.luciad.view.opengl.ILcdGLLayer;

/**
 * Basic interface to configure the layers produced by {@link AisGLLayerFactory}. When creating a layer, this
 * configurator will be invoked before returning the layer.
 */
public interface GLLayerConfigurator {

  /**
   * Configure the given layer object.
   *
   * @param aLayer a layer that you want to configure
   */
  void configureLayer(ILcdGLLayer aLayer);
}
