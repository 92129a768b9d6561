/*
 * Decodes an arc element that holds three point children. Each point's x and y go, in document
 * order, into the shape that createShape supplies for the document context, and any z value is
 * dropped.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.o;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for arcs.
 */
public class ArcUnmarshaller extends ShapeUnmarshaller {
  public static final ValueUnmarshaller UNMARSHALLER = new ArcValueUnmarshaller();

  public ArcUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    // Each unmarshalElement call looks up an unmarshaller by the current element name and then
    // calls nextTag, so these three lines consume three consecutive point children; reordering
    // them would swap the points.
    final ILcdPoint p1 = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint .class, aReader, aContext);
    final ILcdPoint p2 = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint .class, aReader, aContext);
    final ILcdPoint p3 = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint .class, aReader, aContext);
    final o sh = (o) createShape( aContext );
    sh.l( p1.getX(), p1.getY() );
    sh.r( p2.getX(), p2.getY() );
    sh.s( p3.getX(), p3.getY() );
    return sh;
  }
}
