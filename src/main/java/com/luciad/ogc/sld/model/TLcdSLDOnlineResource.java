/*
 * Holds a single link location as a plain string, set through the constructor or the setter and
 * returned unchanged.
 */
package com.luciad.ogc.sld.model;

/**
 * A link to an online resource (the xlink:href of an external graphic, for instance).
 */
public class TLcdSLDOnlineResource {

  private String fHref;

  /**
   * Creates an online resource without a link.
   */
  public TLcdSLDOnlineResource() {
  }

  /**
   * Creates an online resource linking to the given location.
   *
   * @param aHref the location (URL or path).
   */
  public TLcdSLDOnlineResource(String aHref) {
    // Stored as given, without parsing or checking.
    fHref = aHref;
  }

  public String getHref() {
    return fHref;
  }

  public void setHref(String aHref) {
    fHref = aHref;
  }
}
