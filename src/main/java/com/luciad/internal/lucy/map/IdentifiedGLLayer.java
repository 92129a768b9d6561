/*
 * A TLcdGLLayer that carries a string identifier, set at construction and returned by getID to
 * meet the IdentifiableLayer contract.
 */
package com.luciad.internal.lucy.map;

import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.TLcdGLLayer;

/**
 * Simple identifiable TLcdGLLayer implementation.
 */
public class IdentifiedGLLayer extends TLcdGLLayer implements IdentifiableLayer {

  private String layerId = null;

  public IdentifiedGLLayer(String aID) {
    layerId = aID;
  }

  public IdentifiedGLLayer(ILcdModel aModel, String aID) {
    super(aModel);
    layerId = aID;
  }

  public String getID() {
    return layerId;
  }
}
