/*
 * Registers the global WFS xpath type with instance class com.luciad.format.xml.e.f on each
 * schema-based mapping it configures, matching the primitive xpath type declared in WfsDataModels;
 * WfsSchemaConfiguration creates it and is kept as owner.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;

import javax.xml.namespace.QName;

class XPathMappingConfigurer implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary {

  final WfsSchemaConfiguration owner;

  XPathMappingConfigurer(WfsSchemaConfiguration owner) {
    this.owner = owner;
  }

  public void configureMapping(TLcdXMLSchemaBasedMapping aBdm) {
    aBdm.bdM().b(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName("http://www.opengis.net/wfs", "xpath")),
                  com.luciad.format.xml.e.f.class, null);
  }
}
