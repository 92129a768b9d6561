/*
 * A constant holder that is never instantiated; the xsi:type name is built from the standard XML
 * Schema instance namespace constant of javax.xml.
 */
package com.luciad.internal.format.xml.bind;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

/**
 * Qualified names of the XML Schema instance attributes that the XML binding reads and writes.
 */
public final class TLinXMLConstants {

  /** The <code>xsi:type</code> attribute, which names the actual type of an element. */
  public static final QName XSI_TYPE = new QName(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type", "xsi");

  private TLinXMLConstants() {
  }
}
