/*
 * Decodes an XML source into a Java object. decode makes a StAX reader from the Source, opening an
 * input stream itself if needed, and wraps it in SchemaLocationStreamReader. While advancing, that
 * wrapper keeps the EncoderDocumentContext's element depth in step, and records new namespace
 * declarations and xsi:schemaLocation pairs so the schema handler can load them. decodeReader then
 * picks the root unmarshaller and converts failures: a cause chain with an interrupted or missing
 * file becomes the matching IOException, and other runtime errors become XMLStreamException. A
 * static helper looks up an unmarshaller and reacts to a missing one as MissingUnmarshallerAction
 * selects.
 */
package com.luciad.internal.format.xml.bind;

import com.luciad.format.xml.TLcdXMLPrefixMap;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.TLcdXMLUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaHandler;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXParseException;

/**
 * Holds configuration that every decode call reads: provider, registered namespaces, schema
 * handler, stream factory and StAX input factory. Nothing here is reset between calls.
 */
public class MarshallingErrorReporter implements ILcdInputStreamFactoryCapable {

  /**
   * Determines the action to take when an unmarshaller was requested for a
   * particular type but is not available in the provider.
   */
  public enum MissingUnmarshallerAction {
    /**
     * Flag indicating that a warning should be logged, and null is returned.
     */
    WARN,
    /**
     * Flag indicating that an exception should be thrown.
     */
    EXCEPTION,
    /**
     * Flag indicating that the missing unmarshaller should be ignored without logging anything.
     */
    NULL
  }

  /**
   * Messages are logged under TLcdXMLSchemaBasedDecoder's logger name, not this class's name.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcdXMLSchemaBasedDecoder.class.getName() );

  /**
   * Filled only through registerNamespaceURI; decodeReader reads it just to choose the error
   * message when no root unmarshaller is found.
   */
  private final Set<String> namespaceURIs = new HashSet<String>();
  private final TLcdXMLUnmarshallerProvider unmarshallerProvider;

  /**
   * May stay null; then schema locations are still recorded in the document context but no schema
   * is loaded.
   */
  private ILcdXMLSchemaHandler schemaHandler;
  /**
   * Only used by decode, when a StreamSource has a system id but no input stream.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  private XMLInputFactory xmlInputFactory = TLinXMLStreamUtil.newXMLInputFactory();

  public MarshallingErrorReporter( TLcdXMLUnmarshallerProvider aProvider ) {
    // The provider is required; decodeReader and getUnmarshallerProvider use it without a null
    // check.
    if ( aProvider == null ) {
      throw new NullPointerException( "TLcdXMLUnmarshallerProvider should not be null." );
    }
    this.unmarshallerProvider = aProvider;
  }

  /**
   * <p>Returns the input stream factory used to read URLs from. See {@link #setInputStreamFactory}.
   * </p>
   *
   * @return the input stream factory used to read URLs from.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * <p>Sets the input stream factory used to read URLs from.</p>
   * <p>By default, a {@link CompositeStreamFactories} is used.</p>
   *
   * @param aInputStreamFactory the input stream factory used to read URLs from.
   */
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  public <T> T decode(Source aSource, List<Class> aJavaClasses, ILcdXMLDocumentContext aDocumentContext ) throws IOException, XMLStreamException{
    // The context must come from createDocumentContext, because the wrapping reader calls
    // startElement and endElement on it directly.
    if ( !( aDocumentContext instanceof EncoderDocumentContext ) ) {
      throw new IllegalArgumentException( "ILcdXMLDocumentContext instance was not created by this XML decoder." );
    }

    // The factory is first given the Source itself; only if it yields null for a StreamSource does
    // the code open a stream itself.
    XMLStreamReader streamReader = xmlInputFactory.createXMLStreamReader( aSource );
    if ( streamReader == null && aSource instanceof StreamSource ) {
      InputStream is = ( (StreamSource) aSource ).getInputStream( );
      // A StreamSource that carries only a system id, such as a file path or URL string, is opened
      // through inputStreamFactory.
      if ( is == null && aSource.getSystemId( ) != null ) {
        is = getInputStreamFactory( ).createInputStream( aSource.getSystemId( ) );
      }

      if ( is != null ) {
        // Passing the system id along with the stream lets the StAX reader keep it as the
        // document's location.
        streamReader = xmlInputFactory.createXMLStreamReader( aSource.getSystemId( ), is );
      }
    }

    // Reached for non-stream sources the factory could not handle, or a StreamSource with neither
    // stream nor system id.
    if ( streamReader == null ) {
      throw new UnsupportedOperationException( "Can't create a stream reader for the give source " + aSource );
    }

    return decodeReader( aSource.getSystemId(), streamReader, aJavaClasses, aDocumentContext );
  }

  private <T> T decodeReader( String aSystemId, XMLStreamReader staxReader, List<Class> aJavaClasses, ILcdXMLDocumentContext aDocumentContext ) throws IOException, XMLStreamException {
    // The system id, possibly null, is stored globally under "systemId" so unmarshallers deeper in
    // the tree can read it.
    aDocumentContext.put( "systemId", ILcdXMLDocumentContext.Scope.GLOBAL, aSystemId );

    // The cast relies on the instanceof check in decode; the system id doubles as the base for
    // relative schema locations.
    SchemaLocationStreamReader reader = new SchemaLocationStreamReader( aSystemId, staxReader, (EncoderDocumentContext ) aDocumentContext, schemaHandler);
    // Try-with-resources closes the reader's adapter on every exit path, including the exception
    // paths below.
    try ( Closeable c = TLinXMLStreamUtil.makeCloseable( reader ) ) {
      // Each next goes through the wrapper, so skipping the prolog up to the root start element
      // also processes the root's namespace declarations and schema locations and moves the
      // context to depth 0 before any unmarshaller runs.
      reader.next();
      while ( !reader.isStartElement() ){
        reader.next();
      }

      // A root unmarshaller already set in the context takes priority; otherwise the classes are
      // tried in list order and the first non-null match is used.
      ILcdXMLUnmarshaller<? extends T> unmarshaller = TLinXMLDocumentContextUtil.getRootUnmarshaller( aDocumentContext );
      for ( int i = 0; i < aJavaClasses.size() && unmarshaller == null; i++) {
        unmarshaller = unmarshallerProvider.getUnmarshaller( reader.getName(), aJavaClasses.get( i ) );
      }
      if ( unmarshaller == null ) {
        // The message depends on whether the root's namespace was registered: an unregistered one
        // points to a missing schema import, a registered one to a missing unmarshaller.
        if ( !getNamespaceURIs().contains( reader.getName().getNamespaceURI() ) ) {
          throw new XMLStreamException( "Encountered element " + reader.getName() + " defined in an unknown namespace. This " +
                                        "is probably because the schema " + reader.getName().getNamespaceURI() + " is not imported." );
        } else {
          throw new XMLStreamException( "Could not find unmarshaller for XML root element " + reader.getName() + " and Java class " + aJavaClasses + "." );
        }

      }
      TLinXMLDebugger.startUnmarshal( reader.getLocation().getSystemId() );
      return unmarshaller.unmarshal( reader, aDocumentContext );
    }
    catch ( XMLStreamException e ) {
      // Namespaces whose schema could not be located are reported only when decoding fails, as a
      // hint to the cause.
      for ( String namespace : reader.getUnresolvedNamespaces() ) {
        LOGGER.warn( "No schema location defined for namespace " + namespace );
      }
      // This throws only if the cause chain contains an interrupted or missing-file exception;
      // otherwise it returns and the original exception is rethrown.
      rethrowAsIOException( e );
      throw e;
    }
    catch ( RuntimeException e ) {
      for ( String namespace : reader.getUnresolvedNamespaces() ) {
        LOGGER.warn( "No schema location defined for namespace " + namespace );
      }
      rethrowAsIOException( e );
      // Other runtime failures are wrapped with the reader's current location, so the message
      // points into the document.
      XMLStreamException xmlException = new XMLStreamException( e.getMessage(), reader.getLocation(), e );
      // initCause sets e as the standard cause, so getCause-based walks such as
      // hasInterruptedIOCause can find it.
      xmlException.initCause( e );
      throw xmlException;
    }
    finally {
      // Runs on every exit, including failures thrown before startUnmarshal was reached.
      TLinXMLDebugger.endUnmarshal();
    }

  }

  /**
   * <p>Registers a namespace URI that should be supported by the decoder.
   * </p>
   *
   * @param aNamespaceURI a namespace URI
   */
  public void registerNamespaceURI( String aNamespaceURI ) {
    // Adding a namespace again has no effect, since the set holds it once.
    namespaceURIs.add( aNamespaceURI );
  }

  /**
   * <p>Returns the namespace URIs that are supported by this decoder.</p>
   *
   * @return a set of namespace URIs
   */
  public Set<String> getNamespaceURIs() {
    // Returns the live set, so changes made by the caller affect later decode error messages.
    return namespaceURIs;
  }

  /**
   * <p>Returns the unmarshaller provider set on this decoder.</p>
   *
   * @return the unmarshaller provider
   */
  public TLcdXMLUnmarshallerProvider getUnmarshallerProvider() {
    return unmarshallerProvider;
  }

  public void setSchemaHandler( ILcdXMLSchemaHandler aSchemaHandler ) {
    this.schemaHandler = aSchemaHandler;
  }

  public ILcdXMLDocumentContext createDocumentContext() {
    // A new context starts at depth -1 with empty scopes; decode rejects contexts of any other
    // type.
    return new EncoderDocumentContext();
  }

  public XMLInputFactory getXMLInputFactory() {
    return xmlInputFactory;
  }

  public void setXMLInputFactory( XMLInputFactory aXMLInputFactory ) {
    this.xmlInputFactory = aXMLInputFactory;
  }

  private void rethrowAsIOException( Exception aException ) throws IOException {
    // The interrupted check runs first, so a chain holding both kinds yields an
    // InterruptedIOException. Each new exception keeps the original message and has the original
    // as its cause.
    if ( hasInterruptedIOCause( aException ) ) {
      InterruptedIOException ioException = new InterruptedIOException( aException.getMessage() );
      ioException.initCause( aException );
      throw ioException;
    }
    else if ( hasFileNotFoundCause( aException ) ) {
      FileNotFoundException ioException = new FileNotFoundException( aException.getMessage() );
      ioException.initCause( aException );
      throw ioException;
    }
  }

  /**
   * Walks the cause chain recursively; it stops at a null cause or at a throwable whose cause is
   * itself.
   */
  private boolean hasInterruptedIOCause( Throwable e ) {
    return (
      e instanceof InterruptedIOException ||
      ( e != e.getCause() && e.getCause() != null && hasInterruptedIOCause( e.getCause() ) )
    );
  }

  /**
   * Same walk as hasInterruptedIOCause, looking for a FileNotFoundException.
   */
  private boolean hasFileNotFoundCause( Throwable e ) {
    return ( e instanceof FileNotFoundException ||
      ( e != e.getCause() && e.getCause() != null && hasFileNotFoundCause( e.getCause() ) ) );
  }

  /**
   * Delegates every call to the wrapped reader, with three exceptions: next and nextTag also
   * update the document context and process schema locations, and getAttributeValue(String,
   * String) turns an empty namespace into null.
   */
  private static class SchemaLocationStreamReader implements XMLStreamReader {

    /**
     * Attributes in both the 2000/10 and the 2001 XMLSchema-instance namespaces are read as schema
     * locations.
     */
    private final QName schemaLocation2000Name = new QName( "http://www.w3.org/2000/10/XMLSchema-instance", "schemaLocation" );
    private final QName schemaLocation2001Name = new QName( "http://www.w3.org/2001/XMLSchema-instance", "schemaLocation" );

    /**
     * The system id of the document, passed to the schema handler as the base for relative
     * locations.
     */
    private final String baseDir;
    private final XMLStreamReader reader;
    private final EncoderDocumentContext documentContext;
    private final ILcdXMLSchemaHandler schemaHandler;

    /**
     * Namespaces whose schema handling failed with no known location and no SAX parse cause;
     * decodeReader logs them only when decoding fails.
     */
    private final Set<String> unresolvedNamespaces = new HashSet<String>();

    private SchemaLocationStreamReader( String aBaseDir, XMLStreamReader aReader, EncoderDocumentContext aDocumentContext, ILcdXMLSchemaHandler aSchemaHandler ) {
      baseDir = aBaseDir;
      reader = aReader;
      documentContext = aDocumentContext;
      schemaHandler = aSchemaHandler;
    }

    Set<String> getUnresolvedNamespaces() {
      return unresolvedNamespaces;
    }

    public void close() throws XMLStreamException {
      reader.close();
    }

    public int getAttributeCount() {
      return reader.getAttributeCount();
    }

    public String getAttributeLocalName( int index ) {
      return reader.getAttributeLocalName( index );
    }

    public QName getAttributeName( int index ) {
      return reader.getAttributeName( index );
    }

    public String getAttributeNamespace( int index ) {
      return reader.getAttributeNamespace( index );
    }

    public String getAttributePrefix( int index ) {
      return reader.getAttributePrefix( index );
    }

    public String getAttributeType( int index ) {
      return reader.getAttributeType( index );
    }

    public String getAttributeValue( int index ) {
      return reader.getAttributeValue( index );
    }

    public String getAttributeValue( String namespaceURI, String localName ) {
      // An empty namespace becomes null, which StAX treats as "do not check the namespace", so
      // unqualified and qualified attributes with that local name both match.
      if ( namespaceURI != null && namespaceURI.length() == 0 ) {
        namespaceURI = null;
      }
      return reader.getAttributeValue( namespaceURI, localName );
    }

    public String getCharacterEncodingScheme() {
      return reader.getCharacterEncodingScheme();
    }

    public String getElementText() throws XMLStreamException {
      return reader.getElementText();
    }

    public String getEncoding() {
      return reader.getEncoding();
    }

    public int getEventType() {
      return reader.getEventType();
    }

    public String getLocalName() {
      return reader.getLocalName();
    }

    public Location getLocation() {
      return reader.getLocation();
    }

    public QName getName() {
      return reader.getName();
    }

    public NamespaceContext getNamespaceContext() {
      return reader.getNamespaceContext();
    }

    public int getNamespaceCount() {
      return reader.getNamespaceCount();
    }

    public String getNamespacePrefix( int index ) {
      return reader.getNamespacePrefix( index );
    }

    public String getNamespaceURI() {
      return reader.getNamespaceURI();
    }

    public String getNamespaceURI( int index ) {
      return reader.getNamespaceURI( index );
    }

    public String getNamespaceURI( String prefix ) {
      return reader.getNamespaceURI( prefix );
    }

    public String getPIData() {
      return reader.getPIData();
    }

    public String getPITarget() {
      return reader.getPITarget();
    }

    public String getPrefix() {
      return reader.getPrefix();
    }

    public Object getProperty( String name ) throws IllegalArgumentException {
      return reader.getProperty( name );
    }

    public String getText() {
      return reader.getText();
    }

    public char[] getTextCharacters() {
      return reader.getTextCharacters();
    }

    public int getTextCharacters( int sourceStart, char[] target, int targetStart, int length ) throws XMLStreamException {
      return reader.getTextCharacters( sourceStart, target, targetStart, length );
    }

    public int getTextLength() {
      return reader.getTextLength();
    }

    public int getTextStart() {
      return reader.getTextStart();
    }

    public String getVersion() {
      return reader.getVersion();
    }

    public boolean hasName() {
      return reader.hasName();
    }

    public boolean hasNext() throws XMLStreamException {
      return reader.hasNext();
    }

    public boolean hasText() {
      return reader.hasText();
    }

    public boolean isAttributeSpecified( int index ) {
      return reader.isAttributeSpecified( index );
    }

    public boolean isCharacters() {
      return reader.isCharacters();
    }

    public boolean isEndElement() {
      return reader.isEndElement();
    }

    public boolean isStandalone() {
      return reader.isStandalone();
    }

    public boolean isStartElement() {
      return reader.isStartElement();
    }

    public boolean isWhiteSpace() {
      return reader.isWhiteSpace();
    }

    public int next() throws XMLStreamException {
      // The context is updated after the wrapped reader moves, so when START_ELEMENT is returned
      // the context already reflects the new element.
      int next = reader.next();
      handleParseEvent( next );
      return next;
    }

    public int nextTag() throws XMLStreamException {
      int next = reader.nextTag();
      handleParseEvent( next );
      return next;
    }

    /**
     * Schema locations are read while the context is still at the parent's depth; startElement
     * then opens the new depth and clears stale local values. Event types other than start and end
     * element leave the context alone.
     */
    private void handleParseEvent( int aParseEvent ) {
      switch ( aParseEvent ) {
      case XMLStreamConstants.START_ELEMENT:
        processSchemaLocations();
        documentContext.startElement();
        break;
      case XMLStreamConstants.END_ELEMENT:
        documentContext.endElement();
        break;
      }
    }


    public void require( int type, String namespaceURI, String localName ) throws XMLStreamException {
      reader.require( type, namespaceURI, localName );
    }

    public boolean standaloneSet() {
      return reader.standaloneSet();
    }

    private void processSchemaLocations() {
      // Null means the element declares no new namespace and has no schemaLocation attribute, so
      // nothing is done.
      Map<String,String> declaredSchemas = collectSchemaLocations();

      if ( declaredSchemas != null ) {
        Map<String, String> documentSchemas = TLinXMLDocumentContextUtil.getNamespace2SchemaLocationMap( documentContext );
        // Merged into the document-wide map; a namespace declared without a schemaLocation entry
        // gets a null location. For example, xmlns:a="A" plus xsi:schemaLocation="B b.xsd" adds
        // {A: null, B: b.xsd}.
        documentSchemas.putAll( declaredSchemas );

        List<String> sortedSchemas = new ArrayList<String>( declaredSchemas.keySet() );
        // Sorting makes the order in which schemas are handled independent of HashMap iteration
        // order.
        Collections.sort( sortedSchemas );

        if ( schemaHandler != null ) {
          for ( String namespace : sortedSchemas ) {
            String location = documentSchemas.get( namespace );
            try {
              schemaHandler.handleSchema( namespace, baseDir, location );
            }
            catch ( IOException e ) {
              // When the IOException wraps a SAX parse error, that error's message is appended for
              // context.
              String message = e.getCause() instanceof SAXParseException ?
                               e.getMessage() + "(" + e.getCause().getMessage() + ")":
                               e.getMessage();
              // With a known location, the failure is logged as a warning, and the stack trace is
              // logged at debug level.
              if (location != null) {
                LOGGER.warn( "An exception occurred while reading schema '" + namespace + "' from location '" + location + "': " + message );
                LOGGER.debug( "An exception occurred while reading schema '" + namespace + "' from location '" + location + "'", e );
              } else {
                // Without a location, a SAX parse cause still identifies the failing schema by its
                // public and system ids; any other failure only marks the namespace as unresolved.
                if ( e.getCause() instanceof SAXParseException ) {
                  SAXParseException cause = (SAXParseException) e.getCause();
                  LOGGER.warn( "An exception occurred while reading schema '" + cause.getPublicId() + "' from location '" + cause.getSystemId() + "': " + message );
                  LOGGER.debug( "An exception occurred while reading schema '" + cause.getPublicId() + "' from location '" + cause.getSystemId() + "'", e );
                } else {
                  unresolvedNamespaces.add( namespace );
                }
              }
            }
          }
        }
      }
    }

    /**
     * Declared namespaces come first with null locations; schemaLocation pairs then overwrite
     * them. The 2001 attribute is parsed after the 2000/10 one, so its location wins when both
     * name the same namespace.
     */
    private Map<String,String> collectSchemaLocations() {
      Map<String,String> declaredSchemas = collectNamespaceDeclarations();
      String schema_locations_2000 = reader.getAttributeValue( schemaLocation2000Name.getNamespaceURI(), schemaLocation2000Name.getLocalPart() );
      String schema_locations_2001 = reader.getAttributeValue( schemaLocation2001Name.getNamespaceURI(), schemaLocation2001Name.getLocalPart() );

      if ( schema_locations_2000 != null || schema_locations_2001 != null) {
        // The map may still be null when the element declares no new namespaces but has a
        // schemaLocation attribute.
        if ( declaredSchemas == null ) {
          declaredSchemas = new HashMap<String, String>();
        }
        if ( schema_locations_2000 != null ) {
          parseSchemaLocations( schema_locations_2000, declaredSchemas);
        }

        if ( schema_locations_2001 != null ) {
          parseSchemaLocations( schema_locations_2001, declaredSchemas);
        }
      }

      return declaredSchemas;
    }

    /**
     * Only namespaces with no prefix yet in the context's prefix map are registered and returned,
     * so a namespace declared again on a descendant is reported once. Returns null when nothing is
     * new.
     */
    private Map<String, String> collectNamespaceDeclarations() {
      Map<String, String> declaredSchemas = null;

      for ( int i = 0; i < reader.getNamespaceCount(); i++ ) {
        TLcdXMLPrefixMap namespaceContext = TLinXMLDocumentContextUtil.getNamespaceContext( documentContext );
        if ( namespaceContext.getPrefix( reader.getNamespaceURI( i ) ) == null ) {
          namespaceContext.addPrefix( reader.getNamespaceURI( i ), reader.getNamespacePrefix( i ) );

          if ( declaredSchemas == null ) {
            declaredSchemas = new HashMap<String, String>();
          }
          declaredSchemas.put( reader.getNamespaceURI( i ), null );
        }
      }
      return declaredSchemas;
    }

    private void parseSchemaLocations( String aSchemaLocations, Map<String, String> aDeclaredNamespaces) {
      // With a single space as delimiter and delimiters not returned, runs of spaces count as one
      // separator, but tabs and newlines do not separate tokens.
      StringTokenizer tokenizer = new StringTokenizer( aSchemaLocations, " ", false );
      while ( tokenizer.hasMoreTokens() ) {
        String namespace = tokenizer.nextToken();
        // Tokens are read in namespace-location pairs; for "A a.xsd B" the map gets {A: a.xsd}, a
        // warning is logged, and B is dropped.
        if ( !tokenizer.hasMoreTokens() ) {
          LOGGER.warn( "xsi:schemaLocation attribute contains an odd number of strings. Spaces are not allowed to appear in a namespace or schema location.\n " +
                       "Schema locations: " + aSchemaLocations );
          break;
        }
        String location = SchemaBasedXmlEncoder.unescapeSpaces( tokenizer.nextToken() );
        aDeclaredNamespaces.put( namespace, location );
      }
    }
  }


  /**
   * Returns the custom unmarshaller that can do marshalling of the given {@link Class javaClass} to the {@link QName elementName}.
   * If there is no custom unmarshaller available, <code>null</code> is returned.
   * Logging or exception if no custom unmarshaller is available depends on the {@link MarshallingErrorReporter.MissingUnmarshallerAction missingUnmarshallerAction}.
   *
   * @param xmlSchemaBasedDecoder the {@link TLcdXMLSchemaBasedDecoder} that provides the {@link ILcdXMLUnmarshaller}.
   * @param elementName the {@link QName name} of the element that needs to be marshalled.
   * @param javaClass the {@link Class} that needs to be marshalled.
   * @param missingUnmarshallerAction the {@link MarshallingErrorReporter.MissingUnmarshallerAction} that indicates logging or exceptions.
   * @param <T> the {@link Class} of the object to be unmarshalled
   * @return the {@link ILcdXMLUnmarshaller} when there is a custom unmarshaller defined, otherwise <code>null</code>
   */
  public static <T> ILcdXMLUnmarshaller<? extends T> getUnmarshallerOrNotFound(TLcdXMLSchemaBasedDecoder xmlSchemaBasedDecoder, QName elementName, Class<T> javaClass, MarshallingErrorReporter.MissingUnmarshallerAction missingUnmarshallerAction) {
    // The provider is asked only once, with the given element name and class; nothing else is
    // tried.
    ILcdXMLUnmarshaller<? extends T> unmarshaller = xmlSchemaBasedDecoder.getUnmarshallerProvider().getUnmarshaller( elementName, javaClass );
    if ( unmarshaller != null ) {
      return unmarshaller;
    }
    else {
      // The action decides what a missing unmarshaller means: EXCEPTION logs then throws, WARN
      // logs then returns null, NULL returns null silently.
      switch ( missingUnmarshallerAction ) {
      case EXCEPTION:
        logMissingGlobalElement( elementName, xmlSchemaBasedDecoder.getMapping(), "Could not retrieve unmarshaller for class " + javaClass, LOGGER );
        // The log entry is written before the throw, so the schema diagnostic is recorded even if
        // the caller swallows the exception.
        throw new NullPointerException( "Could not retrieve unmarshaller for class " + javaClass + " and element " + elementName );
      case WARN:
        logMissingGlobalElement( elementName, xmlSchemaBasedDecoder.getMapping(), "Could not retrieve unmarshaller for class " + javaClass + ". Content may be missing in the decoded result.", LOGGER );
        return null;
      default: // NULL
        return null;
      }
    }
  }

  static <T> void logMissingGlobalElement( QName aXMLGlobalElementName, TLcdXMLSchemaBasedMapping aMapping, String aMessage, ILcdLogger aLogger ) {
    // When the element is absent from the schema set, global elements in its namespace are counted
    // to suggest a cause. A count of 0 suggests the schema was not imported; a count of 3 gives
    // "schemaset contains 3 global elements" and suggests the element is not global. If the
    // element is present, only the plain message is logged.
    if ( aMapping.getSchemaSet().getGlobalElement( aXMLGlobalElementName ) == null ){
      long element_count = aMapping.getSchemaSet().getGlobalElements().stream().filter( e -> e.getIdentifier().getElementName().getNamespaceURI().equals( aXMLGlobalElementName.getNamespaceURI() ) ).count();
      String message = aMessage + ": Could not find XML schema info for global element: " + aXMLGlobalElementName;
      if ( element_count == 0 ){
        message += " (schemaset contains no global elements for namespace '" + aXMLGlobalElementName.getNamespaceURI() + "'. Perhaps the schema was not imported?)";
      } else {
        message += " (schemaset contains " + element_count + " global elements for namespace '" + aXMLGlobalElementName.getNamespaceURI() + "'. Perhaps the element is not global?)";
      }
      aLogger.warn( message );
    } else{
      aLogger.warn( aMessage );
    }
  }
}
