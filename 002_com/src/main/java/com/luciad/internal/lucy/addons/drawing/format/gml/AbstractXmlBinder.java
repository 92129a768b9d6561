package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.q;
import com.luciad.format.xml.bind.schema.aB;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.aM;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.b;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.util.logging.ILcdLogger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Base marshaller class providing shortcuts to access some schema functionality.
 */
public abstract class AbstractXmlBinder<T> implements ILcdXMLTypeUnmarshaller<T> {

  private static final ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(AbstractXmlBinder.class.getName());

  private TLcdXMLSchemaBasedDecoder schema;
  private TLcdXMLTypeUnmarshallerProvider marshallerFactory;
  private q unmarshallerRegistry;
  private aB nameMatcher;

  /**
   * Looks up the marshaller factory, the unmarshaller registry and the name matcher once and keeps
   * them, so later lookups do not go through the schema again.
   */
  public AbstractXmlBinder(TLcdXMLSchemaBasedDecoder aSchema) {
    schema = aSchema;
    marshallerFactory = schema.getTypeUnmarshallerProvider();
    unmarshallerRegistry = schema.bdF();
    nameMatcher = schema.getMapping().bdL();
  }

  protected final void expectEndElement( QName aElement, XMLStreamReader aReader ) throws XMLStreamException {
    // Fails both when the current event is not an end tag and when it closes a different element.
    if ( aReader.getEventType() != XMLStreamConstants.END_ELEMENT || !aElement.equals(aReader.getName()) ) {
      throw new XMLStreamException( "Unexpected XML content at " + aReader.getLocation() + ": expected closing element tag." );
    }
  }

  /**
   * Creates a marshaller/unmarshaller for the given element/type pair.
   */
  protected <U> ILcdXMLUnmarshaller<U> createElementMarshaller(TLcdXMLSchemaElement aElementSchema, Class<U> aType) {
    // Uses a raw cast because aM is not typed on U.
    return (ILcdXMLUnmarshaller) new aM( marshallerFactory.f(aElementSchema.bdP().getIdentifier(), aType), aElementSchema, aType, schema );
  }

  /**
   * Returns a text-based marshaller/unmarshaller for the given XML type and Java type.
   */
  protected <U> b<U> getMarshaller(TLcdXMLSchemaTypeIdentifier aType, Class<U> aJavaType) {
    return marshallerFactory.g(aType, aJavaType);
  }

  /**
   * Returns an unmarshaller for the given element/type pair.
   */
  protected <U> ILcdXMLUnmarshaller<? extends U> getUnmarshaller(QName aElement, Class<U> aType) {
    return unmarshallerRegistry.d(aElement, aType);
  }

  /**
   * Unmarshalls a text-based attribute or element value using the marshaller found for the given types.
   * The reader must be placed on the element containing the value text.
   */
  protected final Object unmarshalText(TLcdXMLSchemaTypeIdentifier aXmlTypeToUnmarshalFrom, Class aTypeToUnmarshalTo, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A null marshaller is not an error. The element is passed over, and the caller gets null and
    // must handle it.
    b<Object> marshaller = (b<Object>) marshallerFactory.g( aXmlTypeToUnmarshalFrom, aTypeToUnmarshalTo );
    if ( marshaller != null ) {
      Object retval = marshaller.unmarshal( aReader.getElementText(), aReader, aContext );
      // Moves past the end tag that getElementText leaves the reader on, to the next start or end
      // tag.
      aReader.nextTag();
      return retval;
    } else {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "No marshaller found for [" + aXmlTypeToUnmarshalFrom.bdZ() + "," + aTypeToUnmarshalTo + "]" );
      }
      // Skips the element, then moves to the next tag, so the reader ends in the same place as on
      // success.
      com.luciad.internal.format.xml.g.h( aReader );
      aReader.nextTag();
      return null;
    }
  }

  /**
   * Unmarshalls a text node or element node, using a type unmarshaller.
   * The reader must be placed just before the text node or element node.
   */
  protected final Object unmarshalElement(QName aElementName, Class aTypeToUnmarshalTo, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A null result from the registry is handled the same way as in unmarshalText: the element is
    // skipped and null is returned.
    ILcdXMLUnmarshaller<Object> marshaller = (ILcdXMLUnmarshaller<Object>) unmarshallerRegistry.d( aElementName, aTypeToUnmarshalTo );
    if( marshaller != null ) {
      Object retval = marshaller.unmarshal( aReader, aContext );
      aReader.nextTag();
      return retval;
    } else {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "No unmarshaller found for [" + aElementName + "," + aTypeToUnmarshalTo + "]" );
      }
      com.luciad.internal.format.xml.g.h( aReader );
      aReader.nextTag();
      return null;
    }
  }

  /**
   * Unmarshalls a text node or element node, using the given type unmarshaller.
   * The reader must be placed just before the text node or element node.
   */
  protected final Object unmarshalWith(ILcdXMLUnmarshaller aUnmarshaller, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    if( aUnmarshaller != null ) {
      Object retval = aUnmarshaller.unmarshal( aReader, aContext );
      aReader.nextTag();
      return retval;
    } else {
      // This path uses g rather than ILcdXMLTypeUnmarshaller, unlike the two methods above.
      com.luciad.internal.format.xml.g.g( aReader );
      aReader.nextTag();
      return null;
    }
  }

  /**
   * Reads and returns the text content of the current element, and moves the
   * reader to the next tag after the end of that element.
   */
  protected final String readText(XMLStreamReader reader) throws XMLStreamException {
    StringBuilder builder = new StringBuilder();

    // A run of text can come as several CHARACTERS events, so they are joined. The loop stops at
    // the first event that is not text, which is normally the end tag.
    while (reader.next() == XMLStreamConstants.CHARACTERS) {
      builder.append(reader.getText());
    }

    // Unlike readTextContent, this then moves on to the next tag. Calling it twice in a row reads
    // two sibling elements in turn.
    reader.nextTag();
    return builder.toString();
  }

  /**
   * Compares element names using the schema's name matcher.
   */
  protected final boolean matchesName(QName aName1, QName aName2) {
    return nameMatcher.a(aName1, aName2);
  }

  /**
   * Reads text, consisting of a possible set of Characters events, and leaves the reader pointing at the event immediately after.
   */
  protected final String readTextContent(XMLStreamReader reader) throws XMLStreamException {
    // The reader is left on the first event that is not text, which for a text-only element is its
    // end tag. It is not moved further.
    StringBuilder builder = new StringBuilder();

    while (reader.next() == XMLStreamConstants.CHARACTERS) {
      builder.append(reader.getText());
    }

    return builder.toString();
  }

  protected final String getAttribute(XMLStreamReader aReader, QName aName) throws XMLStreamException {
    String ns = aName.getNamespaceURI();
    // An empty namespace is passed as null, because StAX treats a null namespace as "don't match
    // on namespace" for attributes without a prefix.
    if ("".equals(ns)) {
      ns = null;
    }
    return aReader.getAttributeValue(ns, aName.getLocalPart());
  }
}
