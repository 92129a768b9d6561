package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElement;

/**
 * Configures an XML encoder to output a DrawingDocument to XML.
 */
class DrawingEncoderConfiguration implements com.luciad.format.xml.bind.schema.d {

  @Override
  public void configureEncoder(com.luciad.format.xml.bind.schema.ar aEncoder) {
    // Registers one marshaller for the drawing document type on this encoder.
    com.luciad.format.xml.bind.schema.aG binderFactory = aEncoder.bdJ();
    binderFactory.a(DrawingElement.DRAWING_DOCUMENT.getSchemaTypeName(), DrawingDocument.class, new DrawingDocumentMarshaller(aEncoder));
  }
}
