/*
 * Sets up a schema-based XML decoder for drawing documents. Its type unmarshaller provider is
 * given the DRAWING_DOCUMENT schema type name, the DrawingDocument class and a
 * DrawingDocumentUnmarshaller built on the same decoder.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingElement;

/**
 * Configures an XML decoder to load an XML document into a DrawingDocument
 */
class DrawingDecoderConfiguration implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary {

  @Override
  public void configureDecoder(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aDecoder) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider binderFactory = aDecoder.getTypeUnmarshallerProvider();
    binderFactory.a(DrawingElement.DRAWING_DOCUMENT.getSchemaTypeName(), DrawingDocument.class, new DrawingDocumentUnmarshaller(aDecoder));
  }
}
