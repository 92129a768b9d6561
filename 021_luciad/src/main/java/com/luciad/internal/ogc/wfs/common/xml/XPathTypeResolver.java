/*
 * Maps only the WFS xpath schema type to the xpath type declared in the given data model and
 * returns null for every other identifier; WfsAnnotationFactory2 creates one per annotation and
 * passes itself in.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

class XPathTypeResolver implements com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping {
  final TLcdDataModel model;
  final WfsAnnotationFactory2 factory;

  XPathTypeResolver(WfsAnnotationFactory2 factory, TLcdDataModel aDataModel) {
    this.factory = factory;
    this.model = aDataModel;
  }

  public TLcdDataType a(TLcdXMLSchemaTypeIdentifier aDescriptor) {
    if (aDescriptor.bdR()) {
      if (aDescriptor.bdZ().getLocalPart().equals("xpath")) {
        return model.getDeclaredType("xpath");
      }
    }
    return null;
  }
}
