package com.luciad.internal.view.atmosphere;

import com.luciad.view.opengl.context.ContextListener;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Listens to the context being created and applies properties based on the vendor, renderer,
 * version and extensions of the GL implementation.
 * The properties define which extensions should be enabled.
 */
class GlPropertiesListener implements ContextListener {

  @Override
  public void onContextCreated(ILcdGLDrawable aContext) {
    Properties properties = aContext.getGLProperties();
    String vendor = properties.getProperty("gl.vendor");
    String renderer = properties.getProperty("gl.renderer");
    String version = properties.getProperty("gl.version");
    Set<String> extenions = new HashSet<String>();
    // Extension names are split on single spaces, so consecutive spaces only add an empty name to
    // the set. The gl.extensions property must be present.
    extenions.addAll(Arrays.asList(properties.getProperty("gl.extensions").split(" ")));
    GlConfigLoader.INSTANCE.applyRules(vendor, renderer, version, extenions);
    // Removes itself after the first notification, so the rules are applied only once for this
    // context.
    aContext.removeContextListener(this);
  }

  //unused

  @Override
  public void onContextDisposed(ILcdGLDrawable aContext) {
  }

  @Override
  public void onViewportChanged(ILcdGLDrawable aContext, int aMinX, int aMinY, int aWidth, int aHeight) {
  }

  @Override
  public void onFrameEnd(ILcdGLDrawable aContext) {
  }
}
