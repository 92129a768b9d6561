/*
 * Encodes a geometry of type O under the buffer3D element name: an id attribute, an axisPolyline
 * element wrapping the gcH() result marshalled as axis, then width and height values from
 * getWidth() and getHeight(). marshalType casts to O and delegates to writeScaledPoint.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.b.O;

public class ScaledPointWriter extends BaseMarshaller {
  public static final MarshallerType<O> BINDING = new ScaledPointBinding();

  public ScaledPointWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, ElementNames.buffer3D);
  }

  public void writeScaledPoint(O pBufferedPoint3D, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeStringAttribute(pWriter, CoordinateNames.id, ElementHelper.nextId(pWriteContext));
    writeStartElement(ElementNames.axisPolyline, pWriter);
    marshalElement(pBufferedPoint3D.gcH(), CoordinateNames.axis, pWriter, pWriteContext);
    // Closes axisPolyline before width and height, which would otherwise be written inside it
    // instead of beside it.
    pWriter.writeEndElement();
    writeDoubleElement(ElementNames.width, pBufferedPoint3D.getWidth(), pWriter);
    writeDoubleElement(ElementNames.height, pBufferedPoint3D.getHeight(), pWriter);
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeScaledPoint((O) pGeometry, pWriter, pWriteContext);
  }
}
