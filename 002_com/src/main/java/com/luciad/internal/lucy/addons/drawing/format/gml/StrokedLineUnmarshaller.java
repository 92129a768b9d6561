/*
 * Decodes a stroked line from XML. Inside a wrapping path element it decodes the wrapped shape
 * through the unmarshaller registered for that shape's element name. It then reads width, line
 * join and line cap in that order and sets them on a shape created from the context. The join is
 * always stored as 1, and the cap is 2 for CAP_BUTT and 1 otherwise.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.u;

/**
 * Unmarshaller for a stroked line.
 */
public class StrokedLineUnmarshaller extends ShapeUnmarshaller {
  public static final ValueUnmarshaller UNMARSHALLER_FACTORY = new StrokedLineDecoderFactory();

  public StrokedLineUnmarshaller(TLcdXMLSchemaBasedDecoder aSchema, ShapeFormat aGeometrySupplier) {
    super(aSchema, aGeometrySupplier);
  }

  public Object unmarshalType(Object aInstance, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // wrapping <path>
    aStreamReader.nextTag();
    // wrapped shape
    aStreamReader.nextTag();
    // Two nextTag calls come before this: the first enters the path wrapper and the second reaches
    // the shape element itself, whose name selects the unmarshaller.
    ILcdShape wrappedPath = (ILcdShape) unmarshalElement(aStreamReader.getName(), ILcdShape.class, aStreamReader, aContext);
    // values of strokedline
    aStreamReader.nextTag();
    // The preceding nextTag steps on past the wrapped shape, so width, join and cap are read next,
    // in that order.
    double width = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));
    int join = parseLineJoin(TLcdXMLBuiltInDatatypeConverter.parseString(readText(aStreamReader)));
    int cap = parseLineCap(TLcdXMLBuiltInDatatypeConverter.parseString(readText(aStreamReader)));

    // create stroked line and initialize
    u strokedLine = (u) createShape(aContext);
    // The decoded path is passed into the new shape unchanged.
    strokedLine.b(wrappedPath);
    strokedLine.setWidth(width);
    strokedLine.abb(join);
    strokedLine.aba(cap);
    return strokedLine;
  }

  // the same join style is used whatever the stored value
  private int parseLineJoin(String lineJoin) {
    return 1;
  }

  private int parseLineCap(String lineCap) {
    // Uses an exact, case-sensitive match, so "CAP_BUTT" gives 2 and any other string, such as
    // "cap_butt", gives 1.
    if (lineCap.equals("CAP_BUTT")) {
      return 2;
    }
    return 1;
  }
}
