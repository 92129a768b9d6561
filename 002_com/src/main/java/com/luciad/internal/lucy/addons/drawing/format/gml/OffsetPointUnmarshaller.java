/*
 * Decodes an offset point: a polypoint nested one level below this element, then x and y offsets.
 * These are combined with the ellipsoid from getEllipsoid2 into a new O.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.b.O;
import com.luciad.shape.b.T;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for offset points.
 */
public class OffsetPointUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER = new OffsetPointValueUnmarshaller();

  public OffsetPointUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    // The second nextTag descends another level, so the polypoint is read from inside a wrapper
    // child rather than directly under this element.
    aReader.nextTag();
    final T offsetPoint = (T) unmarshalElement(aReader.getName(), ILcdPolypoint.class, aReader, aContext);

    // After the polypoint unmarshaller has advanced the reader, this step moves past the wrapper's
    // closing tag to the first offset element.
    aReader.nextTag();
    double xoffset = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));
    double yoffset = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));

    return new O(offsetPoint, xoffset, yoffset, getEllipsoid2(aContext));
  }
}
