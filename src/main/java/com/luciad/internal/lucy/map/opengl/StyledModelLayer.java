/*
 * OpenGL layer for a model, built by the identified-layer base class from the model and ID, whose
 * getStyle delegates to a StyleHolder created with each instance.
 */
package com.luciad.internal.lucy.map.opengl;

import com.luciad.internal.lucy.map.IdentifiedGLLayer;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.model.ILcdModel;

public class StyledModelLayer extends IdentifiedGLLayer implements StyledGLLayer {

  private StyleHolder styleHolder = new StyleHolder();

  public StyledModelLayer(ILcdModel aModel, String aID) {
    super(aModel, aID);
  }

  @Override
  public PropertiesLayerStyle getStyle() {
    return styleHolder.getStyle();
  }
}
