package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.TLcdXMLUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLUnmarshallerAdapter;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Implementation of {@link ILcdXMLTypeUnmarshaller} which provides some
 * helper methods for subclasses.
 */
public abstract class TLcyXMLSchemaTypeUnmarshaller<T> implements ILcdXMLTypeUnmarshaller<T> {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyXMLSchemaTypeUnmarshaller.class.getName() );

  private TLcdXMLSchemaBasedDecoder decoder;

  private TLcdXMLTypeUnmarshallerProvider typeUnmarshallerProvider;
  private TLcdXMLUnmarshallerProvider unmarshallerProvider;

  private TLcdXMLSchemaSet schemaSet;

  /**
   * The providers and schema set are captured once. Later lookups go through these references.
   */
  public TLcyXMLSchemaTypeUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    decoder = aDecoder;
    typeUnmarshallerProvider = aDecoder.getTypeUnmarshallerProvider();
    unmarshallerProvider = aDecoder.getUnmarshallerProvider();
    schemaSet = aDecoder.getMapping().getSchemaSet();
  }

  /**
   * The event type and the element name must both match, otherwise this throws with the reader's
   * location.
   */
  protected final void assertEndElement( QName aElementName, XMLStreamReader aReader ) throws XMLStreamException {
    if ( aReader.getEventType() != XMLStreamReader.END_ELEMENT || !aElementName.equals( aReader.getName() ) ) {
      throw new XMLStreamException( "Unexpected XML content at " + aReader.getLocation() + ": expected closing element tag." );
    }
  }

  /**
   * Returns an {@link ILcdXMLUnmarshaller} for unmarshalling an XML element
   * with a specific type.
   * @param aElement XML element which type is unmarshalled.
   * @param aClass Expected Java class of the object that will be unmarshalled
   * by the returned unmarshaller.
   * @return an {@link ILcdXMLUnmarshaller} for unmarshalling an XML element
   * with a specific type.
   */
  protected <U> ILcdXMLUnmarshaller<U> getTypeUnmarshaller( TLcdXMLSchemaElement aElement, Class<U> aClass ) {
    // Wraps the type unmarshaller together with aElement so it can be used where an element
    // unmarshaller is expected.
    return new TLcdXMLUnmarshallerAdapter<U>(
        typeUnmarshallerProvider.getTypeUnmarshaller( aElement.getType().getIdentifier(), aClass ),
        aElement,
        aClass,
        decoder
    );
  }

  /**
   * Returns an {@link ILcdXMLDatatypeUnmarshaller} for unmarshalling a simple
   * content element with a specific type.
   * @param aTypeId Type of the element for which to return an unmarshaller.
   * @param aClass Expected Java class the object to unmarshall.
   * @return an {@link ILcdXMLDatatypeUnmarshaller} for unmarshalling a simple
   * content element with a specific type.
   */
  protected <U> ILcdXMLDatatypeUnmarshaller<U> getDataTypeUnmarshaller( TLcdXMLSchemaTypeIdentifier aTypeId, Class<U> aClass ) {
    return (ILcdXMLDatatypeUnmarshaller<U>) typeUnmarshallerProvider.getDatatypeUnmarshaller( aTypeId, aClass );
  }

  /**
   * Returns an {@link ILcdXMLUnmarshaller} for unmarshalling an XML element with
   * a specific element name.
   * @param aXMLName XML element name for which to return an unmarshaller.
   * @param aClass Expected Java class of the object that will be unmarshalled
   * by the returned unmarshaller.
   * @return an {@link ILcdXMLUnmarshaller} for unmarshalling an XML element with
   * a specific element name.
   */
  protected <U> ILcdXMLUnmarshaller<? extends U> getUnmarshaller( QName aXMLName, Class<U> aClass ) {
    return unmarshallerProvider.getUnmarshaller( aXMLName, aClass );
  }

  /**
   * The reader must be on the start tag of a simple-content element. getElementText leaves it on
   * the end tag, and nextTag then moves to the following tag. Without an unmarshaller the content
   * is skipped and null is returned, with the same final position.
   */
  protected final Object unmarshalDataType_1( TLcdXMLSchemaTypeIdentifier aTypeId, Class aClass, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    ILcdXMLDatatypeUnmarshaller unmarshaller = typeUnmarshallerProvider.getDatatypeUnmarshaller( aTypeId, aClass );
    if ( unmarshaller != null ) {
      Object object = unmarshaller.unmarshal( aReader.getElementText(), aReader, aContext );
      aReader.nextTag();
      return object;
    }
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "No marshaller found for [" + aTypeId.getTypeName() + "," + aClass + "]" );
    }
    TLinXMLStreamUtil.scanUnknownTillClosingTag( aReader );
    aReader.nextTag();
    return null;
  }

  /**
   * Same cursor contract: starts on the element's start tag and ends on the first tag after its
   * end tag, even when no unmarshaller is found and null is returned.
   */
  protected final Object unmarshal_1( QName aXMLName, Class aJavaClass, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    ILcdXMLUnmarshaller unmarshaller = unmarshallerProvider.getUnmarshaller( aXMLName, aJavaClass );
    if ( unmarshaller != null ) {
      Object object = unmarshaller.unmarshal( aReader, aContext );
      aReader.nextTag();
      return object;
    }
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "No unmarshaller found for [" + aXMLName + "," + aJavaClass + "]" );
    }
    TLinXMLStreamUtil.scanUnknownTillClosingTag( aReader );
    aReader.nextTag();
    return null;
  }

  /**
   * A null unmarshaller skips the element and returns null.
   */
  protected final Object unmarshal_1( ILcdXMLUnmarshaller aUnmarshaller, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    if ( aUnmarshaller != null ) {
      Object object = aUnmarshaller.unmarshal( aReader, aContext );
      aReader.nextTag();
      return object;
    }
    TLinXMLStreamUtil.scanUnknownElement( aReader );
    aReader.nextTag();
    return null;
  }

  /**
   * Collects only consecutive CHARACTERS events. Any other event, such as a comment or the end
   * tag, ends the text. nextTag then moves past that event to the next tag.
   */
  protected final String unmarshalSimpleElement_1( XMLStreamReader aReader ) throws XMLStreamException {
    StringBuilder builder = new StringBuilder();
    while ( aReader.next() == XMLStreamReader.CHARACTERS ) {
      builder.append( aReader.getText() );
    }
    aReader.nextTag();
    return builder.toString();
  }

  protected final boolean isSubstitutableBy( QName aSubstitutable, QName aSubstitute ) {
    return schemaSet.isSubstitutableBy( aSubstitutable, aSubstitute );
  }

  /**
   * Same collection as unmarshalSimpleElement_1, but the reader is left on the event that ended
   * the text, usually the end tag.
   */
  protected final String readText( XMLStreamReader aReader ) throws XMLStreamException {
    StringBuilder builder = new StringBuilder();
    while ( aReader.next() == XMLStreamReader.CHARACTERS ) {
      builder.append( aReader.getText() );
    }
    return builder.toString();
  }

  protected final String getAttributeValue( XMLStreamReader aReader, QName aAttributeName ) throws XMLStreamException {
    String namespace = aAttributeName.getNamespaceURI();
    // StAX skips the namespace check when it is null. An attribute name with an empty namespace
    // therefore matches that local name in any namespace.
    if ( "".equals( namespace ) ) {
      namespace = null;
    }
    return aReader.getAttributeValue( namespace, aAttributeName.getLocalPart() );
  }
}
