package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Base marshaller implementation.
 * <p/>
 * Provides a dispatching mechanism for marshalling elements with the marshallers registered
 * for their XML names and Java classes.
 */
public class BaseMarshaller<T> implements ILcdXMLTypeMarshaller<T> {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(BaseMarshaller.class.getName());

  private TLcdXMLTypeMarshallerProvider typeRegistry;

  private com.luciad.format.xml.bind.o elementRegistry;

  private QName rootName;

  /**
   * Takes the type registry and element registry from the factory; rootName stays null, so
   * marshalType on an instance built this way fails unless a subclass overrides it.
   */
  public BaseMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory ) {
    typeRegistry = aSchemaFactory.getTypeMarshallerProvider();
    elementRegistry = aSchemaFactory.bdI();
  }

  /**
   * The root name is the element name marshalType dispatches on when this instance is used as a
   * type marshaller.
   */
  public BaseMarshaller( TLcdXMLSchemaBasedEncoder aSchemaFactory, QName aRootName ) {
    this( aSchemaFactory );
    rootName = aRootName;
  }

  @Override
  public void marshalType( T aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    marshalElement( aObject, rootName, aWriter, aErrorContext );
  }

  /**
   * The true flag passed to the registry is forwarded unchanged; its meaning lies with the
   * registry.
   */
  protected <U> ILcdXMLTypeMarshaller<? super U> lookupTypeMarshaller( TLcdXMLSchemaTypeIdentifier aType, Class<U> aJavaClass ) {
    return typeRegistry.a( aType, aJavaClass, true );
  }

  protected <U> ILcdXMLMarshaller<? super U> lookupElementMarshaller( QName aName, Class<U> aJavaClass ) {
    return elementRegistry.b( aName, aJavaClass );
  }

  /**
   * Writes a start element using the provided writer and name. The specified name is checked
   * to be non-null.
   *
   * @param aObjectToBeWritten this object is used to make a meaningful exception message in case the provided name is null. This
   *                           object must be the actual object being written.
   * @param aName              The name of the element to be written.
   * @param aWriter            The writer to be used.
   * @throws XMLStreamException Whenever an error occurs.
   */
  protected final void writeStartElementChecked( Object aObjectToBeWritten, QName aName, XMLStreamWriter aWriter ) throws XMLStreamException {
    if ( aName == null ) {
      throw new NullPointerException( "XML name of object to be marshalled (" + aObjectToBeWritten + ") is null." );
    }
    writeStartElement( aName, aWriter );
  }

  /**
   * Writes a start element using the provided writer and name. The specified name is not
   * checked to be non-null.
   *
   * @param aName   The name of the element to be written.
   * @param aWriter The writer to be used.
   * @throws XMLStreamException Whenever an error occurs.
   */
  protected final void writeStartElement( QName aName, XMLStreamWriter aWriter ) throws XMLStreamException {
    aWriter.writeStartElement( aName.getNamespaceURI(), aName.getLocalPart() );
  }

  protected final void marshalIfPresent( Object aObjectToMarshal, QName aElementName, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    if ( aObjectToMarshal != null ) {
      marshalElement( aObjectToMarshal, aElementName, aWriter, aErrorContext );
    }
  }

  /**
   * Lookup uses the object's runtime class, so a null object throws NullPointerException; use
   * marshalIfPresent for optional values. A missing marshaller is skipped silently apart from a
   * debug log.
   */
  protected final void marshalElement( Object aObjectToMarshal, QName aElementName, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    ILcdXMLMarshaller lMarshaller = elementRegistry.b( aElementName, aObjectToMarshal.getClass() );
    if ( lMarshaller != null ) {
      lMarshaller.a( aObjectToMarshal, aWriter, aErrorContext );
    } else {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "No marshaller for XML element [" + aElementName + "], Java class [" + aObjectToMarshal.getClass().getName() + "]" );
      }
    }
  }

  /**
   * Looks up by the given class instead of the runtime class; unlike marshalElement, a missing
   * marshaller is not logged.
   */
  protected final void marshalAs( Object aObjectToMarshal, QName aElementName, Class aElementImplementationClass, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    ILcdXMLMarshaller lMarshaller = elementRegistry.b( aElementName, aElementImplementationClass );
    if ( lMarshaller != null) {
      lMarshaller.a( aObjectToMarshal, aWriter, aErrorContext );
    }
  }

  /**
   * Null list entries are skipped rather than failing; a null list itself throws.
   */
  protected final void marshalElements( List aListOfObjectsToMarshal, QName aElementName, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    for ( int i = 0; i < aListOfObjectsToMarshal.size(); ++i ) {
      marshalIfPresent( aListOfObjectsToMarshal.get( i ), aElementName, aWriter, aErrorContext );
    }
  }

  protected final void marshalIfPresentWith( Object aObjectToMarshal, ILcdXMLMarshaller aMarshaller, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    if ( aObjectToMarshal != null ) {
      marshalWith( aObjectToMarshal, aMarshaller, aWriter, aErrorContext );
    }
  }

  /**
   * A null marshaller writes nothing, so callers can pass an unresolved lookup result directly.
   */
  protected final void marshalWith( Object aObjectToMarshal, ILcdXMLMarshaller aMarshaller, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    if ( aMarshaller != null ) {
      aMarshaller.a( aObjectToMarshal, aWriter, aErrorContext );
    }
  }

  /**
   * Null entries are skipped; every element uses the same marshaller regardless of its class.
   */
  protected final void marshalAllWith( List aListOfObjectsToMarshal, ILcdXMLMarshaller aMarshaller, XMLStreamWriter aWriter, ILcdXMLDocumentContext aErrorContext ) throws XMLStreamException {
    for ( int i = 0; i < aListOfObjectsToMarshal.size(); ++i ) {
      marshalIfPresentWith( aListOfObjectsToMarshal.get( i ), aMarshaller, aWriter, aErrorContext );
    }
  }

  protected final void writeStringElement( QName aElementName, String aText, XMLStreamWriter aWriter ) throws XMLStreamException {
    aWriter.writeStartElement( aElementName.getNamespaceURI(), aElementName.getLocalPart() );
    aWriter.writeCharacters( aText );
    aWriter.writeEndElement();
  }

  /**
   * The double is formatted by the schema helper rather than Double.toString, so number text stays
   * consistent across marshallers.
   */
  protected final void writeDoubleElement( QName aElementName, double aValue, XMLStreamWriter aWriter ) throws XMLStreamException {
    aWriter.writeStartElement( aElementName.getNamespaceURI(), aElementName.getLocalPart() );
    aWriter.writeCharacters( com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.printDouble( aValue ) );
    aWriter.writeEndElement();
  }

  /**
   * Null values write no attribute; an empty namespace selects the unprefixed attribute form so no
   * empty namespace URI reaches the writer.
   */
  protected void writeStringAttribute( XMLStreamWriter aWriter, QName aName, String aValue ) throws XMLStreamException {
    if ( aValue != null ) {
      String lNamespace = aName.getNamespaceURI();
      if ( "".equals( lNamespace ) ) {
        aWriter.writeAttribute( aName.getLocalPart(), aValue );
      } else {
        aWriter.writeAttribute( lNamespace, aName.getLocalPart(), aValue );
      }
    }
  }
}
