/*
 * Schema annotator whose element factory comes from the ows.xml package and whose decoder and
 * encoder come from ows3. The namespace and schema location are supplied by the caller.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.bind.schema.support.AbstractSchemaAnnotator;
import com.luciad.internal.ogc.ows3.OwsDecoder;
import com.luciad.internal.ogc.ows.xml.OwsElementFactory;
import com.luciad.internal.ogc.ows3.OwsEncoder;

class OwsSchemaAnnotator
  extends AbstractSchemaAnnotator {
  OwsSchemaAnnotator(String namespace, String schemaLocation) {
    super(namespace, schemaLocation);
  }

  /**
   * Each getter returns a new instance on every call, so no state is shared between callers.
   */
  public TLcdXMLSchemaTypeIdentifier getElementFactory() {
    return new OwsElementFactory();
  }

  public TLcdXMLSchemaBasedDecoder getDecoder() {
    return new OwsDecoder();
  }

  public TLcdXMLSchemaBasedEncoder getEncoder() {
    return new OwsEncoder();
  }
}
