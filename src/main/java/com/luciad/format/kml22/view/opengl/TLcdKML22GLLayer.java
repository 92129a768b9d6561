/*
 * Holds a resource provider for other code to fetch from the layer; the layer never uses it
 * itself, and it stays null until setResourceProvider is called.
 */
package com.luciad.format.kml22.view.opengl;

import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.view.opengl.TLcdGLLayer;

/**
 * An OpenGL layer of a renderable KML model; it keeps the resource provider of the decoder of its
 * model.
 */
public class TLcdKML22GLLayer extends TLcdGLLayer {

  private TLcdKML22ResourceProvider fResourceProvider;

  public TLcdKML22ResourceProvider getResourceProvider() {
    return fResourceProvider;
  }

  public void setResourceProvider(TLcdKML22ResourceProvider aResourceProvider) {
    fResourceProvider = aResourceProvider;
  }
}
