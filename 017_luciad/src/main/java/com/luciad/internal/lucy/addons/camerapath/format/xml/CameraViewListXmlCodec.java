package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModel;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Reads and writes {@link CameraViewModel}s.
 */
class CameraViewListXmlCodec extends XmlCodec {

  private ILcdXMLMarshaller<CameraView> viewMarshaller;

  private ILcdXMLUnmarshaller<CameraView> viewUnmarshaller;

  /**
   * Constructs a new codec using the given encoder.
   *
   * @param aEncoder The encoder to use.
   */
  public CameraViewListXmlCodec( TLcdXMLSchemaBasedEncoder aEncoder ) {
    super( aEncoder );
  }

  /**
   * Constructs a new codec using the given decoder.
   *
   * @param aDecoder The decoder to use.
   */
  public CameraViewListXmlCodec( TLcdXMLSchemaBasedDecoder aDecoder ) {
    super( aDecoder );
  }

  /**
   * Returns a new view list.
   *
   * @return A new view list.
   */
  protected CameraViewModel createCameraViewList() {
    return new CameraViewModel();
  }

  /**
   * Writes all views in the given model.
   *
   * @param aObject  The model to be written.
   * @param aWriter  The stream writer.
   * @param aContext The encoding scheme.
   * @throws XMLStreamException If any error occurs during the write process.
   */
  protected void writeCameraViewList( CameraViewModel aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Views are written in index order, so reading them back keeps the same sequence.
    for ( int i = 0; i < aObject.size(); i++ ) {
      CameraView cameraView = (CameraView) aObject.elementAt( i );
      getViewMarshaller().marshal( cameraView, aWriter, aContext );
    }
  }

  /**
   * Reads all views from the XML stream.
   *
   * @param aResult  The model to use.
   * @param aReader  The stream reader.
   * @param aContext The encoding scheme.
   * @throws XMLStreamException If any error occurs during the read process.
   */
  protected void readCameraViewList( CameraViewModel aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Leading whitespace and comments are skipped once; an end tag then means an empty list and no
    // view is added.
    TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    while ( !aReader.isEndElement() ) { // until the end of the list element
      // Each view is appended as it is read; the loop ends at the end tag of the list element.
      aResult.addElement( getViewUnmarshaller().unmarshal( aReader, aContext ), 2 );
    }
  }

  /**
   * The view marshaller is built once and reused for every view written.
   */
  private ILcdXMLMarshaller<CameraView> getViewMarshaller() {
    if ( viewMarshaller == null ) {
      viewMarshaller = createMarshaller( CameraPathElements.CAMERA_VIEW, CameraPathTypes.VIEW_TYPE, CameraView.class );
    }
    return viewMarshaller;
  }

  /**
   * The view unmarshaller is built once and reused for every view read.
   */
  private ILcdXMLUnmarshaller<CameraView> getViewUnmarshaller() {
    if ( viewUnmarshaller == null ) {
      viewUnmarshaller = createUnmarshaller( CameraPathTypes.VIEW_TYPE, CameraView.class );
    }
    return viewUnmarshaller;
  }

  // XmlCodec methods
  
  @Override
  protected void writeObject( Object o, XMLStreamWriter writer, ILcdXMLDocumentContext context ) throws XMLStreamException {
    writeCameraViewList( (CameraViewModel) o, writer, context );
  }

  @Override
  protected void readObject( Object o, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    readCameraViewList( (CameraViewModel) o, reader, context );
  }

  @Override
  protected Object createObject() {
    return createCameraViewList();
  }
}
