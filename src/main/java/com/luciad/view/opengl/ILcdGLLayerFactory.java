package com.luciad.view.opengl;

import com.luciad.model.ILcdModel;

/**
 * Creates the layer that shows a model in an {@link ILcdGLView}.
 */
public interface ILcdGLLayerFactory {

  /**
   * @return the layer for the model, or null when this factory does not handle the model
   */
  ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aTargetView);

  /**
   * @return true when this factory can create a layer for the model in the given view
   */
  boolean isValidModel(ILcdModel aModel, ILcdGLView aTargetView);
}
