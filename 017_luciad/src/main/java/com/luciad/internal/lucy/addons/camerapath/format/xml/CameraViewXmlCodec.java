package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Reads and writes {@link CameraView} objects.
 */
class CameraViewXmlCodec extends XmlCodec {

  /**
   * Constructs a new codec using the given encoder.
   *
   * @param aEncoder The encoder to use.
   */
  public CameraViewXmlCodec( TLcdXMLSchemaBasedEncoder aEncoder ) {
    super( aEncoder );
  }

  /**
   * Constructs a new codec using the given decoder.
   *
   * @param aDecoder The decoder to use.
   */
  public CameraViewXmlCodec( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  /**
   * A new DatatypeFactory is obtained on every call; a configuration failure is rethrown unchecked
   * because the callers only declare XMLStreamException.
   */
  private static Duration toDuration( long aDuration ) {
    DatatypeFactory dataTypeFactory;
    try {
      dataTypeFactory = DatatypeFactory.newInstance();
    }
    catch ( DatatypeConfigurationException e ) {
      throw new RuntimeException( e );
    }
    return dataTypeFactory.newDuration( aDuration );
  }

  /**
   * Returns a new view.
   *
   * @return A new view.
   */
  protected CameraView createCameraView() {
    return new CameraView();
  }

  /**
   * Writes a view.
   *
   * @param aObject  The view to be written.
   * @param aWriter  The stream writer.
   * @param aContext The encoding scheme.
   * @throws XMLStreamException If any error occurs during the write process.
   */
  protected void writeCameraView( CameraView aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Point 0 is written as startPoint and point 1 as endPoint, each as a three-value gml:pos of
    // x, y and z; the list is reused between the two points.
    ILcdDoubleList doubleList = new TLcdDoubleArrayList();
    doubleList.clear();
    doubleList.add( aObject.getPoint( 0 ).getX() );
    doubleList.add( aObject.getPoint( 0 ).getY() );
    doubleList.add( aObject.getPoint( 0 ).getZ() );
    aWriter.writeStartElement( "http://schemas.example/resources/camerapath/1.0", "startPoint" );
    aWriter.writeStartElement( "http://www.opengis.net/gml/3.2", "Point" );
    aWriter.writeStartElement( "http://www.opengis.net/gml/3.2", "pos" );
    aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDoubleList( doubleList ) );
    aWriter.writeEndElement(); // gml:pos
    aWriter.writeEndElement(); // gml:Point
    aWriter.writeEndElement(); // startPoint

    doubleList.clear();
    doubleList.add( aObject.getPoint( 1 ).getX() );
    doubleList.add( aObject.getPoint( 1 ).getY() );
    doubleList.add( aObject.getPoint( 1 ).getZ() );
    aWriter.writeStartElement( "http://schemas.example/resources/camerapath/1.0", "endPoint" );
    aWriter.writeStartElement( "http://www.opengis.net/gml/3.2", "Point" );
    aWriter.writeStartElement( "http://www.opengis.net/gml/3.2", "pos" );
    aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDoubleList( doubleList ) );
    aWriter.writeEndElement(); // gml:pos
    aWriter.writeEndElement(); // gml:Point
    aWriter.writeEndElement(); // endPoint

    aWriter.writeStartElement( "http://schemas.example/resources/camerapath/1.0", "roll" );
    aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDouble( aObject.getRoll() ) );
    aWriter.writeEndElement(); // roll

    // The time is written as an XML date, so on reading only the date part is expected back.
    aWriter.writeStartElement( "http://schemas.example/resources/camerapath/1.0", "time" );
    aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDate( TLcdXMLBuiltInDatatypeConverter.toXMLGregorianCalendar( aObject.getTime() ) ) );
    aWriter.writeEndElement(); // time

    aWriter.writeStartElement( "http://schemas.example/resources/camerapath/1.0", "pauseDuration" );
    // The duration is held in seconds and written in milliseconds, for example 2.5 seconds becomes
    // 2500 ms; fractions below a millisecond are truncated.
    aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDuration( toDuration( (long) ( aObject.getDuration() * 1000 ) ) ) );
    aWriter.writeEndElement(); // pauseDuration

  }

  /**
   * Reads a view from the XML stream.
   *
   * @param aResult  The view to use.
   * @param aReader  The stream reader.
   * @param aContext The encoding scheme.
   * @throws XMLStreamException If any error occurs during the read process.
   */
  protected void readCameraView( CameraView aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Each field is read only if the reader is not yet at an end element, so trailing fields may
    // be absent, but the order of the fields present is fixed.
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    if ( !aReader.isEndElement() ) {
      // step into the text content of the start point's gml:pos
      aReader.next();
      aReader.next();
      aReader.next();
      // Five next() calls step over startPoint, gml:Point and gml:pos onto the coordinate text;
      // this relies on no whitespace or comments between those tags.
      aReader.next();
      aReader.next();
      // The text must hold at least three numbers, used as x, y and z of point 0.
      ILcdDoubleList doubleList = TLcdXMLBuiltInDatatypeConverter.parseDoubleList( aReader.getText() );
      aResult.move3DPoint( 0, doubleList.get( 0 ), doubleList.get( 1 ), doubleList.get( 2 ) );
      aReader.nextTag(); // </gml:pos>
      aReader.nextTag(); // </gml:Point>
      aReader.nextTag(); // </startPoint>
      aReader.nextTag(); // next tag
    }
    if ( !aReader.isEndElement() ) {
      // step into the text content of the end point's gml:pos
      aReader.next();
      aReader.next();
      aReader.next();
      aReader.next();
      aReader.next();
      // The same five-step walk as for the start point, here filling point 1.
      ILcdDoubleList doubleList = TLcdXMLBuiltInDatatypeConverter.parseDoubleList( aReader.getText() );
      aResult.move3DPoint( 1, doubleList.get( 0 ), doubleList.get( 1 ), doubleList.get( 2 ) );
      aReader.nextTag(); // </gml:pos>
      aReader.nextTag(); // </gml:Point>
      aReader.nextTag(); // </endPoint>
      aReader.nextTag(); // next tag
    }
    if ( !aReader.isEndElement() ) {
      aReader.next(); // roll text
      aResult.setRoll( TLcdXMLBuiltInDatatypeConverter.parseDouble( aReader.getText() ) );
      aReader.nextTag(); // </roll>
      aReader.nextTag(); // next tag
    }
    if ( !aReader.isEndElement() ) {
      aReader.next(); // time text
      aResult.setTime( TLcdXMLBuiltInDatatypeConverter.parseDate( aReader.getText() ).toGregorianCalendar().getTime() );
      aReader.nextTag(); // </time>
      aReader.nextTag(); // next tag
    }
    if ( !aReader.isEndElement() ) {
      aReader.next(); // pauseDuration text
      // The parsed duration is turned back into seconds, for example 2500 ms becomes 2.5; the
      // current date is used as the reference for durations given in months or years.
      aResult.setDuration( TLcdXMLBuiltInDatatypeConverter.parseDuration( aReader.getText() ).getTimeInMillis( new Date() ) / 1000. );
      aReader.nextTag(); // </pauseDuration>
      aReader.nextTag(); // next tag
    }
  }

  //XmlCodec methods

  @Override
  protected void writeObject( Object o, XMLStreamWriter writer, ILcdXMLDocumentContext context ) throws XMLStreamException {
    writeCameraView( (CameraView) o, writer, context );
  }

  @Override
  protected void readObject( Object o, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    readCameraView( (CameraView) o, reader, context );
  }

  @Override
  protected Object createObject() {
    return createCameraView();
  }
}
