/*
 * Decodes a label shape from XML by reading the text, an anchor point, x and y offsets, horizontal
 * and vertical alignment names and a rotation angle, in that fixed order. It then fills a shape
 * obtained from createShape with these values. Alignment names are turned into the codes 0, 1 or 2
 * before they are set.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.B;

/**
 * Unmarshaller for a label shape.
 */
public class LabelUnmarshaller extends ShapeUnmarshaller {
  public static final ValueUnmarshaller UNMARSHALLER_FACTORY = new LabelDecoderFactory();

   public LabelUnmarshaller(TLcdXMLSchemaBasedDecoder aSchema, ShapeFormat aGeometrySupplier) {
    super(aSchema, aGeometrySupplier);
  }

  public Object unmarshalType(Object aInstance, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Steps from the wrapping start tag onto the first child, whose text is the label text.
    aStreamReader.nextTag();
    String text = TLcdXMLBuiltInDatatypeConverter.parseString(readText(aStreamReader));
    //move to
    ILcdPoint point = (ILcdPoint) unmarshalElement(aStreamReader.getName(), ILcdPoint.class, aStreamReader, aContext);
    double xOffset = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));
    double yOffset = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));

    // An unknown alignment name falls back to 0, the same code as LEFT or TOP.
    int horAlign = parseHorizontalAlign(TLcdXMLBuiltInDatatypeConverter.parseString(readText(aStreamReader)));
    int verAlign = parseVerticalAlign(TLcdXMLBuiltInDatatypeConverter.parseString(readText(aStreamReader)));

    double rotAngle = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));

    // The cast to B holds only if createShape returns that class for this context.
    B label = (B)createShape(aContext);
    label.Zm(text);
    label.move2D(point);
    label.pD(xOffset);
    label.pE(yOffset);
    label.LF(horAlign);
    label.abc(verAlign);
    label.setRotAngle(rotAngle);

    return label;
  }

  /**
   * Maps LEFT to 0, CENTER to 1 and RIGHT to 2; the match is case-sensitive, so "left" or null
   * also gives 0.
   */
  private int parseHorizontalAlign(String align) {
    return "LEFT".equals(align) ? 0 :
        "CENTER".equals(align) ? 1 :
            "RIGHT".equals(align) ? 2 :
                0;
  }

  /**
   * Maps TOP to 0, CENTER to 1 and BOTTOM to 2; any other value, including null, gives 0.
   */
  private int parseVerticalAlign(String align) {
    return "TOP".equals(align) ? 0 :
        "CENTER".equals(align) ? 1 :
            "BOTTOM".equals(align) ? 2 :
                0;
  }
}
