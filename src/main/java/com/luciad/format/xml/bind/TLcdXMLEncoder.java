package com.luciad.format.xml.bind;

import com.luciad.internal.format.xml.bind.SchemaBasedXmlEncoder;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamResult;

/**
 * <p>
 * Writes XML documents for the given objects.
 * </p>
 * <p>
 * All XML written by an encoder is aligned with the set of provided ILcdXMLEncoderLibrary.
 * A set of libraries is provided to a TLcdXMLEncoder in order to configure it to
 * encode objects conform that given set of schema's.
 * </p>
 */
public class TLcdXMLEncoder implements ILcdOutputStreamFactoryCapable
{
  /**
   * Output factories, namespace registration, context creation and document writing are all
   * delegated to this encoder.
   */
  private final SchemaBasedXmlEncoder marshaller;
  private final TLcdXMLMapping mapping;

  /**
   * Constructs an encoder, without library.
   */
  public TLcdXMLEncoder()
  {
    // Starts with an empty library list, so only the default mapping applies.
    this( new ArrayList<ILcdXMLEncoderLibrary>() );
  }

  /**
   * Constructs an encoder, using the supplied library.
   *
   * @param aLibrary The library.
   */
  public TLcdXMLEncoder( ILcdXMLEncoderLibrary aLibrary )
  {
    this( toLibraryList( aLibrary ) );
  }

  /**
   * Rejects a null library here with its own message, before a singleton list is built around it.
   */
  private static List<ILcdXMLEncoderLibrary> toLibraryList( ILcdXMLEncoderLibrary aLibrary )
  {
    if ( aLibrary == null )
    {
      throw new NullPointerException( "ILcdXMLEncoderLibrary should not be null." );
    }
    return Collections.singletonList( aLibrary );
  }

  /**
   * Constructs an encoder, using the supplied libraries.
   *
   * @param aLibraries The libraries.
   */
  public TLcdXMLEncoder( List<ILcdXMLEncoderLibrary> aLibraries )
  {
    this( aLibraries, new TLcdXMLMapping() );
  }

  /**
   * Constructs an encoder, using the supplied libraries and {@link TLcdXMLMapping}.
   *
   * @param aLibraries The libraries.
   * @param aMapping   The mapping.
   */
  public TLcdXMLEncoder( List<ILcdXMLEncoderLibrary> aLibraries, TLcdXMLMapping aMapping )
  {
    // All arguments are checked before any library runs, so a null anywhere fails without
    // configuring anything.
    if ( aLibraries == null )
    {
      throw new NullPointerException( "ILcdXMLEncoderLibrary list should not be null." );
    }
    if ( aMapping == null )
    {
      throw new NullPointerException( "TLcdXMLMapping should not be null." );
    }
    this.mapping = aMapping;
    for ( ILcdXMLEncoderLibrary aLibrary : aLibraries )
    {
      if ( aLibrary == null )
      {
        throw new NullPointerException( "The ILcdXMLEncoderLibrary array should not contain null elements." );
      }
    }
    // The marshaller provider takes the mapping's Java class resolver, so mapping is assigned
    // first. Libraries run only afterwards, because they receive this encoder and its getters
    // delegate to marshaller.
    this.marshaller = new SchemaBasedXmlEncoder( new TLcdXMLMarshallerProvider( mapping.getJavaClassResolver() ) );
    for ( ILcdXMLEncoderLibrary aLibrary : aLibraries )
    {
      // Libraries configure the encoder in list order.
      aLibrary.configureEncoder( this );
    }
  }

  public ILcdOutputStreamFactory getOutputStreamFactory()
  {
    return marshaller.getOutputStreamFactory();
  }

  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory )
  {
    marshaller.setOutputStreamFactory( aOutputStreamFactory );
  }

  /**
   * Returns the {@link XMLOutputFactory} used during the encoding.
   *
   * @return the {@link XMLOutputFactory} used during the encoding.
   */
  public XMLOutputFactory getXMLOutputFactory()
  {
    return marshaller.getXMLOutputFactory();
  }

  /**
   * Sets the given {@link XMLOutputFactory} to be used during the encoding.
   *
   * @param aXMLOutputFactory the new {@link XMLOutputFactory} to be used during the encoding.
   */
  public void setXMLOutputFactory( XMLOutputFactory aXMLOutputFactory )
  {
    marshaller.setXMLOutputFactory( aXMLOutputFactory );
  }

  /**
   * Returns a new ILcdXMLDocumentContext instance to be used during encoding.
   *
   * @return a new ILcdXMLDocumentContext instance to be used during encoding.
   */
  public ILcdXMLDocumentContext createDocumentContext()
  {
    return marshaller.createDocumentContext();
  }

  /**
   * <p>Encodes the given object as an XML document in the resource at the given location.</p>
   * <p>If the given object implements {@link ILcdXMLElementInfo}, its XML name is used as root element name.</p>
   *
   * @param aObject         Object to convert.
   * @param aDestinationName The location of the resource.
   */
  public void encode( Object aObject,
                      String aDestinationName ) throws XMLStreamException, IOException
  {
    // The destination name also becomes the system id. The stream created here is closed when
    // writing returns or throws.
    StreamResult result = new StreamResult( getOutputStreamFactory().createOutputStream( aDestinationName ) );
    result.setSystemId( aDestinationName );
    try ( ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable( result.getOutputStream() ) )
    {
      marshaller.writeDocument( aObject, resolveRootName( aObject ), result, createDocumentContext() );
    }
  }

  /**
   * <p>Encodes the given object as an XML document to the given output stream.</p>
   * <p>If the given object implements {@link ILcdXMLElementInfo}, its XML name is used as root element name.</p>
   *
   * @param aObject         Object to convert.
   * @param aDestination    Output stream to write the XML document to.
   */
  public void encode( Object aObject,
                      OutputStream aDestination ) throws XMLStreamException, IOException
  {
    encode( aObject, aDestination, createDocumentContext() );
  }

  /**
   * <p>Encodes the given object as an XML document with the given root element name to the given output stream.</p>
   *
   * @param aObject            Object to convert.
   * @param aRootElementName  The name of the root element in the document.
   * @param aDestination       Output stream to write the XML document to.
   */
  public void encode( Object aObject,
                      QName aRootElementName,
                      OutputStream aDestination ) throws XMLStreamException, IOException
  {
    encode( aObject, aRootElementName, aDestination, createDocumentContext() );
  }

  /**
   * <p>Encodes the given object as an XML document to the given output stream.</p>
   * <p>If the given object implements {@link ILcdXMLElementInfo}, its XML name is used as root element name.</p>
   *
   * @param aObject            Object to convert.
   * @param aDestination       Output stream to write the XML document to.
   * @param aDocumentContext  the mutable context
   */
  public void encode( Object aObject,
                      OutputStream aDestination,
                      ILcdXMLDocumentContext aDocumentContext ) throws XMLStreamException, IOException
  {
    // The root name is resolved before writing, so an ILcdXMLElementInfo without an XML name fails
    // before any output.
    encode( aObject, resolveRootName( aObject ), aDestination, aDocumentContext );
  }

  /**
   * <p>Encodes the given object as an XML document with the given root element name to the given output stream.</p>
   *
   * @param aObject            Object to convert.
   * @param aRootElementName  The name of the root element in the document.
   * @param aDestination       Output stream to write the XML document to.
   * @param aDocumentContext  the mutable context
   */
  public void encode( Object aObject,
                      QName aRootElementName,
                      OutputStream aDestination,
                      ILcdXMLDocumentContext aDocumentContext ) throws XMLStreamException, IOException
  {
    StreamResult result = new StreamResult( aDestination );
    // A bare stream has no location, so the system id is empty. The caller keeps ownership of
    // aDestination, which is not closed here.
    result.setSystemId( "" );
    marshaller.writeDocument( aObject, aRootElementName, result, aDocumentContext );
  }

  /**
   * Returns the delegating TLcdXMLMarshallerProvider
   *
   * @return the delegating TLcdXMLMarshallerProvider.
   */
  public TLcdXMLMarshallerProvider getMarshallerProvider()
  {
    return marshaller.getMarshallerProvider();
  }

  /**
   * Returns the TLcdXMLMapping.
   *
   * @return the TLcdXMLMapping.
   */
  public TLcdXMLMapping getMapping()
  {
    return mapping;
  }

  /**
   * Enables encoding of the specified namespace uri.
   *
   * @param aNamespaceURI  the namespace to encode
   * @param aPrefix        the prefix to use for the namespace
   */
  public void registerNamespaceURI( String aNamespaceURI, String aPrefix )
  {
    marshaller.registerNamespaceURI( aNamespaceURI, null, aPrefix );
  }

  /**
   * Returns the {@link Set} of the registered namespaces of this encoder.
   *
   * @return the {@link Set} of the registered namespaces of this encoder.
   */
  public Set<String> getNamespaceURIs()
  {
    return marshaller.getNamespaceURIs();
  }


  /**
   * Returns null for objects that do not implement ILcdXMLElementInfo, and that null is passed on
   * as the root name. An ILcdXMLElementInfo with no XML name is rejected.
   */
  private QName resolveRootName( Object aObject ) throws XMLStreamException
  {
    QName name = null;
    if ( aObject instanceof ILcdXMLElementInfo )
    {
      name = ( (ILcdXMLElementInfo) aObject ).getXMLName();
      if ( name == null )
      {
        throw new XMLStreamException( "XMLName should be filled in for " + aObject );
      }
    }
    return name;
  }
}
