/*
 * Base type marshaller whose helpers look up element or type marshallers from an encoder's
 * providers and write children, simple elements and attributes to a stream writer. Used directly,
 * marshalType writes the whole object as one child element named by the name given to the second
 * constructor. The _0_1 helpers skip null children, and the _1 helpers write one child when a
 * marshaller exists. The _unbounded helpers apply _0_1 to each list entry, so null entries are
 * dropped.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.TLcdXMLMarshallerProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Implementation of {@link ILcdXMLTypeMarshaller} which provides some
 * helper methods for subclasses.
 */
public class TLcyXMLSchemaTypeMarshaller<T> implements ILcdXMLTypeMarshaller<T> {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyXMLSchemaTypeMarshaller.class.getName() );

  private TLcdXMLTypeMarshallerProvider typeMarshallerProvider;
  private TLcdXMLMarshallerProvider marshallerProvider;
  /**
   * Element name used by marshalType; the one-argument constructor leaves it null.
   */
  private QName xmlChildName;

  public TLcyXMLSchemaTypeMarshaller( TLcdXMLSchemaBasedEncoder aMarshallerContext ) {
    typeMarshallerProvider = aMarshallerContext.getTypeMarshallerProvider();
    marshallerProvider = aMarshallerContext.getMarshallerProvider();
  }

  public TLcyXMLSchemaTypeMarshaller( TLcdXMLSchemaBasedEncoder aMarshallerContext, QName aXMLChildName ) {
    this( aMarshallerContext );
    xmlChildName = aXMLChildName;
  }

  public void marshalType( T aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Writes aObject as one child element named xmlChildName, through the element marshaller
    // registered for that name and aObject's runtime class.
    marshal_1( aObject, xmlChildName, aWriter, aContext );
  }

  /**
   * Returns an {@link ILcdXMLTypeMarshaller} for marshalling a Java object with
   * a specific XML type.
   * @param aTypeId XML type for which to return a marshaller.
   * @param aClass Expected Java class of the object that will be marshalled by
   * the returned marshaller.
   * @return an {@link ILcdXMLTypeMarshaller} for marshalling a Java object with
   * a specific XML type.
   */
  protected <U> ILcdXMLTypeMarshaller<? super U> getTypeMarshaller( TLcdXMLSchemaTypeIdentifier aTypeId, Class<U> aClass ) {
    return typeMarshallerProvider.getTypeMarshaller( aTypeId, aClass, true );
  }

  /**
   * Returns an {@link ILcdXMLMarshaller} for marshalling a Java object with a
   * specific XML element name.
   * @param aName XML element for which to return a marshaller.
   * @param aClass Expected Java class of the object that will be marshalled by
   * the returned marshaller.
   * @return an {@link ILcdXMLMarshaller} for marshalling a Java object with a
   * specific XML element name.
   */
  protected <U> ILcdXMLMarshaller<? super U> getMarshaller( QName aName, Class<U> aClass ) {
    return marshallerProvider.getMarshaller( aName, aClass );
  }

  protected final void writeStartElement( Object aObject, QName aName, XMLStreamWriter aWriter ) throws XMLStreamException {
    // Checks before the name is dereferenced, so the NullPointerException message names the object
    // being marshalled.
    if ( aName == null ) {
      throw new NullPointerException( "XML name of object to be marshalled (" + aObject + ") is null." );
    }
    aWriter.writeStartElement( aName.getNamespaceURI(), aName.getLocalPart() );
  }

  /**
   * Same as the other overload but without the check, so a null name fails when getNamespaceURI is
   * called.
   */
  protected final void writeStartElement( QName aName, XMLStreamWriter aWriter ) throws XMLStreamException {
    aWriter.writeStartElement( aName.getNamespaceURI(), aName.getLocalPart() );
  }

  protected final void marshal_0_1( Object aChild, QName aXMLName, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    if ( aChild != null ) {
      marshal_1( aChild, aXMLName, aWriter, aContext );
    }
  }

  protected final void marshal_1( Object aChild, QName aXMLName, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // The marshaller is looked up by the child's runtime class; when none is found the child is
    // omitted from the output and only a debug message records it.
    ILcdXMLMarshaller marshaller = marshallerProvider.getMarshaller( aXMLName, aChild.getClass() );
    if ( marshaller != null ) {
      marshaller.marshal( aChild, aWriter, aContext );
    }
    else if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "No marshaller for XML element [" + aXMLName + "], Java class [" + aChild.getClass().getName() + "]" );
    }
  }

  protected final void marshal_1( Object aChild, QName aXMLName, Class aClass, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Looks up by the given class rather than the child's runtime class, and a missing marshaller
    // is skipped without any log.
    ILcdXMLMarshaller marshaller = marshallerProvider.getMarshaller( aXMLName, aClass );
    if ( marshaller != null ) {
      marshaller.marshal( aChild, aWriter, aContext );
    }
  }

  protected final void marshal_unbounded( List aList, QName aXMLName, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Each entry goes through marshal_0_1, so null entries write nothing, and an empty list writes
    // nothing at all.
    for ( int i = 0; i < aList.size(); i++ ) {
      marshal_0_1( aList.get( i ), aXMLName, aWriter, aContext );
    }
  }

  protected final void marshal_0_1( Object aChild, ILcdXMLMarshaller aMarshaller, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    if ( aChild != null ) {
      marshal_1( aChild, aMarshaller, aWriter, aContext );
    }
  }

  /**
   * A null marshaller writes nothing, so callers can pass the result of getMarshaller without
   * checking it.
   */
  protected final void marshal_1( Object aChild, ILcdXMLMarshaller aMarshaller, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    if ( aMarshaller != null ) {
      aMarshaller.marshal( aChild, aWriter, aContext );
    }
  }

  protected final void marshal_unbounded( List aList, ILcdXMLMarshaller aMarshaller, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Same rules as the name-based loop, but one marshaller serves every entry.
    for ( int i = 0; i < aList.size(); i++ ) {
      marshal_0_1( aList.get( i ), aMarshaller, aWriter, aContext );
    }
  }

  protected final void marshalSimpleElement_1( QName aName, String aValue, XMLStreamWriter aWriter ) throws XMLStreamException {
    aWriter.writeStartElement( aName.getNamespaceURI(), aName.getLocalPart() );
    aWriter.writeCharacters( aValue );
    aWriter.writeEndElement();
  }

  protected final void marshalSimpleElement_1( QName aName, double aValue, XMLStreamWriter aWriter ) throws XMLStreamException {
    aWriter.writeStartElement( aName.getNamespaceURI(), aName.getLocalPart() );
    // The double becomes element text through the library's built-in datatype converter rather
    // than String.valueOf.
    aWriter.writeCharacters( TLcdXMLBuiltInDatatypeConverter.printDouble( aValue ) );
    aWriter.writeEndElement();
  }

  protected void marshalAttribute_0_1( XMLStreamWriter aWriter, QName aXMLName, String aValue ) throws XMLStreamException {
    if ( aValue != null ) {
      String namespace = aXMLName.getNamespaceURI();
      // QName uses an empty namespace URI for no namespace, which writes an unqualified attribute;
      // otherwise the namespace-aware overload is used. A null value writes nothing.
      if ( "".equals( namespace ) ) {
        aWriter.writeAttribute( aXMLName.getLocalPart(), aValue );
      }
      else {
        aWriter.writeAttribute( namespace, aXMLName.getLocalPart(), aValue );
      }
    }
  }
}
