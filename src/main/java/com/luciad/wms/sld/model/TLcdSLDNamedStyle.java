package com.luciad.wms.sld.model;

/**
 * A layer style that the server defines, referred to by its name; without a name, the server's
 * default style of the layer.
 */
public class TLcdSLDNamedStyle extends ALcdSLDLayerStyle {

  /**
   * Creates a named style without name: the layer's default style.
   */
  public TLcdSLDNamedStyle() {
  }
}
