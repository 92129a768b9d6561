/*
 * Writes the content of an A into an element the caller has already opened. It writes a generated
 * id attribute, the centre under the POINT name, then getA, getB and getRotAngle as three double
 * elements in that fixed order. marshalType casts its argument to A and calls writeEllipse.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.A;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class EllipseMarshaller2 extends BaseMarshaller {

  public final static MarshallerType<A> ellipseMarshaller = new EllipseMarshallerType();

  public EllipseMarshaller2( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.ELLIPSE );
  }

  public void writeEllipse( A aEllipse, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeStringAttribute( aWriter, CoordinateNames.ID, ElementHelper.nextId( aErrorContext ) );
    // Unlike the circle and sphere marshallers, this passes the centre on as it is, so its Z is
    // whatever the A's centre holds.
    marshalElement( aEllipse.getCenter(), CoordinateNames.POINT, aWriter, aErrorContext );
    writeDoubleElement( ElementNames.SEMI_AXIS_A, aEllipse.getA(), aWriter );
    writeDoubleElement( ElementNames.SEMI_AXIS_B, aEllipse.getB(), aWriter );
    writeDoubleElement( ElementNames.ROTATION_ANGLE, aEllipse.getRotAngle(), aWriter );
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeEllipse( ( A ) aObject, aWriter, aErrorContext );
  }
}
