package com.luciad.internal.format.collada.elements.effects;

/**
 * Technique holding an id, a scoped id and the shading that is used.
 */
public class PhongShading {

  private String id;
  private String sid;

  /**
   * Accepts any RenderingTechnique, so Blinn, Lambert, constant or plain shading can be stored
   * here too.
   */
  private RenderingTechnique shading;

  /**
   * Scoped id, kept separately from the id returned by getID.
   */
  public String getSid() {
    return sid;
  }

  public void setSid( String aSID ) {
    sid = aSID;
  }

  public String getID() {
    return id;
  }

  public void setID( String aID ) {
    id = aID;
  }

  public RenderingTechnique getShading() {
    return shading;
  }

  public void setShading( RenderingTechnique aTechnique ) {
    shading = aTechnique;
  }
}
