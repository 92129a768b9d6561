package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.lucy.addons.drawing.format.DrawingDecoder;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.util.logging.ILcdLogger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for composite curves.
 */
public class CurveCollectionUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller UNMARSHALLER = new CurveCollectionValueUnmarshaller();

  /**
   * The log name is that of DrawingDecoder, not of this class.
   */
  private static final ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(DrawingDecoder.class.getName());

  public CurveCollectionUnmarshaller(TLcdXMLSchemaBasedDecoder aElementSchema, DrawingFormat aDrawingFormat) {
    super(aElementSchema, aDrawingFormat);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.nextTag();
    final ILcdCompositeCurve result = (ILcdCompositeCurve) createShape(aContext);

    // Each pass reads one curve member. A curve that cannot be decoded is logged and left out, and
    // the remaining members are still read.
    while (!aReader.isEndElement()) {

      // Moves past the member wrapper to the curve element itself, and the nextTag call at the end
      // of the loop moves past the wrapper's end tag.
      aReader.nextTag();
      final QName name = aReader.getName();
      final ILcdXMLUnmarshaller curveMarshaller = getUnmarshaller(aReader.getName(), ILcdCurve.class);

      ILcdCurve curve = null;
      if (curveMarshaller != null) {
        curve = (ILcdCurve)unmarshalWith(curveMarshaller, aReader, aContext);
      }

      if (curve != null) {
        result.getCurves().add(curve);
      } else {
        sLogger.error("Error while decoding " + getDrawingFormat().getDisplayName() + ": " +
                          "Failed to decode element " + name + " as " + ILcdCurve.class + ".");
      }

      aReader.nextTag();
    }
    return result;
  }
}
