/*
 * Encodes a geometry of type j as a circle element: a numArc attribute of "1", a position child
 * for getCenter(), and a radius child holding getRadius() as text with a fixed uom reference
 * attribute. marshalType casts its argument to j and delegates to writeCircle.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.shape.j;

public class CircleWriter extends BaseMarshaller {
  public static final MarshallerType<j> BINDING = new CircleBinding();

  public CircleWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, CoordinateNames.circle);
  }

  public void writeCircle(j pCircle, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeStringAttribute(pWriter, CoordinateNames.numArc, "1");
    marshalElement(pCircle.getCenter(), CoordinateNames.position, pWriter, pWriteContext);
    QName radiusName = CoordinateNames.radius;
    // The radius element is opened directly on the StAX writer from the QName's namespace and
    // local part, so its attribute and text land inside it until writeEndElement closes it.
    pWriter.writeStartElement(radiusName.getNamespaceURI(), radiusName.getLocalPart());
    writeStringAttribute(pWriter, CoordinateNames.uomReference, "http://www.drawing-vendor.example/resources/drawing/1.0/uom");
    pWriter.writeCharacters(TLcdXMLBuiltInDatatypeConverter.printDouble(pCircle.getRadius()));
    pWriter.writeEndElement();
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeCircle((j) pGeometry, pWriter, pWriteContext);
  }
}
