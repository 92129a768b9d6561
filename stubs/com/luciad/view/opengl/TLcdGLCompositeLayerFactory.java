package com.luciad.view.opengl;

import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's composite layer factory (not rebuilt: a renderer): asks
 * its layer factories in the order they were added and gives the first layer made.
 */
public class TLcdGLCompositeLayerFactory implements ILcdGLLayerFactory {

  private final List<ILcdGLLayerFactory> fLayerFactories = new ArrayList<>();

  public void addLayerFactory(ILcdGLLayerFactory aLayerFactory) {
    fLayerFactories.add(aLayerFactory);
  }

  public void removeLayerFactory(ILcdGLLayerFactory aLayerFactory) {
    fLayerFactories.remove(aLayerFactory);
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aTargetView) {
    for (ILcdGLLayerFactory factory : fLayerFactories) {
      if (factory.isValidModel(aModel, aTargetView)) {
        ILcdGLLayer layer = factory.createLayer(aModel, aTargetView);
        if (layer != null) {
          return layer;
        }
      }
    }
    return null;
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aTargetView) {
    for (ILcdGLLayerFactory factory : fLayerFactories) {
      if (factory.isValidModel(aModel, aTargetView)) {
        return true;
      }
    }
    return false;
  }
}
