/*
 * Schema annotator for the OWS 2.0 XML binding. The namespace and schema location come from the
 * caller, while the element factory, decoder and encoder are the xml20 classes.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.bind.schema.support.AbstractSchemaAnnotator;
import com.luciad.internal.ogc.ows.xml20.Ows20Decoder;
import com.luciad.internal.ogc.ows.xml20.Ows20ElementFactory;
import com.luciad.internal.ogc.ows.xml20.Ows20Encoder;

class Ows20NamespaceAnnotator
  extends AbstractSchemaAnnotator {
  Ows20NamespaceAnnotator(String namespace, String schemaLocation) {
    super(namespace, schemaLocation);
  }

  /**
   * Each getter returns a new instance on every call, so callers never share factory, decoder or
   * encoder objects.
   */
  public TLcdXMLSchemaTypeIdentifier getElementFactory() {
    return new Ows20ElementFactory();
  }

  public TLcdXMLSchemaBasedDecoder getDecoder() {
    return new Ows20Decoder();
  }

  public TLcdXMLSchemaBasedEncoder getEncoder() {
    return new Ows20Encoder();
  }
}
