/*
 * A GXY layer that carries a string identifier, which can be changed after construction, beside
 * its model. It exposes a properties-based style read from a StyleHolder created together with the
 * layer.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Represents an identified TLcdGXYLayer.
 */
public class IdentifiedGXYLayer extends TLcdGXYLayer implements IdentifiableLayer, GXYLayerBase {

  private StyleHolder style = new StyleHolder();
  private String identifier;

  public IdentifiedGXYLayer( ILcdModel aModel, String aID ) {
    super(aModel);
    identifier = aID;
  }

  public PropertiesLayerStyle getStyle() {
    return style.getStyle();
  }

  public String getID() {
    return identifier;
  }

  public void setID(String aID) {
    identifier = aID;
  }
}
