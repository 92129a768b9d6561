package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLUnmarshallerAdapter;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.bind.MarshallingErrorReporter;
import com.luciad.internal.format.xml.bind.TLinXMLDebugger;
import com.luciad.internal.util.streams.TLinUnchecked;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Base for type unmarshallers. Subclasses read their own attributes and elements in
 * unmarshalTypePrivate, then call unmarshalBaseType so that the base type's unmarshaller continues
 * on the same object and reader.
 */
public abstract class ALinXMLTypeUnmarshaller<T> implements ILcdXMLTypeUnmarshaller<T> {

  private TLcdXMLSchemaBasedDecoder decoder;
  private Class<T> type;
  private Class<? super T> baseClass;
  private TLcdXMLSchemaTypeIdentifier baseTypeId;
  private ILcdXMLTypeUnmarshaller<? super T> baseUnmarshaller;
  private boolean simpleContent;
  private boolean initialized;

  /**
   * This constructor leaves type, base class and base type id unset, so unmarshalBaseType never
   * delegates to a base unmarshaller.
   */
  public ALinXMLTypeUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder ) {
    this.decoder = aDecoder;
  }

  /**
   * Creates a new type unmarshaller
   * @param aDecoder the decoder to use when unmarshalling
   * @param aClass the java type produced by this unmarshaller
   * @param aBaseClass the base java type, used to search for the base unmarshaller
   * @param aBaseTypeId the type id,used to search for the base unmarshaller
   * @param aHasSimpleContent whether or not the unmarshaller expects simple content.
   *                          Used to make sure that the base unmarshaller continues to the next tag if there is no base unmarshaller.
   */
  public ALinXMLTypeUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, Class<T> aClass, Class<? super T> aBaseClass, TLcdXMLSchemaTypeIdentifier aBaseTypeId, boolean aHasSimpleContent )
  {
    this.decoder = aDecoder;
    this.type = aClass;
    this.baseClass = aBaseClass;
    this.baseTypeId = aBaseTypeId;
    this.simpleContent = aHasSimpleContent;
  }

  @Override
  public T unmarshalType( T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    boolean debug = TLinXMLDebugger.isDebug();
    if( debug ) {
      TLinXMLDebugger.startUnmarshalType( type.getName(), aReader );
    }

    // initialize runs before the first unmarshal. The flag is only set after it returns, so if
    // initialize throws it runs again on the next call.
    if( !initialized ) {
      initialize();
      initialized = true;
    }
    T return_value = unmarshalTypePrivate( aObject, aReader, aContext );

    if( debug ) {
      TLinXMLDebugger.endUnmarshalType( type.getName(), aReader );
    }
    return return_value;
  }

  protected abstract T unmarshalTypePrivate( T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException;

  /**
   * Should be called when all attributes and elements have been read.
   * This will make sure that the reader is in the correct position when
   * delegating to the base unmarshaller, and behaves gracefully if there is
   * no base unmarshaller.
   *
   * These are the positions this method expects the reader to be in:
   * - expects the cursor to be after the last element that needs to be handled by this unmarshaller.
   * - if there is a base unmarshaller, the cursor is left where the base unmarshaller leaves it.
   * - if there is no base unmarshaller and no simple content, the cursor is moved to the next element.
   *
   * This also takes care of calling the base type unmarshaller.
   */
  protected boolean unmarshalBaseType( T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    if( baseTypeId != null ) {
      unmarshalWithBaseType( aObject, aReader, aContext );
    }
    // With no base type and complex content, the cursor is moved on to the next tag. With simple
    // content it stays where it is, for the caller to read the text.
    if( baseTypeId == null && !simpleContent ) {
      //the next element can be expected to start a new element, just move on to next tag.
      aReader.next();
      TLinXMLStreamUtil.skipSpacesAndComments( aReader );
    }
    return true;
  }

  /**
   * Is called once before the first type is unmarshalled, and
   * can be used by subclasses to do post-construction
   * initialization (e.g. determining the base unmarshaller)
   */
  protected void initialize()
  {
  }
  
  /**
   * Delegates type unmarshalling to the next unmarshaller of the baseType (of the decoder)
   * if it exists.
   */
  private void unmarshalWithBaseType( T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {

    // The base unmarshaller is looked up on first use and cached. If the provider returns null,
    // the lookup repeats on every call and the base part is skipped.
    if( baseUnmarshaller == null && baseTypeId != null ) {
      baseUnmarshaller = decoder.getTypeUnmarshallerProvider().getTypeUnmarshaller( baseTypeId, baseClass );
    }

    if( baseUnmarshaller != null ) {
      baseUnmarshaller.unmarshalType( aObject, aReader, aContext );
    }
  }

  protected <U> ILcdXMLUnmarshaller<U> getUnmarshaller( TLcdXMLSchemaElement aElement, Class<U> aClass ) {
    return new TLcdXMLUnmarshallerAdapter<>(
        decoder.getTypeUnmarshallerProvider().getTypeUnmarshaller( aElement.getType().getIdentifier(), aClass ),
        aElement, aClass, decoder );
  }

  /**
   * Reads an element of the given type from the stream.
   * Assumes the cursor is at the start element, and will leave the cursor
   * on the next tag after the element.
   *
   * @param aXMLName the name of the element
   * @param aJavaClass the java class to which the element should be unmarshalled
   * @param aReader the stream reader
   * @param aContext the document context
   * @param <U> the java class to which the element should be unmarshalled
   * @return the parsed element, or null if the element name cannot be found
   */
  protected final <U> U unmarshalElement( QName aXMLName, Class<U> aJavaClass, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // An unknown element name is reported as a warning and yields a null unmarshaller, so the
    // element is skipped instead of failing the parse.
    ILcdXMLUnmarshaller<? extends U> unmarshaller = MarshallingErrorReporter.getUnmarshallerOrNotFound( decoder, aXMLName, aJavaClass, MarshallingErrorReporter.MissingUnmarshallerAction.WARN );
    return unmarshalElement( unmarshaller, aReader, aContext );
  }

  /**
   * Reads an element of the given type from the stream.
   * Assumes the cursor is at the start element, and will leave the cursor
   * on the next tag after the element.
   *
   * @param aUnmarshaller the unmarshaller which can parse the element
   * @param aReader the stream reader
   * @param aContext the document context
   * @param <U> the java class to which the element should be unmarshalled
   * @return the parsed element, or null if there is no unmarshaller.
   */
  protected final <U> U unmarshalElement( ILcdXMLUnmarshaller<U> aUnmarshaller, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    if( aUnmarshaller != null ) {
      U o = aUnmarshaller.unmarshal( aReader, aContext );
      // The unmarshaller leaves the cursor on the element's end tag. nextTag moves on to the
      // following start or end tag and throws if it meets non-whitespace text.
      aReader.nextTag(); //skip closing tag
      return o;
    } else {
      scanUnknownElement( aReader );
      return null;
    }
  }

  /**
   * Same as {@link #unmarshalElement(QName, Class, XMLStreamReader, ILcdXMLDocumentContext)} but
   * doesn't skip to the next tag. By not skipping the tag, we can read mixed types.
   */
  protected final <U> U unmarshalElementTillClosingTag( QName aXMLName, Class<U> aJavaClass, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    ILcdXMLUnmarshaller<? extends U> unmarshaller = MarshallingErrorReporter.getUnmarshallerOrNotFound( decoder, aXMLName, aJavaClass, MarshallingErrorReporter.MissingUnmarshallerAction.WARN );
    if( unmarshaller != null ) {
      U o = unmarshaller.unmarshal( aReader, aContext );
      return o;
    } else {
      TLinXMLStreamUtil.scanUnknownTillClosingTag( aReader );
      return null;
    }
  }

  /**
   * Parses mixed content makes sure that the value of the current start element is unmarshalled.
   * This is ok, because the <code>any</code> and <code>mixed</code> xs elements allow any of its child elements
   * to be unmarshalled to any element object.
   */
  protected final List<Object> unmarshalComplexContent( XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    List<Object> result = new ArrayList<>();
    // Text and child elements are added in document order. Each child is read as Object, and its
    // end tag is not skipped.
    TLinXMLStreamUtil.readMixed( aReader,
                                 TLinUnchecked.Consumer.unchecked( element -> result.add( unmarshalElementTillClosingTag( element, Object.class, aReader, aContext ) ) ),
                                 text -> result.add( text ), false );
    return result;
  }

  /**
   * Parses manyvalued any content. Combines both elements of type <code>xs:anyType</code>
   * and <code>mixed</code>. Mixed data is ignored.
   */
  protected final List<Object> unmarshalManyvaluedAnyContent( XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    List<Object> result = new ArrayList<>();
    // Loops until the enclosing end tag. Text, whitespace and comments are stepped over, and each
    // child element is read and its end tag skipped.
    while( aReader.getEventType() != XMLStreamConstants.END_ELEMENT ) {
      if( aReader.getEventType() == XMLStreamConstants.START_ELEMENT ) {
        result.add( unmarshalElement( aReader.getName(), Object.class, aReader, aContext ) );
      } else {
        aReader.next();
      }
    }
    // Returns null rather than an empty list when there were no child elements.
    return result.isEmpty() ? null : result;
  }

  protected final String unmarshalSimpleElement( XMLStreamReader aReader ) throws XMLStreamException {
    // Moves from the start tag to its content. An element with no text yields "".
    aReader.next();
    String result = TLinXMLStreamUtil.readText( aReader );
    aReader.nextTag(); //skip closing tag
    return result==null ? "" : result;
  }

  /**
   * True only when the reader is on a start element with exactly this name. Members of a
   * substitution group do not match; use isSubstitutableBy for those.
   */
  protected final boolean equals( XMLStreamReader aReader, QName aName ) {
    return aReader.getEventType() == XMLStreamConstants.START_ELEMENT &&
           aName.equals( aReader.getName() );
  }

  protected final boolean isSubstitutableBy( XMLStreamReader aReader, QName aSubstitutable ) {
    return aReader.getEventType() == XMLStreamConstants.START_ELEMENT &&
           decoder.getMapping().getSchemaSet().isSubstitutableBy( aSubstitutable, aReader.getName() );
  }

  protected final boolean isInNamespace( XMLStreamReader aReader, String aNamespaceURI ) {
    return aReader.getEventType() == XMLStreamConstants.START_ELEMENT &&
           aNamespaceURI.equals( aReader.getName().getNamespaceURI() );
  }

  protected final void scanUnknownElement( XMLStreamReader aReader ) throws XMLStreamException {
    TLinXMLStreamUtil.scanUnknownElement( aReader );
  }

  protected void scanUnknownTillClosingTag( XMLStreamReader aReader ) throws XMLStreamException {
    TLinXMLStreamUtil.scanUnknownTillClosingTag( aReader );
  }

  /**
   * Reads the content of an element to a string.
   * Assumes the element has only text content and no child elements.
   */
  protected final String readText( XMLStreamReader aReader ) throws XMLStreamException {
    // Unlike unmarshalSimpleElement, this does not skip the closing tag, and an element with no
    // text yields "".
    aReader.next();
    String result = TLinXMLStreamUtil.readText( aReader );
    return result==null ? "" : result;
  }

  protected final String getAttributeValue( XMLStreamReader aReader, QName aAttributeName ) throws XMLStreamException {
    String namespace = aAttributeName.getNamespaceURI();
    // QName uses "" for "no namespace". Passing null to the reader makes it match on the local
    // name only.
    if( "".equals( namespace ) ) namespace = null;
    return aReader.getAttributeValue( namespace, aAttributeName.getLocalPart() );
  }

  protected static TLcdXMLSchemaTypeIdentifier tid( QName aTypeName, QName[] aElementnames, QName aAttributeName ) {
    return TLcdXMLSchemaTypeIdentifier.newInstance( aTypeName, aElementnames, aAttributeName );
  }

  protected static TLcdXMLSchemaTypeIdentifier tid( QName aTypeName ) {
    return TLcdXMLSchemaTypeIdentifier.newInstance( aTypeName, null, null );
  }

  protected static <U> List<U> parseList( String aLexicalString, ILcdXMLDatatypeUnmarshaller<U> aUnmarshaller ) throws XMLStreamException {
    List<U> values = new ArrayList<>();
    // Splits on XML whitespace (spaces, tabs, carriage returns and newlines). Runs of whitespace give
    // no empty tokens, and an empty string gives an empty list.
    StringTokenizer tokenizer = new StringTokenizer( aLexicalString, " \t\n\r" );
    while( tokenizer.hasMoreTokens() ) {
      values.add( aUnmarshaller.unmarshal( tokenizer.nextToken(), null, null ) );
    }
    return values;
  }

  protected TLcdXMLSchemaBasedDecoder getDecoder() {
    return decoder;
  }

  protected boolean parseBoolean( String aBool ) {
    // Accepts the XML Schema forms "0" and "1". Anything else goes through Boolean.parseBoolean,
    // which gives true only for "true" in any case, so null and unknown strings give false.
    if( "0".equals( aBool ) ) return false;
    if( "1".equals( aBool ) ) return true;
    return Boolean.parseBoolean( aBool );
  }
}
