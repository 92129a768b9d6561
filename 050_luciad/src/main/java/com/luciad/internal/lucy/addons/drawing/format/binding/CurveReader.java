/*
 * Decodes a curve element into a com.luciad.shape.b.X. The result is built from a nested
 * com.luciad.shape.b.T, three coordinate arrays read in the order start, mid, end, and the
 * ellipsoid of the context's srsName reference. The reader steps through tags with a fixed nextTag
 * sequence, so the element layout must match it exactly.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class CurveReader extends ShapeReader {

  public static final DecoderFactory FACTORY = new CurveReaderFactory();

  /**
   * Create a new instance.
   */
  public CurveReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    // The shape format is not stored, which is harmless only because this reader never calls
    // createShape.
    super( aNamespace );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    // Two nextTag calls step past the wrapper tags to the first nested element, whose name selects
    // the decoder for the base curve.
    aReader.nextTag();
    aReader.nextTag();
    com.luciad.shape.b.T curve =
        ( com.luciad.shape.b.T ) c( aReader.getName(), com.luciad.shape.I.class, aReader, aContext );
    aReader.nextTag();

    com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier ns = com.luciad.internal.format.gml32.xml.f.vFb
        .aPR();
    // The three calls share the type identifier from aPR, so only their order decides which array
    // becomes start, mid or end.
    double[] start = ( double[] ) a( ns, double[].class, aReader, aContext );
    double[] mid = ( double[] ) a( ns, double[].class, aReader, aContext );
    double[] end = ( double[] ) a( ns, double[].class, aReader, aContext );

    // getEllipsoid2 expects the context's srsName entry to be a com.luciad.reference.c.
    return new com.luciad.shape.b.X( curve, start, mid, end, getEllipsoid2( aContext ) );
  }

}
