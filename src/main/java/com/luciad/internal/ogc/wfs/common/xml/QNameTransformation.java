/*
 * Reduces a qualified name to its local part and rebuilds a qualified name from a local name
 * alone, so a round trip does not carry any namespace URI or prefix through.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

import javax.xml.namespace.QName;

class QNameTransformation extends ALcdObjectTransformation {
  @Override
  public Object transform( Object qname, Map<Object, Object> transformationHints ) {
    return ( (QName) qname ).getLocalPart();
  }

  @Override
  protected Object invert( Object localName, Map<Object, Object> transformationHints ) {
    return new QName( (String) localName );
  }
}
