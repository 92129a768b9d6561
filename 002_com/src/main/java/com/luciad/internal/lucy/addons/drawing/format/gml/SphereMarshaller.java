/*
 * Writes the content of a W into an element the caller has already opened. It writes a generated
 * id attribute, a 3D point made from the centre with Z set to the W's altitude, then the radius as
 * a double element. marshalType casts its argument to W and calls writeSphere.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.b.W;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class SphereMarshaller extends BaseMarshaller {

  public final static MarshallerType<W> sphereMarshaller = new SphereMarshallerType();

  public SphereMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.SPHERE );
  }

  public void writeSphere( W aSphere, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeStringAttribute( aWriter, CoordinateNames.ID, ElementHelper.nextId( aErrorContext ) );
    ILcd3DEditablePoint lEditablePoint = aSphere.getCenter().cloneAs3DEditablePoint();
    // move3D is applied to the result of cloneAs3DEditablePoint, not to getCenter() directly. X
    // and Y stay, so centre (4.0, 51.0, 10.0) with altitude 250 becomes (4.0, 51.0, 250.0).
    lEditablePoint.move3D( lEditablePoint.getX(), lEditablePoint.getY(), aSphere.getAltitude() );
    marshalElement( lEditablePoint, CoordinateNames.POINT, aWriter, aErrorContext );
    writeDoubleElement( ElementNames.RADIUS, aSphere.getRadius(), aWriter );
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeSphere( ( W ) aObject, aWriter, aErrorContext );
  }
}
