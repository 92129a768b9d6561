package com.luciad.wms.sld.model;

/**
 * A style of a layer of a styled layer descriptor: a style the server knows by name, or a style
 * defined by the client.
 */
public abstract class ALcdSLDLayerStyle {

  private String fName;

  /**
   * Returns the name of the style, or {@code null} for none.
   */
  public String getName() {
    return fName;
  }

  public void setName(String aName) {
    fName = aName;
  }
}
