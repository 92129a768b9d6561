/*
 * Writes and reads objects that occur more than once in one XML document, so each is encoded once
 * and later occurrences only refer to it. Both directions keep their bookkeeping in maps held in
 * the document context's global scope, so the ids last as long as that context. The register
 * methods wrap the marshaller and unmarshaller in library adapters and register them under the
 * wrapper element name and the shared Java class. The marshaller writes the content through the
 * marshaller registered for the content name, and the unmarshaller reads it back through the
 * content class.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.TLcdXMLMarshallerProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLUnmarshallerAdapter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshals and unmarshals objects that are shared within a document: the first occurrence
 * is written with an <code>id</code> attribute, later occurrences refer to it with an
 * <code>href</code> attribute.
 */
public class SharedObjectSupport {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( SharedObjectSupport.class.getName() );

  private static final String MAP = "sharedObject.map";
  private static final QName ID_NAME = new QName( null, "id" );
  private static final QName HREF_NAME = new QName( null, "href" );

  /**
   * Returns the inner map for aObject, creating the outer map of maps in the global scope and the
   * inner map on first use. The marshaller keys it by its content QName, so marshallers with equal
   * content names share one id table; the unmarshaller keys it by itself, so each unmarshaller
   * instance has its own table.
   */
  static Map getSharedObjectMap( ILcdXMLDocumentContext aContext, Object aObject ) {
    Map maps = (Map) aContext.get( MAP, ILcdXMLDocumentContext.Scope.GLOBAL );
    if ( maps == null ) {
      maps = new HashMap();
      aContext.put( MAP, ILcdXMLDocumentContext.Scope.GLOBAL, maps );
    }
    Map result = (Map) maps.get( aObject );
    if ( result == null ) {
      result = new HashMap();
      maps.put( aObject, result );
    }
    return result;
  }

  public static void registerSharedMarshaller( TLcdXMLMarshallerProvider aMarshallerProvider, QName aElementName, QName aContentName, Class aSharedObjectClass ) {
    ILcdXMLTypeMarshaller typeMarshaller = new SharedObjectMarshaller( aMarshallerProvider, aContentName );
    ILcdXMLMarshaller marshaller = new TLcdXMLMarshallerAdapter( aElementName, typeMarshaller );
    aMarshallerProvider.registerMarshaller( aElementName, aSharedObjectClass, marshaller );
  }

  public static void registerSharedUnmarshaller( TLcdXMLSchemaBasedDecoder aUnmarshallerContext, TLcdXMLSchemaElement aElement, Class aSharedObjectClass ) {
    ILcdXMLTypeUnmarshaller typeUnmarshaller = new SharedObjectUnmarshaller( aUnmarshallerContext, aSharedObjectClass );
    ILcdXMLUnmarshaller unmarshaller = new TLcdXMLUnmarshallerAdapter( typeUnmarshaller, aElement, aSharedObjectClass, aUnmarshallerContext );
    aUnmarshallerContext.getUnmarshallerProvider().registerUnmarshaller( aElement.getIdentifier().getElementName(), aSharedObjectClass, unmarshaller );
  }

  public static class SharedObjectMarshaller implements ILcdXMLTypeMarshaller {

    private final QName contentName;
    private final TLcdXMLMarshallerProvider marshallerProvider;

    public SharedObjectMarshaller( TLcdXMLMarshallerProvider aMarshallerProvider, QName aContentName ) {
      marshallerProvider = aMarshallerProvider;
      contentName = aContentName;
    }

    public void marshalType( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      Map map = getSharedObjectMap( aContext, contentName );
      String id = (String) map.get( aObject );
      if ( id == null ) {
        // Ids are counted per content name: with content local part "style", the first new object
        // gets "style_1", and the next distinct one gets "style_2" because the map then holds one
        // entry.
        id = contentName.getLocalPart() + "_" + ( map.size() + 1 );
        map.put( aObject, id );
        aWriter.writeAttribute( ID_NAME.getLocalPart(), id );
        // Attributes must come before child content on a stream writer, so the id is written
        // before marshalContent nests the content element.
        marshalContent( aObject, aWriter, aContext );
      }
      else {
        aWriter.writeAttribute( HREF_NAME.getLocalPart(), id );
      }
    }

    protected void marshalContent( Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      ILcdXMLMarshaller marshaller = marshallerProvider.getMarshaller( contentName, aObject.getClass() );
      if ( marshaller != null ) {
        marshaller.marshal( aObject, aWriter, aContext );
      }
      else if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "No marshaller for XML element [" + contentName + "], Java class [" + aObject.getClass().getName() + "]" );
      }
    }
  }

  public static class SharedObjectUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {
    private Class contentClass;

    public SharedObjectUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, Class aContentClass ) {
      super( aDecoder );
      contentClass = aContentClass;
    }

    public Object unmarshalType( Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      // An href means the object was defined earlier in the document; otherwise the element
      // carries an id and a nested content element.
      String id = getAttributeValue( aReader, HREF_NAME );
      if ( id == null ) {
        id = getAttributeValue( aReader, ID_NAME );
        aReader.nextTag();
        // nextTag moves to the content element's start so its name selects the unmarshaller;
        // unmarshal_1 leaves the reader on the tag after the content.
        Object result = unmarshal_1( aReader.getName(), contentClass, aReader, aContext );
        Map map = getSharedObjectMap( aContext, this );
        map.put( id, result );
        return result;
      }
      else {
        // Steps past the referring element's start event; an href whose id has not been read yet
        // gets null from the map.
        aReader.next();
        return getSharedObjectMap( aContext, this ).get( id );
      }
    }
  }
}
