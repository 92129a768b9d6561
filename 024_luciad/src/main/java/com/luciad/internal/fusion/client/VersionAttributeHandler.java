/*
 * An XML element handler that yields the value of the first attribute whose local name is version,
 * whatever its namespace, and creates no child handlers.
 */
package com.luciad.internal.fusion.client;

import com.luciad.format.xml.K;
import com.luciad.format.xml.a;

import java.util.Enumeration;

class VersionAttributeHandler extends a {

  public VersionAttributeHandler(com.luciad.format.xml.o aHandlerFactory, com.luciad.format.xml.s aHandlerSupport) {
    super(aHandlerFactory, aHandlerSupport);
  }

  protected Object b(com.luciad.format.xml.q aParent, com.luciad.util.l aAtts, com.luciad.format.xml.e aContext) {
    Enumeration atts = aAtts.keys();
    while (atts.hasMoreElements()) {
      K key = (K) atts.nextElement();
      if ("version".equals(key.getLocalName())) {
        return (String) aAtts.getValue(key);
      }
    }
    // Returns null when no attribute is named version; the value is cast to String, so a
    // non-string value throws ClassCastException.
    return null;
  }

  public com.luciad.format.xml.n a(com.luciad.format.xml.q aParent, com.luciad.util.l aAtts, com.luciad.format.xml.e aContext) {
    return null;
  }

}
