/*
 * Makes a new TLinGLLayerPropertiesCustomizer for each request, built from the filter and Lucy
 * environment passed to the constructor.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.internal.lucy.addons.map.FilteredCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.TLinGLLayerPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

/**
 * Creates customizer panels for the layer properties of a 3D view layer.
 */
class LayerPropertiesAddon extends FilteredCustomizerPanelFactory {

  public LayerPropertiesAddon( ILcdFilter aLayerInfoFilter, ILcyLucyEnv aLucyEnv ) {
    super( aLayerInfoFilter, aLucyEnv );
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aInfo) {
    // aInfo is not passed on, so the panel receives only the factory's filter and environment.
    return new TLinGLLayerPropertiesCustomizer( getFilter(), getLucyEnv() );
  }

}
