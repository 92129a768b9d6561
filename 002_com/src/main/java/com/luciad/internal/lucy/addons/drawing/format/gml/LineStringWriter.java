/*
 * Encodes an ILcdComplexPolygon under the complexPolygon element name: an id attribute from
 * ElementHelper.nextId, then one point child per getPolygon(i) result. marshalType casts its
 * argument to ILcdComplexPolygon and delegates to writeLineString.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.ILcdComplexPolygon;

public class LineStringWriter extends BaseMarshaller {
  public static final MarshallerType<ILcdComplexPolygon> BINDING = new LineStringBinding();

  public LineStringWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, ElementNames.complexPolygon);
  }

  public void writeLineString(ILcdComplexPolygon pLineString, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    // The id goes first because attributes must precede the point children on an XMLStreamWriter;
    // nextId is called once per call of writeLineString.
    writeStringAttribute(pWriter, CoordinateNames.id, ElementHelper.nextId(pWriteContext));
    // Each of the getPolygonCount() points becomes one point element, in index order. With zero points, only
    // the id attribute is written.
    for (int i = 0; i < pLineString.getPolygonCount(); i++) {
      marshalElement(pLineString.getPolygon(i), CoordinateNames.point, pWriter, pWriteContext);
    }
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    // Any other geometry type fails this cast with ClassCastException before anything is written.
    writeLineString((ILcdComplexPolygon) pGeometry, pWriter, pWriteContext);
  }
}
