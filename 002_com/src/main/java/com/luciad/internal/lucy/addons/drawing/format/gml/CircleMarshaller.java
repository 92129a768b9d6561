/*
 * Writes a g shape as an element with a fresh id attribute, its center under the location name,
 * and four doubles read from cQ, cR, ci and cj, in that fixed order; marshalType casts the object
 * and delegates to marshalCircle.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.g;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CircleMarshaller extends BaseMarshaller {

  /**
   * MarshallerType constant for g shapes, backed by a CircleMarshallerFactory instance that is
   * created once when the class loads.
   */
  public static final MarshallerType<g> circleMarshaller = new CircleMarshallerFactory();

  public CircleMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, ElementNames.CIRCLE_ELEMENT);
  }

  public void marshalCircle(g aCircle, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The id attribute is written first because an XMLStreamWriter accepts attributes only right
    // after the start tag, before any child content.
    writeStringAttribute(aWriter, CoordinateNames.ID_ATTRIBUTE, ElementHelper.nextId(aContext));
    marshalElement(aCircle.getCenter(), CoordinateNames.LOCATION, aWriter, aContext);
    writeDoubleElement(ElementNames.MIN_RADIUS_ELEMENT, aCircle.cQ(), aWriter);
    writeDoubleElement(ElementNames.MAX_RADIUS_ELEMENT, aCircle.cR(), aWriter);
    writeDoubleElement(ElementNames.START_ANGLE_ELEMENT, aCircle.ci(), aWriter);
    writeDoubleElement(ElementNames.ARC_ANGLE_ELEMENT, aCircle.cj(), aWriter);
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalCircle((g) aObject, aWriter, aContext);
  }
}
