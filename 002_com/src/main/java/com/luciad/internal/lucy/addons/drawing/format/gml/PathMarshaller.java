/*
 * Fills an element that the caller has already opened with an aj. It writes a generated id
 * attribute, then passes the aj itself on under the GEOMETRY name. marshalType casts its argument
 * and calls writePath.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.shape2D.aj;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class PathMarshaller extends BaseMarshaller {

  public final static MarshallerType<aj> pathMarshaller = new LabelPlacementHintWrapper();

  public PathMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.PATH );
  }

  public void writePath( aj aPathDrawing, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeStringAttribute( aWriter, CoordinateNames.ID, ElementHelper.nextId( aErrorContext ) );
    // What is written for the shape depends on the marshaller found for GEOMETRY and the aj's
    // runtime class. Without one, only a debug log line results.
    marshalElement( aPathDrawing, CoordinateNames.GEOMETRY, aWriter, aErrorContext );
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writePath( ( aj ) aObject, aWriter, aErrorContext );
  }
}
