/*
 * Writes an X polyline as an id attribute, then a position-list element that wraps the point
 * sequence from gcC(), then three parallel number lists built from Qt, Qu and Qv at each point
 * index. All three lists go through one double[] type marshaller, looked up once per call. Each
 * list sits inside its own element, opened and closed by hand.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.shape.b.X;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class PolylineMarshaller extends BaseMarshaller {

  public static final MarshallerType<X> polylineMarshaller = new PolylineMarshallerFactory();

  public PolylineMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, ElementNames.POLYLINE_ELEMENT);
  }

  public void marshalPolyline(X aPolyline, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    writeStringAttribute(aWriter, CoordinateNames.ID_ATTRIBUTE, ElementHelper.nextId(aContext));

    // This start call and the writeEndElement after the point sequence must stay paired, or the
    // elements that follow nest inside the wrong parent.
    writeStartElement(ElementNames.POSITION_LIST_ELEMENT, aWriter);
    marshalElement(aPolyline.gcC(), CoordinateNames.POINT_SEQUENCE, aWriter, aContext);
    aWriter.writeEndElement();

    // All three arrays take the sequence's point count. With 3 points, index i from 0 to 2 fills
    // xValues[i], yValues[i] and zValues[i] from Qt(i), Qu(i) and Qv(i); zero points give empty
    // arrays.
    int pointCount = aPolyline.gcC().getPointCount();
    double[] xValues = new double[pointCount];
    double[] yValues = new double[pointCount];
    double[] zValues = new double[pointCount];

    for (int i = 0; i < pointCount; i++) {
      xValues[i] = aPolyline.Qt(i);
      yValues[i] = aPolyline.Qu(i);
      zValues[i] = aPolyline.Qv(i);
    }

    ILcdXMLTypeMarshaller doubleMarshaller = lookupTypeMarshaller(com.luciad.internal.format.gml32.xml.f.xjE.getIdentifier(), double[].class);

    writeStartElement(ElementNames.X_VALUES_ELEMENT, aWriter);
    // marshalType writes only the array content, so the element name comes from the element opened
    // just above it.
    doubleMarshaller.marshalType(xValues, aWriter, aContext);
    aWriter.writeEndElement();

    writeStartElement(ElementNames.Y_VALUES_ELEMENT, aWriter);
    doubleMarshaller.marshalType(yValues, aWriter, aContext);
    aWriter.writeEndElement();

    writeStartElement(ElementNames.Z_VALUES_ELEMENT, aWriter);
    doubleMarshaller.marshalType(zValues, aWriter, aContext);
    aWriter.writeEndElement();
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalPolyline((X) aObject, aWriter, aContext);
  }
}
