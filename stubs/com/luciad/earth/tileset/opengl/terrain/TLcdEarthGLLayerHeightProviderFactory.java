package com.luciad.earth.tileset.opengl.terrain;

import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.Map;

/**
 * Stand-in for the old OpenGL 3D view module's height provider factory of earth layers in a GL view (not
 * rebuilt: a renderer): as the GL painters load no tiles, the heights come straight from the elevation of
 * the layer's earth model (through {@link TLcdEarthHeightProviderFactory}); null for other layers and views.
 */
public class TLcdEarthGLLayerHeightProviderFactory implements ILcdLayerHeightProviderFactory {

  @Override
  public ILcdHeightProvider createHeightProvider(ILcdLayer aLayer, ILcdView aView, Map<String, Object> aRequiredProperties,
                                                 Map<String, Object> aOptionalProperties)
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    if (!(aLayer instanceof ILcdGLLayer) || !(aView instanceof ILcdGLView) || aLayer.getModel() == null) {
      return null;
    }
    return new TLcdEarthHeightProviderFactory().createHeightProvider(aLayer.getModel(), aRequiredProperties, aOptionalProperties);
  }
}
