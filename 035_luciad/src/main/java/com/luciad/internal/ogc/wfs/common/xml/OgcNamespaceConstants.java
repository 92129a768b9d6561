package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.internal.ogc.util.xml.ILinOGCConstants11;

/**
 * Holds the OGC namespace and the OGC filter element name.
 */
public interface OgcNamespaceConstants {
  /**
   * Namespace URI of the older OGC filter encoding.
   */
  static final String OGC_NS = "http://www.opengis.net/ogc";
  public static final TLcdXMLName OGC_FILTER = ILinOGCConstants11.OGC_FILTER;

}
