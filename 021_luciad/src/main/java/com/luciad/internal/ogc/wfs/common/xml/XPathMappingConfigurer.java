package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.aD;
import com.luciad.format.xml.bind.schema.as;

import javax.xml.namespace.QName;

class XPathMappingConfigurer implements com.luciad.format.xml.bind.schema.e {

  final WfsSchemaConfiguration owner;

  XPathMappingConfigurer(WfsSchemaConfiguration owner) {
    this.owner = owner;
  }

  /**
   * Binds the wfs "xpath" type name to the instance class declared for the primitive xpath type.
   */
  public void configureMapping(as aBdm) {
    aBdm.bdM().b(aD.i(new QName("http://www.opengis.net/wfs", "xpath")),
                  com.luciad.format.xml.e.f.class, null);
  }
}
