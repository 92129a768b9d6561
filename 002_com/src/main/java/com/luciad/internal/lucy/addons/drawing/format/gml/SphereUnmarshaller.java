/*
 * Decodes a sphere from a center point child and a radius child. The shape from createShape is
 * moved to the point with move3D, and its radius is set from the parsed text.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.P;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for spheres.
 */
public class SphereUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER = new SphereValueUnmarshaller();

  public SphereUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    // unmarshalElement finishes with nextTag, which leaves the reader on the radius element that
    // readText then consumes.
    final ILcdPoint p = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);
    double r = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));
    final P sh = (P) createShape( aContext );
    sh.move3D( p );
    sh.setRadius(r);
    return sh;
  }
}
