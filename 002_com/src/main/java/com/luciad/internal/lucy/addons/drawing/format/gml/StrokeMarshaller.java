/*
 * Writes the content of a B into an element the caller has already opened. It writes a generated
 * id attribute, a STROKE_BASE wrapper holding the base shape, then width, join and cap elements in
 * that order. The two private helpers turn the integers from av and au into StyleConstants
 * strings. marshalType casts its argument to B and calls writeStroke.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.B;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class StrokeMarshaller extends BaseMarshaller {

  public final static MarshallerType<B> strokeMarshaller = new StrokeMarshallerType();

  public StrokeMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.STROKE );
  }

  public void writeStroke( B aStroke, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeStringAttribute( aWriter, CoordinateNames.ID, ElementHelper.nextId( aErrorContext ) );
    writeStartElement( ElementNames.STROKE_BASE, aWriter );
    marshalElement( aStroke.getBaseShape(), CoordinateNames.BASE_SHAPE, aWriter, aErrorContext );
    // This closes only the STROKE_BASE wrapper opened above, so WIDTH, JOIN and CAP become its
    // siblings.
    aWriter.writeEndElement();
    writeDoubleElement( ElementNames.WIDTH, aStroke.getWidth(), aWriter );
    writeStringElement( ElementNames.JOIN, joinStyleName( aStroke.av() ), aWriter );
    writeStringElement( ElementNames.CAP, capStyleName( aStroke.au() ), aWriter );
  }

  // Only round joins are written.
  private String joinStyleName( int style ) {
    return StyleConstants.JOIN_ROUND;
  }

  /**
   * Maps au's integer to a cap name: 1 gives CAP_ROUND, 2 gives CAP_BUTT, and 3 also gives
   * CAP_ROUND through the default.
   */
  private String capStyleName( int style ) {
    switch ( style ) {
      case 1:
        return StyleConstants.CAP_ROUND;
      case 2:
        return StyleConstants.CAP_BUTT;
      default:
        // Other cap styles fall back to round caps.
        return StyleConstants.CAP_ROUND;
    }
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeStroke( ( B ) aObject, aWriter, aErrorContext );
  }
}
