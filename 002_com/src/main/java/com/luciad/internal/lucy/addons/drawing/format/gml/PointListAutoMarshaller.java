package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshaller for point lists with an indefinite dimension,
 * in which case the dimension is determined from the type of the point list or from the result of evaluating
 * <code>getZ()</code> on the points in the list.
 */
public class PointListAutoMarshaller extends BaseMarshaller {
  public PointListAutoMarshaller(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aElementSchema) {
    super(aElementSchema, CoordinateNames.POINT_LIST_TYPE);
  }

  /**
   * Chooses the dimension before any text is written, because the dimension attribute has to come
   * before the character content.
   */
  public void writePointsAuto(com.luciad.shape.ILcdPointList aShape, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    int dim = 2;
    // Shapes of these two types are always written as 3D, even when all their Z values are zero.
    if (aShape instanceof com.luciad.shape.b.T || aShape instanceof com.luciad.shape.b.al) {
      dim = 3;
    } else {
      // For other shapes, a single non-zero Z makes the whole list 3D. A list whose Z values are
      // all 0.0 is written as 2D, so its Z values are dropped.
      for (int i=0; i<aShape.getPointCount(); i++) {
        if (aShape.getPoint(i).getZ() != 0.0) {
          dim = 3;
          break;
        }
      }
    }

    writeStringAttribute(aWriter, CoordinateNames.DIMENSION_ATTRIBUTE, "" + dim);
    StringBuilder points = new StringBuilder();
    for (int i=0; i<aShape.getPointCount(); i++) {
      final com.luciad.shape.ILcdPoint p = aShape.getPoint(i);

      points.append(p.getX());
      points.append(" ");
      points.append(p.getY());
      points.append(" ");
      // Each point gets the same number of values as the dimension attribute says, so a reader can
      // split the text into pairs or triples.
      if (dim == 3) {
        points.append(p.getZ());
        points.append(" ");
      }
    }

    aWriter.writeCharacters(points.toString());
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    writePointsAuto((com.luciad.shape.ILcdPointList)aObject, aWriter, aContext);
  }
}
