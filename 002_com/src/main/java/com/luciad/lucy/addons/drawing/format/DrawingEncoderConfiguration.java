/*
 * Sets up a schema-based XML encoder for drawing documents. Its type marshaller provider is given
 * the DRAWING_DOCUMENT schema type name, the DrawingDocument class and a DrawingDocumentMarshaller
 * built on the same encoder.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElement;

/**
 * Configures an XML encoder to output a DrawingDocument to XML.
 */
class DrawingEncoderConfiguration implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary {

  @Override
  public void configureEncoder(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aEncoder) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider binderFactory = aEncoder.getTypeMarshallerProvider();
    binderFactory.a(DrawingElement.DRAWING_DOCUMENT.getSchemaTypeName(), DrawingDocument.class, new DrawingDocumentMarshaller(aEncoder));
  }
}
