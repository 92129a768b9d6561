/*
 * Reads a patch element into a Patch. The Patch is built from a base curve and three double lists
 * (axis, then x and y offsets) and uses the ellipsoid of the geodetic reference stored under
 * "srsName" in the context.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.gml32.xml.GML32SchemaTypes;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape3D.BaseCurve;
import com.luciad.shape.shape3D.Patch;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class PatchUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller unmarshaller = new PatchSegmentUnmarshaller();

  /**
   * The drawing format argument is not passed on, so getDrawingFormat returns null here and the
   * Patch is built directly.
   */
  public PatchUnmarshaller( TLcdXMLSchemaBasedDecoder aType, ShapeFormat aDrawingFormat ) {
    super( aType );
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    aStreamReader.nextTag();
    aStreamReader.nextTag();

    BaseCurve curve = (BaseCurve) unmarshalElement( aStreamReader.getName(), ILcdCurve.class, aStreamReader, aContext );

    aStreamReader.nextTag();

    // All three lists share the double-list schema type and are read in document order: axis, x
    // offset, y offset.
    TLcdXMLSchemaTypeIdentifier schemaType = GML32SchemaTypes.DOUBLE_LIST.getTypeId();
    double[] axis = (double[]) unmarshalText( schemaType, double[].class, aStreamReader, aContext );
    double[] dxOffset = (double[]) unmarshalText( schemaType, double[].class, aStreamReader, aContext );
    double[] dyOffset = (double[]) unmarshalText( schemaType, double[].class, aStreamReader, aContext );

    // A non-geodetic or absent reference makes getEllipsoid2 fail with a ClassCastException or a
    // NullPointerException.
    return new Patch(curve, axis, dxOffset, dyOffset, getEllipsoid2( aContext ));
  }
}
