/*
 * Decodes the text of a point list element into an editable point list. The dimension attribute
 * decides whether each point takes two or three whitespace-separated numbers. The result of
 * isGeodeticSrs for the context chooses between lon/lat points in EditablePoint2DList or
 * EditablePoint3DList and plain XY or XYZ points in F or J.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.shape.b.J;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for point lists.
 */
public class PointListUnmarshaller extends ShapeUnmarshaller {
  public PointListUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema) {
    super(aElementSchema);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A missing attribute makes parseInt throw NumberFormatException; any value other than 2 is
    // treated as three coordinates per point.
    int uom = Integer.parseInt(getAttribute(aReader, CoordinateNames.DIMENSION_ATTRIBUTE));
    List<Object> points = new ArrayList<Object>();

    // This leaves the reader on the event right after the text, without stepping on to the next
    // tag.
    String text = readTextContent( aReader );

    StringTokenizer tK = new StringTokenizer(text);
    boolean geodetic = isGeodeticSrs(aContext);

    // For dimension 3, the text "4 50 100 5 51 120" gives two points; a token count that is not a
    // multiple of the dimension makes nextToken throw NoSuchElementException.
    while (tK.hasMoreTokens()) {
      final double x = Double.parseDouble(tK.nextToken());
      final double y = Double.parseDouble(tK.nextToken());

      if (uom == 2) {
        if (geodetic) {
          points.add(new TLcdLonLatPoint(x, y));
        } else {
          points.add(new TLcdXYPoint(x, y));
        }
      } else {
        final double z = Double.parseDouble(tK.nextToken());

        if (geodetic) {
          points.add(new R(x, y, z));
        } else {
          points.add(new TLcdXYZPoint(x, y, z));
        }
      }
    }

    if (uom == 2) {
      final ILcd2DEditablePoint[] array = new ILcd2DEditablePoint[points.size()];
      points.toArray(array);
      if (geodetic) {
        return new EditablePoint2DList(this, array, false);
      } else {
        return new F(array, false);
      }
    } else {
      final ILcd3DEditablePoint[] array = new ILcd3DEditablePoint[points.size()];
      points.toArray(array);
      if (geodetic) {
        return new EditablePoint3DList(this, array, false);
      } else {
        return new J(array, false);
      }
    }
  }
}
