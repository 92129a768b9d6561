/*
 * Writes a point as space-separated coordinate text inside an element that the caller opens and
 * closes, since no start or end tag is written here. marshalType casts its argument to ILcdPoint
 * and calls writePoint.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.ILcdPoint;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshals com.luciad.shape.D instances.
 */
public class PointMarshaller extends BaseMarshaller {

  public PointMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, CoordinateNames.POINT );
  }

  public void writePoint( ILcdPoint aPoint, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    // The Z coordinate is only written when it differs from zero.
    if ( aPoint.getZ() != 0 ) {
      // The doubles are joined by Java string conversion, so (4.5, 51.0, 120.0) becomes "4.5 51.0
      // 120.0". A Z of -0.0 compares equal to 0 and is dropped, while a NaN Z is written.
      aWriter.writeCharacters( aPoint.getX() + " " + aPoint.getY() + " " + aPoint.getZ() );
    } else {
      aWriter.writeCharacters( aPoint.getX() + " " + aPoint.getY() );
    }
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writePoint( ( ILcdPoint ) aObject, aWriter, aErrorContext );
  }
}
