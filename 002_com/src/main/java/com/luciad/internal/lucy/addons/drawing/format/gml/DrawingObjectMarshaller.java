/*
 * Writes a D drawing object as an id attribute followed by its shape, its features and, when
 * present, its style. The shape's marshaller is looked up by the geometry element name and the
 * shape's runtime class. Features and style go through marshalElement, so each part is written by
 * whichever marshaller matches it.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.lucy.addons.drawing.format.D;
import com.luciad.shape.ILcdShape;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class DrawingObjectMarshaller extends BaseMarshaller {

  public DrawingObjectMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, ElementNames.DRAWING_ELEMENT);
  }

  public void marshalDrawing(D aDrawingObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    writeStringAttribute(aWriter, CoordinateNames.ID_ATTRIBUTE, ElementHelper.nextId(aContext));
    ILcdShape shape = aDrawingObject.fvO();
    ILcdXMLMarshaller shapeMarshaller = lookupElementMarshaller(ElementNames.GEOMETRY_ELEMENT, shape.getClass());
    // If no marshaller is found, the geometry is left out with only a debug message, and the
    // features and style are still written.
    if (shapeMarshaller != null) {
      shapeMarshaller.a(shape, aWriter, aContext);
    } else if (ElementHelper.sLogger.isDebugEnabled()) ElementHelper.sLogger.debug("No marshaller for shape " + shape.getClass());

    // Features are written in index order from 0 to getFeatureCount() minus one; a count of zero
    // writes none.
    for (int i = 0; i < aDrawingObject.getFeatureCount(); i++) {
      marshalElement(aDrawingObject.getFeature(i), ElementNames.FEATURE_ELEMENT, aWriter, aContext);
    }
    if (aDrawingObject.fvN() != null) {
      marshalElement(aDrawingObject.fvN(), ElementNames.STYLE_ELEMENT, aWriter, aContext);
    }
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalDrawing((D) aObject, aWriter, aContext);
  }
}
