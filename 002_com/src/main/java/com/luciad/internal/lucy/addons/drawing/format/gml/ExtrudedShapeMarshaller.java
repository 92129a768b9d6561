/*
 * Writes an L as a nested wrapper element that holds its base shape, minimum Z and maximum Z, with
 * no id attribute. marshalType casts its argument to L and calls writeExtrudedShape.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ExtrudedShapeMarshaller extends BaseMarshaller {

  public ExtrudedShapeMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.EXTRUDED_SHAPE );
  }

  public void writeExtrudedShape( com.luciad.shape.b.L aExtrudedShape, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    com.luciad.shape.ILcdShape baseShape = aExtrudedShape.getBaseShape();

    // The wrapper takes its local name from EXTRUDED_BASE but its namespace from the literal
    // string here. The writeEndElement below closes it, so the caller's element is still open
    // afterwards.
    aWriter.writeStartElement( "http://www.drawing.example/resources/drawing/1.0", ElementNames.EXTRUDED_BASE.getLocalPart() );
    marshalElement( baseShape, CoordinateNames.BASE_SHAPE, aWriter, aErrorContext );
    writeDoubleElement( ElementNames.MINIMUM_Z, aExtrudedShape.getMinimumZ(), aWriter );
    writeDoubleElement( ElementNames.MAXIMUM_Z, aExtrudedShape.getMaximumZ(), aWriter );
    aWriter.writeEndElement();
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeExtrudedShape( ( com.luciad.shape.b.L ) aObject, aWriter, aErrorContext );
  }
}
