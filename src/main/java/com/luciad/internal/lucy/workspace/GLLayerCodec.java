package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Helper for workspace codecs that handle instances of
 * {@link com.luciad.view.opengl.ILcdGLLayer ILcdGLLayer}.
 */
public interface GLLayerCodec {

  /**
   * Restores the properties of the layer from the given properties.
   *
   * @param aLayer      the layer to restore
   * @param aPrefix     the prefix for property ID's, will ensure consistency in ID's in other subclasses
   * @param aProperties the properties container
   */
  void restoreLayer(ILcdGLLayer aLayer, String aPrefix, ALcyProperties aProperties);

  /**
   * Returns the instantiated gl layer.
   *
   * @param aModel      the model
   * @param aView       the gl view
   * @param aPrefix     the prefix for property ID's, will ensure consistency in ID's in other subclasses
   * @param aProperties the properties container
   *
   * @return the instantiated gl layer
   */
  ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aView, String aPrefix, ALcyProperties aProperties);

  /**
   * Checks if the model is still valid, i.e. consistent with the view to which the layer will be added.
   *
   * @param aModel the model
   * @param aView  the gl view
   *
   * @return <code>true</code>, if the model is still valid, <code>false</code> otherwise.
   */
  boolean isValidModel(ILcdModel aModel, ILcdGLView aView);

}
