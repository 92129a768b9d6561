/*
 * Simple link over a PairValueRecord whose XLink attributes live in the record's first value.
 * Every getter and setter goes through ensureAttributes, which creates that attributes object on
 * first use, and toUrl turns the stored href into a URL. Role and arcrole are kept as XLinkRole
 * and XLinkArcrole objects and converted to strings when read.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

import java.net.MalformedURLException;
import java.net.URL;

public class OnlineResourceObject extends PairValueRecord implements com.luciad.format.xml.link.SimpleLink {

  public OnlineResourceObject() {
    super();
  }

  public OnlineResourceObject( TLcdDataType aType ) {
    super(aType);
  }

  public OnlineResourceObject( String aServerAddress ) {
    // The implicit no-argument superclass constructor runs first; setHref then creates the
    // attributes and stores the address.
    setHref(aServerAddress);
  }
  
  private com.luciad.format.xml.bind.schema.xlink.XLinkAttributes ensureAttributes() {
    // Lazy creation means a first read, such as getHref() on a new object, also stores an empty
    // attributes object, so reads can change the record.
    if(getFirstValue()==null) {
      setFirstValue(new com.luciad.format.xml.bind.schema.xlink.XLinkAttributes());
    }
    return (com.luciad.format.xml.bind.schema.xlink.XLinkAttributes)getFirstValue();
  }

  @Override
  public String getRole() {
    com.luciad.format.xml.bind.schema.xlink.XLinkRole role = ensureAttributes().getRole();
    if (role != null) {
      return role.getValue();
    }
    return null;
  }

  @Override
  public void setRole( String aRole ) {
    ensureAttributes().setRole(com.luciad.format.xml.bind.schema.xlink.XLinkRole.fromValue(aRole));
  }

  @Override
  public String getShow() {
    return ensureAttributes().getShow();
  }

  @Override
  public void setShow( String aShow ) {
    ensureAttributes().setShow(aShow);
  }

  @Override
  public String getHref() {
    return ensureAttributes().getHref();
  }

  @Override
  public void setHref( String aHref ) {
    ensureAttributes().setHref(aHref);
  }

  @Override
  public String getActuate() {
    return ensureAttributes().getActuate();
  }

  @Override
  public void setActuate( String aActuate ) {
    ensureAttributes().setActuate(aActuate);
  }

  @Override
  public String getArcrole() {
    com.luciad.format.xml.bind.schema.xlink.XLinkArcrole arcrole = ensureAttributes().getArcrole();
    return arcrole != null ? arcrole.getValue() : null;
  }

  @Override
  public void setArcrole( String aArcrole ) {
    ensureAttributes().setArcrole(com.luciad.format.xml.bind.schema.xlink.XLinkArcrole.fromValue(aArcrole));
  }

  @Override
  public String getTitle() {
    return ensureAttributes().getTitle();
  }

  @Override
  public void setTitle( String aTitle ) {
    ensureAttributes().setTitle(aTitle);
  }

  @Override
  public String getLinkType() {
    return "simple";
  }

  /**
   * Returns the URL representation of this online resource. If the
   * resource does not point to a valid URL, this method returns
   * {@code null}.
   * @return the URL representation of this online resource
   */
  public URL toUrl() {
    try {
      return new URL(getHref());
    }
    catch (MalformedURLException e) {
      return null;
    }
  }

}
