package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelList;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModel;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Reads and writes {@link CameraPathModelList}s.
 */
class CameraPathXmlCodec extends XmlCodec {

  private ILcdXMLMarshaller<CameraViewModel> viewListMarshaller;

  private ILcdXMLUnmarshaller<CameraViewModel> viewListUnmarshaller;

  /**
   * Constructs a new codec using the given encoder.
   *
   * @param aEncoder The encoder to use.
   */
  public CameraPathXmlCodec( TLcdXMLSchemaBasedEncoder aEncoder ) {
    super( aEncoder );
  }

  /**
   * Constructs a new codec using the given decoder.
   *
   * @param aDecoder The decoder to use.
   */
  public CameraPathXmlCodec( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  /**
   * Returns a new camera path list.
   *
   * @return A new camera path list.
   */
  protected CameraPathModelList createCameraPath() {
    // A fresh list starts with an empty view model, so readCameraPath can fill it in place.
    return new CameraPathModelList( new CameraPath( new CameraViewModel() ) );
  }

  /**
   * Writes the identifier and all views of the given camera path list.
   *
   * @param aObject  The camera path list to be written.
   * @param aWriter  The stream writer.
   * @param aContext The encoding scheme.
   * @throws XMLStreamException If any error occurs during the write process.
   */
  protected void writeCameraPath( CameraPathModelList aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    aWriter.writeStartElement( "http://schemas.example/resources/camerapath/1.0", "identifier" );
    // The identifier is written first; the reader takes the first child as the identifier text, so
    // this order must be kept.
    aWriter.writeCharacters( aObject.getCameraPath().getIdentifier() );
    aWriter.writeEndElement();

    getViewListMarshaller().marshal( aObject.getCameraViewModel(), aWriter, aContext );
  }

  /**
   * Reads the identifier and all views from the XML stream.
   *
   * @param aResult  The camera path list to use.
   * @param aReader  The stream reader.
   * @param aContext The encoding scheme.
   * @throws XMLStreamException If any error occurs during the read process.
   */
  protected void readCameraPath( CameraPathModelList aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    // The identifier is optional on reading; if absent, the existing identifier of the path is
    // kept.
    if ( !aReader.isEndElement() ) {
      // A single next() assumes the identifier text follows its start tag directly.
      aReader.next(); // identifier text
      aResult.getCameraPath().setIdentifier( aReader.getText() );
      aReader.nextTag(); // </identifier>
      aReader.nextTag(); // next tag
    }

    if ( !aReader.isEndElement() ) {
      CameraPath cameraPath = aResult.getCameraPath();
      // The views are read into a separate path and their state copied into the existing path, so
      // the CameraPath object held by the result stays the same instance.
      CameraPath copiedPath = new CameraPath( getViewListUnmarshaller().unmarshal( aReader, aContext ) );
      CameraPath.copyState( copiedPath, cameraPath );
    }
  }

  /**
   * The view list marshaller is created on first use and reused afterwards.
   */
  private ILcdXMLMarshaller<CameraViewModel> getViewListMarshaller() {
    if ( viewListMarshaller == null ) {
      viewListMarshaller = createMarshaller( CameraPathElements.VIEW_LIST, CameraPathTypes.VIEW_LIST_TYPE, CameraViewModel.class );
    }
    return viewListMarshaller;
  }

  /**
   * The view list unmarshaller is created on first use and reused afterwards.
   */
  private ILcdXMLUnmarshaller<CameraViewModel> getViewListUnmarshaller() {
    if ( viewListUnmarshaller == null ) {
      viewListUnmarshaller = createUnmarshaller( CameraPathTypes.VIEW_LIST_TYPE, CameraViewModel.class );
    }
    return viewListUnmarshaller;
  }

  //XmlCodec methods
  
  @Override
  protected void writeObject( Object o, XMLStreamWriter writer, ILcdXMLDocumentContext context ) throws XMLStreamException {
    writeCameraPath( (CameraPathModelList) o, writer, context );
  }

  @Override
  protected void readObject( Object o, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    readCameraPath( (CameraPathModelList) o, reader, context );
  }

  @Override
  protected Object createObject() {
    return createCameraPath();
  }
}
