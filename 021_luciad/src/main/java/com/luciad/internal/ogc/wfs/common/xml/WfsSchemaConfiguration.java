/*
 * Supplies the WFS schema configuration used when WfsDataModels builds its local xpath model: the
 * mapping hook returns an XPathMappingConfigurer bound to this configuration, while the decoder
 * and encoder hooks return new instances of classes a and d from
 * com.luciad.internal.ogc.wfs.common.b.
 */
package com.luciad.internal.ogc.wfs.common.xml;

class WfsSchemaConfiguration extends com.luciad.internal.format.xml.bind.schema.a.a {

  WfsSchemaConfiguration(String namespace, String prefix) {
    super(namespace, prefix);
  }

  /**
   * A new configurer is created on each call.
   */
  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary lj() {
    return new XPathMappingConfigurer(this);
  }

  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary lk() {
    return new com.luciad.internal.ogc.wfs.common.b.a();
  }
  protected com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary ll() {
    return new com.luciad.internal.ogc.wfs.common.b.d();
  }
}
