package com.luciad.format.xml.bind;

import com.luciad.internal.format.xml.bind.MarshallingErrorReporter;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;

/**
 * <p>
 * Decodes XML sources and returns the corresponding java objects.
 * </p>
 */
public class TLcdXMLDecoder implements ILcdInputStreamFactoryCapable
{
  /**
   * Decoding, factory settings, namespace registration and the unmarshaller provider are all
   * delegated to this reporter.
   */
  private final MarshallingErrorReporter unmarshaller;
  private final TLcdXMLMapping mapping;

  /**
   * Constructs a decoder without libraries.
   */
  public TLcdXMLDecoder()
  {
    this( Collections.<ILcdXMLDecoderLibrary>emptyList(), new TLcdXMLMapping() );
  }

  /**
   * Constructs a decoder that can handle the unmarshalling of XML for which it is given the
   * corresponding {@link ILcdXMLDecoderLibrary}.
   *
   * @param aLibrary given library to use
   */
  public TLcdXMLDecoder( ILcdXMLDecoderLibrary aLibrary )
  {
    this( toLibraryList( aLibrary ) );
  }

  /**
   * Rejects a null library here with its own message, before a singleton list is built around it.
   */
  private static List<ILcdXMLDecoderLibrary> toLibraryList( ILcdXMLDecoderLibrary aLibrary )
  {
    if ( aLibrary == null )
    {
      throw new NullPointerException( "ILcdXMLDecoderLibrary should not be null." );
    }
    return Collections.singletonList( aLibrary );
  }

  /**
   * Constructs a decoder that can handle the unmarshalling of XML for which it is given the corresponding {@link ILcdXMLDecoderLibrary}s.
   *
   * @param aLibraries a list of all available {@link ILcdXMLDecoderLibrary}s.
   */
  public TLcdXMLDecoder( List<ILcdXMLDecoderLibrary> aLibraries )
  {
    this( aLibraries, new TLcdXMLMapping() );
  }

  /**
   * Constructs a decoder that can handle the unmarshalling of XML for which it is given the corresponding {@link ILcdXMLDecoderLibrary}s.
   *
   * @param aLibraries a list of all available {@link ILcdXMLDecoderLibrary}s.
   * @param aMapping   a mapping that corresponds for all included libraries.
   */
  public TLcdXMLDecoder( List<ILcdXMLDecoderLibrary> aLibraries,
                         TLcdXMLMapping aMapping )
  {
    // All arguments are checked before any library runs, so a null anywhere fails without
    // configuring anything.
    if ( aLibraries == null )
    {
      throw new NullPointerException( "ILcdXMLDecoderLibrary list should not be null." );
    }
    if ( aMapping == null )
    {
      throw new NullPointerException( "TLcdXMLMappingLibrary should not be null." );
    }
    this.mapping = aMapping;
    // Null elements are checked in a separate pass, so no library is configured if any element is
    // null.
    for ( ILcdXMLDecoderLibrary aLibrary : aLibraries )
    {
      if ( aLibrary == null )
      {
        throw new NullPointerException( "The ILcdXMLSchemaBasedDecoderLibrary array should not contain null elements." );
      }
    }
    // Must exist before the libraries run. They receive this decoder, and its getters and
    // registerNamespaceURI delegate to this field.
    this.unmarshaller = new MarshallingErrorReporter( new TLcdXMLUnmarshallerProvider() );
    for ( ILcdXMLDecoderLibrary aLibrary : aLibraries )
    {
      // Libraries configure the decoder in list order.
      aLibrary.configureDecoder( this );
    }
  }

  public ILcdInputStreamFactory getInputStreamFactory()
  {
    return unmarshaller.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory )
  {
    unmarshaller.setInputStreamFactory( aInputStreamFactory );
  }

  /**
   * Returns the {@link XMLInputFactory} used during the decoding.
   *
   * @return the {@link XMLInputFactory} used during the decoding.
   */
  public XMLInputFactory getXMLInputFactory()
  {
    return unmarshaller.getXMLInputFactory();
  }

  /**
   * Sets the given {@link XMLInputFactory} to be used during the decoding.
   *
   * @param aXMLInputFactory the new {@link XMLInputFactory} used during the decoding.
   */
  public void setXMLInputFactory( XMLInputFactory aXMLInputFactory )
  {
    unmarshaller.setXMLInputFactory( aXMLInputFactory );
  }

  /**
   * <p>Returns a new ILcdXMLDocumentContext that is to be used for decoding.</p>
   * <p>A logger for this decoder is registered in it with GLOBAL scope, keyed by {@link ILcdLogger}.</p>
   */
  public ILcdXMLDocumentContext createDocumentContext()
  {
    ILcdXMLDocumentContext documentContext = unmarshaller.createDocumentContext();
    // Only contexts from this method carry the logger. A context passed directly to decode gets
    // none unless the caller adds it.
    documentContext.put( ILcdLogger.class, ILcdXMLDocumentContext.Scope.GLOBAL, TLcdLoggerFactory.getLogger( getClass() ) );
    return documentContext;
  }

  /**
   * Decodes the object encoded in the resource at the given location.
   * Note that a decoder does not need to be closed.
   *
   * @param aSourceName location of the resource
   * @return the decoded object
   * @throws XMLStreamException when something goes wrong during decoding
   * @throws IOException        when something goes wrong during decoding
   */
  public Object decode( String aSourceName ) throws XMLStreamException, IOException
  {
    // The stream opened here belongs to this method and is closed when decoding returns or throws.
    InputStream inputStream = unmarshaller.getInputStreamFactory().createInputStream( aSourceName );
    try ( ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable( inputStream ) )
    {
      return decode( aSourceName, inputStream );
    }
  }

  /**
   * Decodes the object in the given input stream and uses the given resource as a reference for resolving external entities, local schemas etc.
   * Note that a decoder does not need to be closed.
   *
   * @param aSourceName  location of the resource (not necessarily the location of the input stream)
   * @param aInputStream input stream from which the object is decoded
   * @return the decoded object
   * @throws XMLStreamException when something goes wrong during decoding
   * @throws IOException        when something goes wrong during decoding
   */
  public Object decode( String aSourceName,
                        InputStream aInputStream ) throws XMLStreamException, IOException
  {
    // Each call gets a fresh context. The root class Object accepts any decoded root type.
    return decode( aSourceName, aInputStream, Object.class, createDocumentContext() );
  }

  /**
   * Decodes the object in the given input stream and uses the given resource as a reference for resolving external entities, local schemas etc.
   * The java class of object being decoded is given.
   * Note that a decoder does not need to be closed.
   *
   * @param aSourceName    location of the resource (not necessarily the location of the input stream)
   * @param aInputStream   input stream from which the object is decoded
   * @param aRootJavaClass the java class of the decoded object
   * @return the decoded object
   * @throws XMLStreamException when something goes wrong during decoding
   * @throws IOException        when something goes wrong during decoding
   */
  public <T> T decode( String aSourceName,
                       InputStream aInputStream,
                       Class<T> aRootJavaClass ) throws XMLStreamException, IOException
  {
    // aSourceName becomes the system id of the source and is used to resolve relative references.
    // The caller keeps ownership of aInputStream, which is not closed here.
    return unmarshaller.decode( new StreamSource( aInputStream, aSourceName ), Collections.<Class>singletonList( aRootJavaClass ), createDocumentContext() );
  }

  /**
   * Decodes the object in the given input stream and uses the given resource as a reference for resolving external entities, local schemas etc.
   * Note that a decoder does not need to be closed.
   *
   * @param aSourceName       location of the resource (not necessarily the location of the input stream)
   * @param aInputStream      input stream from which the object is decoded
   * @param aDocumentContext  the document context
   * @return the decoded object
   * @throws XMLStreamException when something goes wrong during decoding
   * @throws IOException        when something goes wrong during decoding
   */
  public Object decode( String aSourceName,
                        InputStream aInputStream,
                        ILcdXMLDocumentContext aDocumentContext ) throws XMLStreamException, IOException
  {
    return decode( aSourceName, aInputStream, Object.class, aDocumentContext );
  }

  /**
   * Decodes the object in the given input stream and uses the given resource as a reference for resolving external entities, local schemas etc.
   * The java class of object being decoded is given.
   * Note that a decoder does not need to be closed.
   *
   * @param aSourceName       location of the resource (not necessarily the location of the input stream)
   * @param aInputStream      input stream from which the object is decoded
   * @param aRootJavaClass    the java class of the decoded object
   * @param aDocumentContext  the document context
   * @return the decoded object
   * @throws XMLStreamException when something goes wrong during decoding
   * @throws IOException        when something goes wrong during decoding
   */
  public <T> T decode( String aSourceName,
                       InputStream aInputStream,
                       Class<T> aRootJavaClass,
                       ILcdXMLDocumentContext aDocumentContext ) throws XMLStreamException, IOException
  {
    // The root class is passed as a single-element list, and the caller's context is used as is.
    return unmarshaller.decode( new StreamSource( aInputStream, aSourceName ), Collections.<Class>singletonList( aRootJavaClass ), aDocumentContext );
  }

  /**
   * Returns the delegating TLcdXMLUnmarshallerProvider
   *
   * @return the delegating TLcdXMLUnmarshallerProvider.
   */
  public TLcdXMLUnmarshallerProvider getUnmarshallerProvider()
  {
    return unmarshaller.getUnmarshallerProvider();
  }

  /**
   * Returns a Set view of the namespace URIs currently registered with this decoder.
   *
   * @return a Set view of the namespace URIs currently registered with this decoder.
   */
  public Set<String> getNamespaceURIs()
  {
    return unmarshaller.getNamespaceURIs();
  }

  /**
   * Returns the TLcdXMLMapping of this decoder.
   *
   * @return the TLcdXMLMapping of this decoder.
   */
  public TLcdXMLMapping getMapping()
  {
    return mapping;
  }

  /**
   * Enables decoding of the specified namespace uri.
   *
   * @param aNamespaceURI  the namespace to decode
   */
  public void registerNamespaceURI( String aNamespaceURI )
  {
    unmarshaller.registerNamespaceURI( aNamespaceURI );
  }
}
