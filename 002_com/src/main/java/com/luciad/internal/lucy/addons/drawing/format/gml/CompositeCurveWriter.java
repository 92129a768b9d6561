/*
 * Encodes an ILcdCompositeCurve by writing a fresh id attribute and then wrapping each of its
 * curves, in list order, in a curveMember element. The marshaller for each curve is looked up by
 * its runtime class under the curve element name, so the member's content depends on which
 * marshallers are registered; when none is found, an error is logged and the curveMember is left
 * empty. The package-private constructor lets a subclass reuse this loop under another element
 * name and display name.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.lucy.addons.drawing.format.f;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.util.logging.ILcdLogger;

public class CompositeCurveWriter extends BaseMarshaller {
  public static final MarshallerType<ILcdCompositeCurve> BINDING = new CompositeCurveBinding();

  private static ILcdLogger sLogger =  com.luciad.util.logging.TLcdLoggerFactory.getLogger(f.class.getName());

  public CompositeCurveWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    this(pSchema, CoordinateNames.compositeCurve);
  }

  CompositeCurveWriter(TLcdXMLSchemaBasedEncoder pSchema, QName pCurveRef) {
    super(pSchema, pCurveRef);
  }

  public void writeCompositeCurve(ILcdCompositeCurve pCompositeCurve, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeStringAttribute(pWriter, CoordinateNames.id, ElementHelper.nextId(pWriteContext));
    // The raw cast only retypes the list; an element that is not an ILcdCurve fails with
    // ClassCastException when the loop assigns it.
    for (ILcdCurve curve : (List<ILcdCurve>) (List) pCompositeCurve.getCurves()) {
      writeStartElement(CoordinateNames.curveMember, pWriter);
      ILcdXMLMarshaller marshaller = lookupElementMarshaller(CoordinateNames.curve, curve.getClass());
      if (marshaller != null) {
        marshalWith(curve, marshaller, pWriter, pWriteContext);
      } else {
        sLogger.error("Error while encoding " + getDisplayName() + ": Failed to encode curve " + curve + " as " +
                      CoordinateNames.curveType + ".");
      }
      pWriter.writeEndElement();
    }
  }

  protected String getDisplayName() {
    return "Composite curve";
  }

  @Override
  public void marshalType(Object pGeometry, XMLStreamWriter pWriter, ILcdXMLDocumentContext pWriteContext) throws XMLStreamException {
    writeCompositeCurve((ILcdCompositeCurve) pGeometry, pWriter, pWriteContext);
  }
}
