package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathCollectionModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelList;
import com.luciad.model.ILcdModel;

import java.util.Enumeration;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Reads and writes models ({@link CameraPathModelList}s) to and from XML stream, as part of a collection of models.
 */
class ModelCollectionXmlCodec extends XmlCodec {

  private ILcdXMLMarshaller<CameraPathModelList> memberMarshaller;

  private ILcdXMLUnmarshaller<CameraPathModelList> memberUnmarshaller;

  /**
   * Constructs a new codec using the given encoder.
   *
   * @param aEncoder The encoder to use.
   */
  public ModelCollectionXmlCodec( TLcdXMLSchemaBasedEncoder aEncoder ) {
    super( aEncoder );
  }

  /**
   * Constructs a new codec using the given decoder.
   *
   * @param aDecoder The decoder to use.
   */
  public ModelCollectionXmlCodec( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  /**
   * Returns a new collection of camera path models.
   *
   * @return A new collection of camera path models.
   */
  protected CameraPathCollectionModel createModelCollection() {
    return new CameraPathCollectionModel();
  }

  /**
   * Writes all models in the given collection.
   *
   * @param aObject  The collection to be written.
   * @param aWriter  The stream writer.
   * @param aContext The encoding scheme.
   * @throws XMLStreamException If any error occurs during the write process.
   */
  protected void writeModelCollection( CameraPathCollectionModel aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Each model is written inside its own GML member element, so the reader can expect one member
    // wrapper per camera path; a cast failure here means the collection held something other than
    // a CameraPathModelList.
    Enumeration<?> modelLists = aObject.models();
    while ( modelLists.hasMoreElements() ) {
      aWriter.writeStartElement( "http://www.opengis.net/gml/3.2", "member" );

      CameraPathModelList modelList = (CameraPathModelList) modelLists.nextElement();
      getMemberMarshaller().marshal( modelList, aWriter, aContext );

      aWriter.writeEndElement();
    }
  }

  /**
   * Reads models ({@link CameraPathModelList}s) from the XML stream, and adds them to the result collection.
   *
   * @param aResult  The collection to use.
   * @param aReader  The stream reader.
   * @param aContext The encoding scheme.
   * @throws XMLStreamException If any error occurs during the read process.
   */
  protected void readModelCollection( CameraPathCollectionModel aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    // An end tag right after skipping whitespace means an empty collection, and nothing is added.
    if ( !aReader.isEndElement() ) {
      // step past the member start tag
      aReader.next();
      // Two next() calls move from the current position onto the content of the member element;
      // this assumes no whitespace or comments sit between the tags.
      aReader.next();

      // The members of every member wrapper are added in document order, up to the collection's
      // end tag.
      while ( true ) {
        while ( !aReader.isEndElement() ) {
          ILcdModel model = getMemberUnmarshaller().unmarshal( aReader, aContext );
          aResult.addModel( model );
        }
        //Go to the next tag
        aReader.nextTag();
        if ( !aReader.isStartElement() ) {
          break;
        }
        // step into the content of the next member wrapper
        aReader.nextTag();
      }
    }
  }

  /**
   * The marshaller is created on first use and then reused for every member written by this codec.
   */
  private ILcdXMLMarshaller<CameraPathModelList> getMemberMarshaller() {
    if ( memberMarshaller == null ) {
      memberMarshaller = createMarshaller( CameraPathElements.CAMERA_PATH, CameraPathTypes.CAMERA_PATH_TYPE, CameraPathModelList.class );
    }
    return memberMarshaller;
  }

  /**
   * The unmarshaller is created on first use and then reused, so reading many members does not
   * rebuild it.
   */
  private ILcdXMLUnmarshaller<CameraPathModelList> getMemberUnmarshaller() {
    if ( memberUnmarshaller == null ) {
      memberUnmarshaller = createUnmarshaller( CameraPathTypes.CAMERA_PATH_TYPE, CameraPathModelList.class );
    }
    return memberUnmarshaller;
  }

  //XmlCodec methods

  @Override
  protected void writeObject( Object o, XMLStreamWriter writer, ILcdXMLDocumentContext context ) throws XMLStreamException {
    writeModelCollection( (CameraPathCollectionModel) o, writer, context );
  }

  @Override
  protected void readObject( Object o, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    readModelCollection( (CameraPathCollectionModel) o, reader, context );
  }

  @Override
  protected Object createObject() {
    return createModelCollection();
  }
}
