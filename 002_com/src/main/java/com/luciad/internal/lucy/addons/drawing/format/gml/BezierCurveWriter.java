/*
 * Encodes a geometry of type k as a bezierCurve element: a numArc attribute of "1", then position
 * children from getStartPoint(), afr() and afs(), in that order. marshalType casts its argument to
 * k and delegates to writeBezierCurve.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.k;

public class BezierCurveWriter extends BaseMarshaller {
  public static final MarshallerType<k> BINDING = new BezierCurveBinding();

  public BezierCurveWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, CoordinateNames.bezierCurve);
  }

  /**
   * Writes only the attribute and the three children; the enclosing element is neither opened nor
   * closed here, so that is left to the caller.
   */
  public void writeBezierCurve(k pBezierCurve, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeStringAttribute(pWriter, CoordinateNames.numArc, "1");
    marshalElement(pBezierCurve.getStartPoint(), CoordinateNames.position, pWriter, pWriteContext);
    marshalElement(pBezierCurve.afr(), CoordinateNames.position, pWriter, pWriteContext);
    marshalElement(pBezierCurve.afs(), CoordinateNames.position, pWriter, pWriteContext);
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeBezierCurve((k) pGeometry, pWriter, pWriteContext);
  }
}
