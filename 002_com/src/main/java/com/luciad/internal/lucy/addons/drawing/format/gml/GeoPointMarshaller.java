/*
 * Writes the content of a LonLine into an element the caller has already opened. It writes a
 * generated id attribute, followed by LON, START_LAT and END_LAT double elements taken from
 * getLon, getStartLat and getEndLat. marshalType casts its argument and calls writeGeoPoint.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.lucy.addons.drawing.shape.LonLine;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class GeoPointMarshaller extends BaseMarshaller {

  public final static MarshallerType<LonLine> geoPointMarshaller = new GeoPointMarshallerType();

  public GeoPointMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    super( aSchemaFactory, ElementNames.LON_LINE );
  }

  public void writeGeoPoint( LonLine aGeoPoint, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    // When nextId returns null, writeStringAttribute writes no attribute and the three double
    // elements still follow.
    writeStringAttribute( aWriter, CoordinateNames.ID, ElementHelper.nextId( aErrorContext ) );
    writeDoubleElement( ElementNames.LON, aGeoPoint.getLon(), aWriter );
    writeDoubleElement( ElementNames.START_LAT, aGeoPoint.getStartLat(), aWriter );
    writeDoubleElement( ElementNames.END_LAT, aGeoPoint.getEndLat(), aWriter );
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    // An argument that is not a LonLine fails with ClassCastException before anything is written.
    writeGeoPoint( ( LonLine ) aObject, aWriter, aErrorContext );
  }
}
