/*
 * Decodes a circle element into the shape from createShape: a center point child, then a radius
 * element whose optional uom attribute is checked before its text is parsed as the radius.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.n;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for circles.
 */
public class CircleUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller<CircleUnmarshaller> UNMARSHALLER = new CircleValueUnmarshaller();

  public CircleUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    final ILcdPoint p = (ILcdPoint) unmarshalElement(aReader.getName(), ILcdPoint.class, aReader, aContext);
    // The attribute is read while the reader still sits on the radius start tag; readText below
    // moves past that element, so this call must come first.
    final String uom = getAttribute(aReader, CoordinateNames.UOM_ATTRIBUTE);
    checkUom(uom);
    double r = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aReader));

    final n sh = (n) createShape(aContext);
    sh.move2D(p);
    sh.setRadius(r);
    return sh;
  }

  /**
   * A missing attribute is accepted; any value other than the single accepted URI throws
   * IllegalArgumentException, which aborts decoding of this circle.
   */
  private void checkUom(String aUom) {
    if (aUom != null && !aUom.equals("http://www.mapvendor.example/resources/drawing/1.0/uom")) {
      throw new IllegalArgumentException("The value of the uom attribute for circles should be http://www.mapvendor.example/resources/drawing/1.0/uom and not " + aUom);
    }
  }
}
