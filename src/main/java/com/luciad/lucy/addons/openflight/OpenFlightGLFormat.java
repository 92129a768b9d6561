/*
 * Registers OpenFlight models with the OpenGL format framework under the same identifier prefixes
 * as the 2D decoder format, and hands out one OpenFlightGLLayerFactory created in the constructor.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.format.object3d.openflight.TLcdOpenFlightModelDescriptor;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayerFactory;

class OpenFlightGLFormat extends ALcyGLFormatWithStyle {

  public OpenFlightGLFormat( ILcyLucyEnv aLucyEnv,
                             ALcyProperties aProperties ) {

    super(aLucyEnv,
          OpenFlightDecoderFormat.UID_PREFIX,
          OpenFlightDecoderFormat.PREFIX,
          aProperties);
    // Created after super(...) returns so getShortPrefix() can be called; createGLLayerFactory
    // returns this same instance every time.
    layerFactory13 = new OpenFlightGLLayerFactory(getShortPrefix());
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdOpenFlightModelDescriptor;
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory13;
  }

  private OpenFlightGLLayerFactory layerFactory13;

}
