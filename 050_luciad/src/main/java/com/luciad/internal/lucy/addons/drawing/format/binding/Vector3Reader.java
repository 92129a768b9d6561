/*
 * Decodes a vector element into a Vector3 created by the shape format, setting x, y and z from
 * three numeric values read in that order. There is no position child, so the first nextTag lands
 * directly on the first value.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.internal.lucy.addons.drawing.shape.Vector3;
import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class Vector3Reader extends ShapeReader {

  public static final DecoderFactory FACTORY = new Vector3ReaderFactory();

  /**
   * Create a new instance.
   */
  public Vector3Reader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    super( aNamespace, aShapeFormat );
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext )
      throws XMLStreamException {
    aReader.nextTag();
    // Values are read by position, so the document must list x, y and z in this order.
    double x = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double y = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );
    double z = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseDouble( p( aReader ) );

    // The shape format must produce Vector3 instances for this cast to succeed.
    Vector3 vector =
        ( Vector3 ) createShape( aContext );
    vector.setX( x );
    vector.setY( y );
    vector.setZ( z );

    return vector;
  }
}
