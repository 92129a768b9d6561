package com.luciad.internal.format.xml.bind;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.TLcdXMLMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.staxutils.XMLStreamWriterWrapper;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

/**
 * Internal class for encoding objects into XML
 */
public class SchemaBasedXmlEncoder implements ILcdOutputStreamFactoryCapable {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdXMLSchemaBasedEncoder.class.getName());

  /**
   * The key for the per-document namespace-to-prefix map, stored in the document context in GLOBAL
   * scope.
   */
  private static final Object NAMESPACE_PREFIXES_KEY = new TLinIdentityString( "namespace_prefixes" );

  private TLcdXMLMarshallerProvider fMarshallerProvider;

  /**
   * Both maps are synchronized and shared with every writer this encoder creates, so compound
   * updates must lock them as well, always prefixes first and then schema locations, to keep the
   * lock order of the writer.
   */
  private final Map<String, String> fNamespace2SchemaLocationMap = Collections.synchronizedMap( new HashMap<String, String>() );
  private final Map<String, String> fNamespace2PrefixMap = Collections.synchronizedMap( new HashMap<String, String>() );

  /**
   * Source of generated prefixes "ns0", "ns1", ...; it only grows, so a generated prefix is never
   * handed out twice by this encoder.
   */
  private int fPrefixCounter = 0;
  private ILcdOutputStreamFactory fOutputStreamFactory = new TLcdFileOutputStreamFactory();
  private XMLOutputFactory fXmlOutputFactory;

  public enum MarshallerNotFoundPolicy {
    WARN,
    EXCEPTION,
    NULL
  }

  public SchemaBasedXmlEncoder( TLcdXMLMarshallerProvider aProvider ) {
    fXmlOutputFactory = TLinXMLStreamUtil.newXMLOutputFactory();

    if ( aProvider == null ) {
      throw new NullPointerException( "TLcdXMLMarshallerProvider should not be null." );
    }

    fMarshallerProvider = aProvider;
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return fOutputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory ) {
    fOutputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Only contexts made by createDocumentContext are accepted, because the writer casts the context
   * to EncoderDocumentContext to track element depth.
   */
  public <T> void writeDocument( T aObject, QName aRootElementSubstitutionGroup, Result aResult, ILcdXMLDocumentContext aDocumentContext ) throws XMLStreamException, IOException {
    if ( !( aDocumentContext instanceof EncoderDocumentContext ) ) {
      throw new IllegalArgumentException( "ILcdXMLDocumentContext instance was not created by this XML encoder." );
    }

    // The raw cast lets the runtime class of the object select the marshaller; a null object fails
    // here with a NullPointerException.
    ILcdXMLMarshaller<? super T> marshaller = fMarshallerProvider.getMarshaller( aRootElementSubstitutionGroup, (Class) aObject.getClass() );
    if ( marshaller != null ) {
      XMLStreamWriter writer = createNamespaceWriter( fXmlOutputFactory, aResult, aDocumentContext, fNamespace2SchemaLocationMap, fNamespace2PrefixMap );

      // The stream is closed on both normal and failed marshalling, and the debugger is ended
      // after closing even when marshalling throws.
      try ( // At the end, closes the stream
            Closeable ignored = TLinXMLStreamUtil.makeCloseable( writer ) ) {
        // The declared encoding must match the UTF-8 passed to the writer for a StreamResult.
        writer.writeStartDocument( "UTF-8", "1.0" );
        TLinXMLDebugger.startMarshal( aResult.getSystemId() );
        marshaller.marshal( aObject, writer, aDocumentContext );
        writer.writeEndDocument(); // closes all elements
      }
      finally {
        TLinXMLDebugger.endMarshal();
      }
    }
    else {
      throw new XMLStreamException( "Could not find marshaller for root Java class: " + aObject.getClass() + " and QName " + aRootElementSubstitutionGroup );
    }
  }

  /**
   * Returns a namespace-aware <code>XmlStreamWriter</code> wrapping a writer that the given factory creates for the given result.
   * <p/>
   * This writer automatically writes schema locations where appropriate.
   *
   * @param aXMLOutputFactory            The <code>{@link javax.xml.stream.XMLOutputFactory}</code> used to generate stream writers
   * @param aResult                      The result into which to write the XML document
   * @param aDocumentContext             The document context which holds all the knowledge about this
   *                                     XML document's namespace bindings
   * @param aNamespace2SchemaLocationMap The encoder's namespace to schema location map
   * @param aNamespace2PrefixMap         The encoder's namespace to prefix map
   */
  public static XMLStreamWriter createNamespaceWriter( XMLOutputFactory aXMLOutputFactory, Result aResult,
                                                       ILcdXMLDocumentContext aDocumentContext,
                                                       Map<String, String> aNamespace2SchemaLocationMap,
                                                       Map<String, String> aNamespace2PrefixMap ) throws XMLStreamException {
    // Repairing mode lets the writer declare any namespace that an element or attribute uses but
    // that was never written explicitly; this changes the shared factory for all later writers
    // too.
    aXMLOutputFactory.setProperty( "javax.xml.stream.isRepairingNamespaces", true );
    XMLStreamWriter writer;
    if ( aResult instanceof StreamResult ) {
      // For a StreamResult only its OutputStream is used, so a StreamResult built on a Writer or
      // only a system id yields a null stream here.
      writer = aXMLOutputFactory.createXMLStreamWriter( ( (StreamResult) aResult ).getOutputStream(), "UTF-8" );
    }
    else {
      writer = aXMLOutputFactory.createXMLStreamWriter( aResult );
    }

    if ( writer == null ) {
      throw new XMLStreamException( "XMLOutputFactory could not create XMLStreamWriter for destination: " + aResult.getSystemId() );
    }

    // The probed capabilities are cached per factory class, so probing costs one in-memory write
    // only the first time.
    NamespaceAwareStreamWriter result = new NamespaceAwareStreamWriter( new XMLStreamWriterWrapper( writer ), FactoryCapabilities.ignoresNamespaceWrite( aXMLOutputFactory ),
                                                                        FactoryCapabilities.forcesXsiNamespace( aXMLOutputFactory ),
                                                                        (EncoderDocumentContext) aDocumentContext, aNamespace2SchemaLocationMap, aNamespace2PrefixMap );
    // Prefixes must be bound before the first start element so that the root element and its
    // namespace declarations use them.
    result.initPrefixes();
    return result;
  }

  /**
   * Registers a namespace URI in the encoder, together with its schema location and preferred prefix.
   * <p/>
   * For a new namespace, a prefix is generated when the given prefix is null or already in use.
   * For a namespace that is already registered, a prefix that is already in use is ignored.
   *
   * @param aNamespaceURI   The URI of the namespace to use during encoding
   * @param aSchemaLocation The <code>schemaLocation</code> attribute to associate with this namespace
   * @param aPrefix         The preferred prefix for this namespace
   */
  public void registerNamespaceURI( String aNamespaceURI, String aSchemaLocation, String aPrefix ) {
    // Lock order prefixes then schema locations matches the writer, which prevents deadlock.
    synchronized ( fNamespace2PrefixMap ) {
      synchronized ( fNamespace2SchemaLocationMap ) {
        if ( !fNamespace2PrefixMap.containsKey( aNamespaceURI ) ) {
          // new register is a new namespace, if there is a prefix chosen by the user make sure it is not already used, generate if it is
          if ( aPrefix == null || fNamespace2PrefixMap.containsValue( aPrefix ) ) {
            do {
              aPrefix = "ns" + fPrefixCounter++;
            } while ( fNamespace2PrefixMap.containsValue( aPrefix ) );
          }
        }
        else {
          //new prefix is trying to overwrite an existing prefix, this is no good. So just ignore if there is any problem
          if ( fNamespace2PrefixMap.containsValue( aPrefix ) ) {
            aPrefix = null;
          }
        }
        if ( aPrefix != null ) { //the prefix we specified or one of the automatic prefixes is not already used so we use it.
          fNamespace2PrefixMap.put( aNamespaceURI, aPrefix );
        }
        // The schema location is always replaced, even when the prefix was kept, and a null
        // location is stored as given.
        fNamespace2SchemaLocationMap.put( aNamespaceURI, aSchemaLocation );
      }
    }
  }

  public Map<String, String> getNamespace2SchemaLocationMap() {
    return fNamespace2SchemaLocationMap;
  }

  /**
   * A live view backed by the synchronized map; iterating it needs a lock on that map.
   */
  public Set<String> getNamespaceURIs() {
    return fNamespace2SchemaLocationMap.keySet();
  }

  public TLcdXMLMarshallerProvider getMarshallerProvider() {
    return fMarshallerProvider;
  }

  public ILcdXMLDocumentContext createDocumentContext() {
    return new EncoderDocumentContext();
  }

  public XMLOutputFactory getXMLOutputFactory() {
    return fXmlOutputFactory;
  }

  public void setXMLOutputFactory( XMLOutputFactory aXMLOutputFactory ) {
    this.fXmlOutputFactory = aXMLOutputFactory;
  }

  /**
   * Wraps a writer so namespace declarations and xsi:schemaLocation go on the first element and
   * prefixes are bound lazily for namespaces met later.
   */
  private static class NamespaceAwareStreamWriter implements XMLStreamWriter {
    private final boolean ignoreNamespaceWrite;
    private final boolean forceXsiNamespace;
    /**
     * Stays true until the root element is started; prefix binding and xsi handling depend on it.
     */
    private boolean firstElement = true;
    private XMLStreamWriter delegate;
    private EncoderDocumentContext documentContext;
    private final Map<String, String> schemaLocations;
    private final Map<String, String> prefixes;

    private NamespaceAwareStreamWriter( XMLStreamWriter aWriter,
                                        boolean aIgnoreWriteNamespace,
                                        boolean aForceXSI,
                                        EncoderDocumentContext aDocumentContext,
                                        Map<String, String> aANamespace2SchemaLocationsMap, Map<String, String> aNamespace2PrefixMap ) {
      delegate = aWriter;
      ignoreNamespaceWrite = aIgnoreWriteNamespace;
      this.forceXsiNamespace = aForceXSI;
      documentContext = aDocumentContext;
      schemaLocations = aANamespace2SchemaLocationsMap;
      prefixes = aNamespace2PrefixMap;
    }

    /**
     * Context prefixes win over encoder prefixes for the same namespace, because mergeEntries
     * skips keys of the second map already in the first.
     */
    private void initPrefixes() throws XMLStreamException {
      // this will bind all registered namespaces to their respective prefixes
      // note that if there is already a "our" prefix set for the namespaceURI in the document, that should be used instead, data from the context supercedes our own
      synchronized ( prefixes ) {
        synchronized ( schemaLocations ) {
          for ( Map.Entry<String, String> entry : mergeEntries( getNamespacePrefixes( documentContext ), prefixes ) ) {
            declarePrefix( entry.getKey(), entry.getValue() );
          }
        }
      }
    }

    private void declarePrefix( String namespace, String prefix ) throws XMLStreamException {
      // A null or empty prefix binds the namespace as default namespace.
      if ( prefix == null || "".equals( prefix ) ) {
        setDefaultNamespace( namespace );
      }
      else {
        setPrefix( prefix, namespace );
      }
    }

    @Override
    public void writeStartElement( String s ) throws XMLStreamException {
      delegate.writeStartElement( s );
      // Depth is tracked only for start and end elements; empty elements have no end call and are
      // not counted.
      documentContext.startElement();
      if ( firstElement ) {
        firstElement = false;
        // Schema locations must follow the start tag immediately, before any content, since
        // attributes and namespaces can only be written right after it.
        writeSchemaLocations();
      }
    }

    @Override
    public void writeStartElement( String
                                           namespaceURI, String localName ) throws XMLStreamException {
      ensurePrefix( namespaceURI );
      delegate.writeStartElement( namespaceURI, localName );
      documentContext.startElement();
      if ( firstElement ) {
        firstElement = false;
        writeSchemaLocations();
      }
    }

    @Override
    public void writeStartElement( String
                                           prefix, String localName, String namespaceURI ) throws XMLStreamException {
      ensurePrefix( namespaceURI );
      delegate.writeStartElement( prefix, localName, namespaceURI );
      documentContext.startElement();
      if ( firstElement ) {
        firstElement = false;
        writeSchemaLocations();
      }
    }

    /**
     * Empty elements skip ensurePrefix, so a namespace first seen on one relies on the repairing
     * writer.
     */
    @Override
    public void writeEmptyElement( String
                                           s, String s1 ) throws XMLStreamException {
      delegate.writeEmptyElement( s, s1 );
      if ( firstElement ) {
        firstElement = false;
        writeSchemaLocations();
      }
    }

    @Override
    public void writeEmptyElement( String
                                           s, String s1, String s2 ) throws XMLStreamException {
      delegate.writeEmptyElement( s, s1, s2 );
      if ( firstElement ) {
        firstElement = false;
        writeSchemaLocations();
      }
    }

    @Override
    public void writeEmptyElement( String
                                           s ) throws XMLStreamException {
      delegate.writeEmptyElement( s );
      if ( firstElement ) {
        firstElement = false;
        writeSchemaLocations();
      }
    }

    @Override
    public void writeEndElement() throws XMLStreamException {
      delegate.writeEndElement();
      documentContext.endElement();
    }

    @Override
    public void writeEndDocument() throws XMLStreamException {
      delegate.writeEndDocument();
    }

    @Override
    public void close() throws XMLStreamException {
      delegate.close();
    }

    @Override
    public void flush() throws XMLStreamException {
      delegate.flush();
    }

    @Override
    public void writeAttribute( String
                                        s, String s1 ) throws XMLStreamException {
      delegate.writeAttribute(  s, s1 );
    }

    @Override
    public void writeAttribute( String
                                        s, String s1, String s2, String s3 ) throws XMLStreamException {
      delegate.writeAttribute( s, s1, s2, s3 );
    }

    @Override
    public void writeAttribute( String
                                        s, String s1, String s2 ) throws XMLStreamException {
      delegate.writeAttribute(  s, s1, s2 );
    }

    @Override
    public void writeNamespace( String
                                        s, String s1 ) throws XMLStreamException {
      // Some factories write repaired declarations themselves; writing again would duplicate the
      // xmlns attribute.
      if (!ignoreNamespaceWrite)
        delegate.writeNamespace( s, s1 );
    }

    @Override
    public void writeDefaultNamespace( String
                                               s ) throws XMLStreamException {
      delegate.writeDefaultNamespace( s );
    }

    @Override
    public void writeComment( String
                                      s ) throws XMLStreamException {
      delegate.writeComment( s );
    }

    @Override
    public void writeProcessingInstruction( String
                                                    s ) throws XMLStreamException {
      delegate.writeProcessingInstruction(  s );
    }

    @Override
    public void writeProcessingInstruction( String
                                                    s, String s1 ) throws XMLStreamException {
      delegate.writeProcessingInstruction(  s, s1 );
    }

    @Override
    public void writeCData( String
                                    s ) throws XMLStreamException {
      delegate.writeCData( s );
    }

    @Override
    public void writeDTD( String
                                  s ) throws XMLStreamException {
      delegate.writeDTD( s );
    }

    @Override
    public void writeEntityRef( String
                                        s ) throws XMLStreamException {
      delegate.writeEntityRef( s );
    }

    @Override
    public void writeStartDocument() throws XMLStreamException {
      delegate.writeStartDocument();
    }

    @Override
    public void writeStartDocument( String
                                            s ) throws XMLStreamException {
      delegate.writeStartDocument( s );
    }

    @Override
    public void writeStartDocument( String
                                            s, String s1 ) throws XMLStreamException {
      delegate.writeStartDocument( s, s1 );
    }

    @Override
    public void writeCharacters( String
                                         s ) throws XMLStreamException {
      delegate.writeCharacters( s );
    }

    @Override
    public void writeCharacters( char[] aChars, int i, int i1 ) throws XMLStreamException {
      delegate.writeCharacters(  aChars, i, i1 );
    }

    @Override
    public String getPrefix( String
                                     s ) throws XMLStreamException {
      return delegate.getPrefix(  s );
    }

    @Override
    public void setPrefix( String aPrefix, String aNamespaceURI) throws XMLStreamException {
      delegate.setPrefix(aPrefix,  aNamespaceURI  );
      // A late xsi binding on such factories needs an explicit declaration on the current element,
      // or xsi attributes would be unbound.
      if (! firstElement && forceXsiNamespace && XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI.equals(aNamespaceURI)) {
        delegate.writeNamespace(aPrefix, XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI);
      }
    }

    @Override
    public void setDefaultNamespace( String
                                             s ) throws XMLStreamException {
      delegate.setDefaultNamespace( s );
    }

    @Override
    public void setNamespaceContext( NamespaceContext aNamespaceContext ) throws XMLStreamException {
      delegate.setNamespaceContext( aNamespaceContext );
    }

    @Override
    public NamespaceContext getNamespaceContext() {
      return delegate.getNamespaceContext();
    }

    @Override
    public Object getProperty( String s ) throws IllegalArgumentException {
      return delegate.getProperty( s );
    }

    private void ensurePrefix( String namespaceURI ) throws XMLStreamException {
      // Before the root element initPrefixes has already bound everything; afterwards only unbound
      // namespaces are looked up, context map first.
      if ( !firstElement && getPrefix( namespaceURI ) == null ) {
        // prefix is not bound to the namespace yet, we need to fetch it and bind it
        synchronized ( prefixes ) {
          // we need to do this synchronized since just fetching the prefix and binding may occur asynchronous in another thread between, as we try to change it
          String prefix = getNamespacePrefixes( documentContext ).get( namespaceURI );
          if ( prefix == null ) { // no context prefix found, use this encoders prefix
            prefix = prefixes.get( namespaceURI );
          }
          // An empty prefix is never bound here, so a late default namespace is left to the
          // repairing writer.
          if ( prefix != null && !"".equals( prefix ) ) { // found a prefix for the given namespace
            setPrefix( prefix, namespaceURI );
          }
        }
      }
    }

    private void writeSchemaLocations() throws XMLStreamException {
      synchronized ( prefixes ) {
        synchronized ( schemaLocations ) {
          if ( !ignoreNamespaceWrite ) {
            for ( Map.Entry<String, String> entry : mergeEntries( getNamespacePrefixes( documentContext ), prefixes ) ) {
              // An empty prefix declares the default namespace; a null prefix value here would
              // throw a NullPointerException.
              if ( entry.getValue().equals( "" ) ) {
                delegate.writeDefaultNamespace( entry.getKey() );
              }
              else {
                delegate.writeNamespace( entry.getValue(), entry.getKey() );
              }
            }
          }
          StringBuilder schema_locations = new StringBuilder();
          Map<String, String> contextSchemaLocations = TLinXMLDocumentContextUtil.getNamespace2SchemaLocationMap( documentContext );
          for ( Map.Entry<String, String> entry : mergeEntries( contextSchemaLocations, schemaLocations ) ) {
            if (entry.getValue() != null && !"".equals(entry.getValue())) {
              // Pairs are joined with spaces, as xsi:schemaLocation requires: for example "urn:a
              // a.xsd urn:b b%20c.xsd ". Spaces inside a location are escaped so they do not split
              // a pair.
              schema_locations.append( entry.getKey() ).append( " " ).append( escapeSpaces( entry.getValue() ) ).append( " " );
            }
          }

          // Add xsi namespace prefix if we're actually writing any schema locations.
          if ( schema_locations.length() > 0 ) {
            // "xsi" is bound only when neither map gives a prefix for the schema-instance
            // namespace, so a registered one is used instead.
            if (!getNamespacePrefixes( documentContext ).containsKey( XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI ) &&
                  !prefixes.containsKey( XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI )) {
              setPrefix( "xsi", XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI );
            }
            delegate.writeAttribute( XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "schemaLocation", schema_locations.toString() );
          }
        }
      }
    }
  }

  /**
   * Escapes any space in the given URI.
   * This is required for the encoding of xsi:schemaLocation attribute.
   *
   * @param aValue a schema location attribute URI
   * @return the escaped version of the URI
   */
  public static String escapeSpaces( String aValue ) {
    return aValue.replace( " ", "%20" );
  }

  /**
   * Performs the reverse of the <code>escapeSpaces</code> method
   * on URLs that are not absolute.
   *
   * @param aValue a schema location attribute URI
   * @return the unescaped version of the URI
   */
  static String unescapeSpaces( String aValue ) {
    // Only locations without a colon are unescaped, so absolute URIs keep their %20.
    return aValue.indexOf( ':' ) == -1 ? aValue.replace( "%20", " " ) : aValue;
  }

  public Map<String, String> getNamespace2PrefixMap() {
    return fNamespace2PrefixMap;
  }

  /**
   * Retrieves the document's namespace to prefix map, possibly initializing it to an empty map
   * if that wasn't already the case.
   *
   * @param aContext the document context
   *
   * @return The document's namespace prefixes.
   */
  public static Map<String, String> getNamespacePrefixes( ILcdXMLDocumentContext aContext ) {
    // The map is created on first use and stored in the context, so later calls and writers share
    // and change the same instance.
    Map<String, String> result = (Map<String, String>) aContext.get( NAMESPACE_PREFIXES_KEY, ILcdXMLDocumentContext.Scope.GLOBAL );
    if ( result == null ) {
      result = new HashMap<String, String>( 2 );
      aContext.put( NAMESPACE_PREFIXES_KEY, ILcdXMLDocumentContext.Scope.GLOBAL, result );
    }
    return result;
  }

  /**
   * Iterates over all entries of the first map, followed by the entries of the second map
   * whose keys are not in the first map.
   */
  private static <K, V> Iterable<Map.Entry<K, V>> mergeEntries( final Map<K, V> first, final Map<K, V> second ) {
    return new Iterable<Map.Entry<K, V>>() {
      @Override
      public Iterator<Map.Entry<K, V>> iterator() {
        return new Iterator<Map.Entry<K, V>>() {
          private Iterator<Map.Entry<K, V>> firstIterator = first.entrySet().iterator();
          private Iterator<Map.Entry<K, V>> secondIterator;
          private Map.Entry<K, V> pending;

          @Override
          public boolean hasNext() {
            if ( firstIterator.hasNext() ) {
              return true;
            }
            else {
              // The second iterator is made lazily so that it is created only after the first is
              // used up.
              if ( secondIterator == null ) {
                secondIterator = second.entrySet().iterator();
              }

              // hasNext prefetches the next entry that is new to the first map into pending, and
              // next() hands it out; next() without hasNext() after the first map returns null.
              while ( secondIterator.hasNext() ) {
                pending = secondIterator.next();
                if ( first.containsKey( pending.getKey() ) ) {
                  pending = null;
                }
                else {
                  break;
                }
              }

              return pending != null;
            }
          }

          @Override
          public Map.Entry<K, V> next() {
            if ( firstIterator.hasNext() ) {
              return firstIterator.next();
            }
            else {
              Map.Entry<K, V> result = pending;
              pending = null;
              return result;
            }
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      }
    };
  }

  public static <T> ILcdXMLMarshaller<? super T> findMarshaller( TLcdXMLSchemaBasedEncoder aEncoder, QName name, Class<T> aClazz, MarshallerNotFoundPolicy aNotFound ) {
    ILcdXMLMarshaller<? super T> marshaller = aEncoder.getMarshallerProvider().getMarshaller( name, aClazz );
    if ( marshaller != null ) {
      return marshaller;
    }
    // WARN and NULL both return null; WARN also reports that content may be lost.
    switch ( aNotFound ) {
      case WARN:
        MarshallingErrorReporter.logMissingGlobalElement( name, aEncoder.getMapping(), "Could not retrieve marshaller for class " + aClazz + ". Content may be missing in the encoded result.", LOGGER );
        //there might be missing data since we did not find an appropriate marshaller
        break;
      case EXCEPTION:
        MarshallingErrorReporter.logMissingGlobalElement( name, aEncoder.getMapping(), "Could not retrieve marshaller for class " + aClazz, LOGGER );
        // there might be missing data since we did not find an appropriate marshaller
        throw new NullPointerException( "Could not retrieve marshaller for class " + aClazz + " and element " + name );
      case NULL:
        break;
    }
    return null;
  }

}
