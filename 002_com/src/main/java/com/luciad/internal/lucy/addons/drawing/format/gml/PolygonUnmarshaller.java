/*
 * Decodes a polygon from XML by reading one nested point-list element through the unmarshaller
 * registered for its name and ILcdPointList. Its points are then copied into a shape created from
 * the context.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ak;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Unmarshaller for an polygon shape.
 */
public class PolygonUnmarshaller extends ShapeUnmarshaller {
  public static final ValueUnmarshaller UNMARSHALLER_FACTORY = new PolygonDecoderFactory();

  public PolygonUnmarshaller(TLcdXMLSchemaBasedDecoder aSchema, ShapeFormat aGeometrySupplier) {
    super(aSchema, aGeometrySupplier);
  }

  public Object unmarshalType(Object aInstance, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    //list of points
    aStreamReader.nextTag();
    // The decoded list is only read here; the shape gets its own copies of the coordinates.
    ILcdPointList list = (ILcdPointList) unmarshalElement(aStreamReader.getName(), ILcdPointList.class, aStreamReader, aContext);

    ak pg = (ak) createShape(aContext);
    ILcd2DEditablePointList pp = pg;

    // Inserts each point at index i in source order, taking X and Y only; a list of 4 points fills
    // indices 0 to 3.
    for (int i = 0; i < list.getPointCount(); i++) {
      ILcdPoint p = list.getPoint(i);
      pp.insert2DPoint(i, p.getX(), p.getY());
    }
    return pg;
  }
}
