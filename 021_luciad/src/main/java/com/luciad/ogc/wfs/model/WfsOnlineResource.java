package com.luciad.ogc.wfs.model;

import com.luciad.format.xml.bind.xlink.model.KSimpleLink;

/**
 * <p>An online resource, identified by a URL, with a content format and a type.<p>
 */
public class WfsOnlineResource extends WfsOnlineResourceBase {
  public final static String ISO_TC211 = "TC211";
  public final static String FGDC = "FGDC";
  public final static String ISO_19115 = "19115";
  public final static String ISO_19139 = "19139";
  public final static String MIME_XML = "text/xml";
  public final static String MIME_HTML = "text/html";
  public final static String MIME_SGML = "text/sgml";
  public final static String MIME_PLAIN = "text/plain";

  /**
   * Throws ClassCastException if the href holds anything other than a simple link.
   */
  private KSimpleLink getXmlNode() {
    return (KSimpleLink) getHref();
  }

  /**
   * Returns the URL of this online resource.
   *
   * @return the URL of this online resource
   */
  public String getURL() {
    // Fails with NullPointerException when no href link has been set.
    return getXmlNode().getHref();
  }

  /**
   * Sets the URL of this online resource.
   *
   * @param URL the URL of this online resource
   */
  public void setURL(String URL) {
    // Changes the existing link object; it does not create one when the href is null.
    getXmlNode().setHref(URL);
  }

  /**
   * Returns the content type of the online resource.
   */
  public String getFormat() {
    return super.getFormat();
  }

  /**
   * Sets the content type of the online resource.
   */
  public void setFormat(String format) {
    super.setFormat(format);
  }

  /**
   * Returns the type of this online resource.
   */
  public String getType() {
    return super.getType();
  }

  /**
   * Sets the type of this online resource.
   */
  public void setType(String type) {
    super.setType(type);
  }
}
