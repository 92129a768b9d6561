/*
 * Encodes a point list as a dimension attribute of 2 followed by one text node of space-separated
 * x and y values; the z coordinate of each point is not written.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshaller for 2D point lists.
 */
public class PointList2DMarshaller extends BaseMarshaller {
  public static final MarshallerType<com.luciad.shape.ILcdPointList> POINT_LIST_2D
      = new PointList2DMarshallerType();

  public PointList2DMarshaller(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aElementSchema) {
    super(aElementSchema, CoordinateNames.POINT_LIST_TYPE);
  }

  public void writePoints2D(com.luciad.shape.ILcdPointList aShape, XMLStreamWriter aWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    writeStringAttribute(aWriter, CoordinateNames.DIMENSION_ATTRIBUTE, "2");
    // Each coordinate is followed by a space, so points (1.5, 2) and (3, 4) give "1.5 2.0 3.0 4.0
    // " with a trailing space; an empty list writes the attribute and an empty string.
    StringBuilder points = new StringBuilder();
    for (int i=0; i<aShape.getPointCount(); i++) {
      final com.luciad.shape.ILcdPoint p = aShape.getPoint(i);

      points.append(p.getX());
      points.append(" ");
      points.append(p.getY());
      points.append(" ");
    }

    aWriter.writeCharacters(points.toString());
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    writePoints2D((com.luciad.shape.ILcdPointList) aObject, aWriter, aContext);
  }
}
