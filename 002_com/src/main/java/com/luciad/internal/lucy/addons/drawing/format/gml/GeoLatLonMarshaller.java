/*
 * Writes the content of a LatLine into an element the caller has already opened. It writes a
 * generated id attribute, followed by LAT, START_LON and END_LON double elements taken from
 * getLat, getStartLon and getEndLon. marshalType casts its argument and calls writeGeoLatLon.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.lucy.addons.drawing.shape.LatLine;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class GeoLatLonMarshaller extends BaseMarshaller {

  public final static MarshallerType<LatLine> geoLatLonMarshaller = new GeoLatLonMarshallerType();

  public GeoLatLonMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.LAT_LINE );
  }

  public void writeGeoLatLon( LatLine aLatLon, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    // The id attribute has to precede the child elements, since a StAX writer accepts attributes
    // only directly after a start tag.
    writeStringAttribute( aWriter, CoordinateNames.ID, ElementHelper.nextId( aErrorContext ) );
    writeDoubleElement( ElementNames.LAT, aLatLon.getLat(), aWriter );
    writeDoubleElement( ElementNames.START_LON, aLatLon.getStartLon(), aWriter );
    writeDoubleElement( ElementNames.END_LON, aLatLon.getEndLon(), aWriter );
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    writeGeoLatLon( ( LatLine ) aObject, aWriter, aErrorContext );
  }
}
