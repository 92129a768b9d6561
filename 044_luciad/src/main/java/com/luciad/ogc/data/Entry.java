/*
 * Exposes the simple-link attributes (role, arcrole, show, href, actuate, title) of a ValueRecord
 * by reading and writing the XLinkAttributes held as its first value. Role and arcrole are stored
 * as XLinkRole and XLinkArcrole objects and turned into strings when read, while the link type is
 * a constant.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

public class Entry extends ValueRecord implements com.luciad.format.xml.link.SimpleLink {

  public Entry() {
    super();
  }

  public Entry( TLcdDataType aType ) {
    super(aType);
  }

  @Override
  public String getRole() {
    // A role that was never set comes back as null instead of failing on the conversion.
    com.luciad.format.xml.bind.schema.xlink.XLinkRole role = getAttributes().getRole();
    if (role != null) {
      return role.getValue();
    }
    return null;
  }

  @Override
  public void setRole( String aRole ) {
    getAttributes().setRole(com.luciad.format.xml.bind.schema.xlink.XLinkRole.fromValue(aRole));
  }

  /**
   * Reads the first value as XLinkAttributes and never creates one, so every accessor in this
   * class needs that value to be present already; with none, the calls made on it throw
   * NullPointerException.
   */
  private com.luciad.format.xml.bind.schema.xlink.XLinkAttributes getAttributes() {
    return (com.luciad.format.xml.bind.schema.xlink.XLinkAttributes)getFirstValue();
  }
  
  @Override
  public String getShow() {
    return getAttributes().getShow();
  }

  @Override
  public void setShow( String aShow ) {
    getAttributes().setShow(aShow);
  }

  @Override
  public String getHref() {
    return getAttributes().getHref();
  }

  @Override
  public void setHref( String aHref ) {
    getAttributes().setHref(aHref);
  }

  @Override
  public String getActuate() {
    return getAttributes().getActuate();
  }

  @Override
  public void setActuate( String aActuate ) {
    getAttributes().setActuate(aActuate);
  }

  @Override
  public String getArcrole() {
    com.luciad.format.xml.bind.schema.xlink.XLinkArcrole arcrole = getAttributes().getArcrole();
    if( arcrole != null ) {
      return arcrole.getValue();
    }
    return null;
  }

  @Override
  public void setArcrole( String aArcrole ) {
    getAttributes().setArcrole(com.luciad.format.xml.bind.schema.xlink.XLinkArcrole.fromValue(aArcrole));
  }

  @Override
  public String getTitle() {
    return getAttributes().getTitle();
  }

  @Override
  public void setTitle( String aTitle ) {
    getAttributes().setTitle(aTitle);
  }

  @Override
  public String getLinkType() {
    return "simple";
  }

  public void setLinkType( String aType ) {
    // The link type is always "simple".
  }
}
