/*
 * Fills an element that the caller has already opened with an ak. It writes a generated id
 * attribute, then passes the ak itself on under the GEOMETRY name. marshalType casts its argument
 * and calls writeArea.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.shape2D.ak;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class AreaMarshaller extends BaseMarshaller {

  public final static MarshallerType<ak> areaMarshaller = new LayerStyleProviderWrapper();

  public AreaMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.AREA );
  }

  public void writeArea( ak aAreaDrawing, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    // The id comes first because a StAX writer only accepts attributes directly after a start tag.
    // If nextId returns null, writeStringAttribute writes no attribute.
    writeStringAttribute( aWriter, CoordinateNames.ID, ElementHelper.nextId( aErrorContext ) );
    marshalElement( aAreaDrawing, CoordinateNames.GEOMETRY, aWriter, aErrorContext );
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeArea( ( ak ) aObject, aWriter, aErrorContext );
  }
}
