/*
 * Fits realtime camera paths into the OpenGL format framework. The superclass gets fixed UID and
 * property prefixes, and layer creation goes to a CameraPathLayerFactory whose layer id is the
 * short prefix. Model recognition is delegated to the static format passed in.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.opengl;

import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayerFactory;

class CameraPathRealtimeGLFormat extends ALcyGLFormatWithStyle {
  private static final String FORMAT = "CameraPathRealtimeGLFormat.";
  private static final String UID_PREFIX = "com.luciad.internal.lucy.addons.camerapath.TLcyCameraPathAddOn." + FORMAT;
  private static final String PREFIX = "TLcyCameraPathAddOn." + FORMAT;

  private ALcyFormat staticFormat;

  public CameraPathRealtimeGLFormat(ALcyFormat aStaticFormat, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);
    staticFormat = aStaticFormat;
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return new CameraPathLayerFactory(getShortPrefix());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // The realtime format thus accepts exactly the models the static format accepts.
    return staticFormat.isModelOfFormat(aModel);
  }
}
