package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.internal.ogc.util.xml.OgcNamespaceHolder;

/**
 * XML constants from the common OGC specifications.
 */
public interface OgcXmlConstants {

  /**
   * Namespace of the common OGC schema elements.
   */
  String ogcNamespace = "http://www.opengis.net/ogc";

  TLcdXMLName ogcNamespaceHolder = OgcNamespaceHolder.ogcName;

}
