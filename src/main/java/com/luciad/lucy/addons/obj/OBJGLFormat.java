/*
 * Registers OBJ models with Lucy's OpenGL view. It shares its identity prefixes with
 * OBJFileFormat, so both formats use the same property keys. It recognises models by their OBJ
 * descriptor and hands out one layer factory, built at construction from the same properties.
 */
package com.luciad.lucy.addons.obj;

import com.luciad.format.object3d.obj.TLcdOBJModelDescriptor;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayerFactory;

/**
 * Adds support for Wavefront OBJ data to Lucy, using the OpenGL-based viewing Framework.
 */
class OBJGLFormat extends ALcyGLFormatWithStyle {

  /**
   * Created once in the constructor; every createGLLayerFactory call returns this same instance.
   */
  private OBJGLLayerFactory layerFactory = null;

  public OBJGLFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv,
          OBJFileFormat.UID_PREFIX,
          OBJFileFormat.PREFIX,
          aProperties);

    // Create the OpenGL layer factory
    layerFactory = new OBJGLLayerFactory(aProperties, getShortPrefix());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdOBJModelDescriptor;
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory;
  }
}
