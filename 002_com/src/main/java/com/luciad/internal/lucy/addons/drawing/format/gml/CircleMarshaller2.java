/*
 * Writes the content of a P into an element the caller has already opened. It writes, in order, a
 * generated id attribute, a 3D point built from the centre with Z set to the P's altitude, and the
 * radius as a double element. marshalType casts its argument to P and calls writeCircle.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.b.P;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CircleMarshaller2 extends BaseMarshaller {

  public final static MarshallerType<P> circleMarshaller = new ModelContentTypeProviderWrapper();

  public CircleMarshaller2( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.CIRCLE );
  }

  public void writeCircle( P aCircle, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeStringAttribute( aWriter, CoordinateNames.ID, ElementHelper.nextId( aErrorContext ) );
    // Moves the center to the altitude of the circle.
    ILcd3DEditablePoint lEditablePoint = aCircle.getCenter().cloneAs3DEditablePoint();
    // X and Y are kept and only Z changes. For example, centre (4.0, 51.0) with altitude 300 gives
    // "4.0 51.0 300.0" if PointMarshaller renders it, while altitude 0 gives just "4.0 51.0".
    lEditablePoint.move3D( lEditablePoint.getX(), lEditablePoint.getY(), aCircle.getAltitude() );
    marshalElement( lEditablePoint, CoordinateNames.POINT, aWriter, aErrorContext );
    writeDoubleElement( ElementNames.RADIUS, aCircle.getRadius(), aWriter );
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeCircle( ( P ) aObject, aWriter, aErrorContext );
  }
}
