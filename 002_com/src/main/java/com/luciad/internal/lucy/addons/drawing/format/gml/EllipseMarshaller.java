/*
 * Writes an f shape as an element with a fresh id attribute, its center under the location name,
 * then getA, getB, getRotAngle, ci and cj as double elements in that fixed order; marshalType
 * casts the object and delegates to marshalEllipse.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.f;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class EllipseMarshaller extends BaseMarshaller {

  /**
   * MarshallerType constant for f shapes, holding an EllipseMarshallerFactory that is created once
   * when the class loads.
   */
  public static final MarshallerType<f> ellipseMarshaller = new EllipseMarshallerFactory();

  public EllipseMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, ElementNames.ELLIPSE_ELEMENT);
  }

  public void marshalEllipse(f aEllipse, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The id attribute must come before the child elements, since an XMLStreamWriter takes
    // attributes only before content.
    writeStringAttribute(aWriter, CoordinateNames.ID_ATTRIBUTE, ElementHelper.nextId(aContext));
    marshalElement(aEllipse.getCenter(), CoordinateNames.LOCATION, aWriter, aContext);
    writeDoubleElement(ElementNames.SEMI_MAJOR_AXIS, aEllipse.getA(), aWriter);
    writeDoubleElement(ElementNames.SEMI_MINOR_AXIS, aEllipse.getB(), aWriter);
    writeDoubleElement(ElementNames.ROTATION_ANGLE, aEllipse.getRotAngle(), aWriter);
    writeDoubleElement(ElementNames.START_ANGLE_ELEMENT, aEllipse.ci(), aWriter);
    writeDoubleElement(ElementNames.ARC_ANGLE_ELEMENT, aEllipse.cj(), aWriter);
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalEllipse((f) aObject, aWriter, aContext);
  }
}
