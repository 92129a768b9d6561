package com.luciad.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.internal.format.xml.bind.SchemaBasedXmlEncoder;
import com.luciad.internal.format.xml.bind.TLinXMLDocumentContextUtil;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

/**
 * Provides a convenience API to directly marshal Java objects to XML.
 * This encoder makes it easy to marshal Java objects to XML without having
 * to instantiate and manage instances of other helper objects.
 * <p>
 * Data objects whose data model carries a {@link TLcdXMLSchemaMappingAnnotation} annotation are configured
 * when they are encoded and no marshaller is found for them yet (see {@link #configure(TLcdDataModel)}).
 * Additional encoder libraries can be passed to the constructors.
 */
public class TLcdXMLSchemaBasedEncoder implements ILcdOutputStreamFactoryCapable {

  /**
   * Holds the marshaller provider; getMarshallerProvider casts it back to the schema-based type
   * created in the constructor.
   */
  private final SchemaBasedXmlEncoder xmlBinder;
  private final TLcdXMLTypeMarshallerProvider typeMarshallerProvider;
  private final TLcdXMLSchemaBasedMapping mapping;
  /**
   * Guards configuration of data models against concurrent encode and configure calls.
   */
  private final Object configureLock = new Object();

  /**
   * Creates a new encoder without additional libraries, using a new default mapping.
   */
  public TLcdXMLSchemaBasedEncoder() {
    this(Collections.<ILcdXMLSchemaBasedEncoderLibrary>emptyList(), null);
  }

  /**
   * Creates a new encoder with the specific mapping.
   *
   * @param aMapping the mapping to use for encoding.
   */
  public TLcdXMLSchemaBasedEncoder(TLcdXMLSchemaBasedMapping aMapping) {
    this(Collections.<ILcdXMLSchemaBasedEncoderLibrary>emptyList(), aMapping);
  }

  /**
   * Creates a new encoder configured with the passed library.
   *
   * @param aLibrary the additional encoding library to use.
   */
  public TLcdXMLSchemaBasedEncoder(ILcdXMLSchemaBasedEncoderLibrary aLibrary) {
    this(aLibrary, null);
  }

  /**
   * Creates a new encoder configured with the passed libraries.
   *
   * @param aLibraries the additional encoding libraries to use.
   */
  public TLcdXMLSchemaBasedEncoder(List<ILcdXMLSchemaBasedEncoderLibrary> aLibraries) {
    this(aLibraries, null);
  }

  /**
   * Creates a new encoder with the specific mapping, configured with the passed library.
   *
   * @param aLibrary the additional encoding library to use.
   * @param aMapping the mapping to use for encoding.
   */
  public TLcdXMLSchemaBasedEncoder(ILcdXMLSchemaBasedEncoderLibrary aLibrary, TLcdXMLSchemaBasedMapping aMapping) {
    this(Collections.singletonList(aLibrary), aMapping);
  }

  /**
   * Creates a new encoder with the specific mapping, configured with the passed libraries.
   *
   * @param aLibraries the additional encoding libraries to use.
   * @param aMapping the mapping to use for encoding, or {@code null} to use a new default mapping.
   */
  public TLcdXMLSchemaBasedEncoder(List<ILcdXMLSchemaBasedEncoderLibrary> aLibraries, TLcdXMLSchemaBasedMapping aMapping) {
    // A null list is rejected up front, and every element is checked before any field is built, so
    // a bad argument never leaves a half-configured encoder.
    if (aLibraries == null) {
      throw new NullPointerException("ILcdXMLSchemaBasedEncoderLibrary array should not be null.");
    }
    for (ILcdXMLSchemaBasedEncoderLibrary aLibrary : aLibraries) {
      if (aLibrary == null) {
        throw new NullPointerException("The ILcdXMLSchemaBasedEncoderLibrary array should not contain null elements.");
      }
    }

    // The mapping must be set before the providers below, because the type marshaller provider
    // takes its Java class resolver from it.
    mapping = aMapping != null ? aMapping : new TLcdXMLSchemaBasedMapping();
    typeMarshallerProvider = new TLcdXMLTypeMarshallerProvider(getMapping().getJavaClassResolver());
    // The marshaller provider shares this mapping and type marshaller provider, so what a library
    // registers through the getters is visible to the binder.
    xmlBinder = new SchemaBasedXmlEncoder(new TLcdXMLSchemaBasedMarshallerProvider(mapping, typeMarshallerProvider));
    // Libraries run last, after every field is assigned, because configureEncoder receives this
    // encoder and may call any getter on it.
    for (ILcdXMLSchemaBasedEncoderLibrary aLibrary : aLibraries) {
      aLibrary.configureEncoder(this);
    }
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return xmlBinder.getOutputStreamFactory();
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    xmlBinder.setOutputStreamFactory(aOutputStreamFactory);
  }

  public XMLOutputFactory getXMLOutputFactory() {
    return xmlBinder.getXMLOutputFactory();
  }

  /**
   * Sets the XML output factory used by this encoder when encoding documents.
   *
   * @param aXMLOutputFactory The XML output factory to use.
   */
  public void setXMLOutputFactory(XMLOutputFactory aXMLOutputFactory) {
    xmlBinder.setXMLOutputFactory(aXMLOutputFactory);
  }

  /**
   * Creates a new document context for encoding, that is a container for information
   * relevant for encoding, for example the namespace prefixes.
   *
   * @return a new document context for encoding.
   * @see #encode(Object, QName, Result, ILcdXMLDocumentContext)
   */
  public ILcdXMLDocumentContext createDocumentContext() {
    return xmlBinder.createDocumentContext();
  }


  /**
   * The root element name is derived from the object, and a fresh document context is used per
   * call, so prefixes do not carry over between calls.
   */
  public void encode(Object aObject, String aDestination) throws XMLStreamException, IOException {
    encode(aObject, getRootElementName(aObject), aDestination, createDocumentContext());
  }

  /**
   * Encodes the given object into an XML document or fragment in the given document context.
   *
   * @param aObject                       The object to be written.
   * @param aRootElementSubstitutionGroup The XML element name to be used as a substitution group.
   * @param aDestination                  The destination for the encoded object, opened through the output stream factory.
   * @param aDocumentContext              The document context to use, for example to store the encoded namespace prefixes.
   * @throws XMLStreamException Thrown when the XML stream encounters an error.
   * @throws IOException        Thrown when the output stream encounters an error.
   * @see #encode(Object, Result, ILcdXMLDocumentContext)
   */
  public void encode(Object aObject, QName aRootElementSubstitutionGroup, String aDestination, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    // The system id is set to the destination string so relative references in the output can be
    // resolved against it.
    StreamResult stream = new StreamResult(getOutputStreamFactory().createOutputStream(aDestination));
    stream.setSystemId(aDestination);
    // The stream opened here is owned by this method and closed when encoding ends or throws;
    // callers passing their own OutputStream or Result keep ownership of it.
    try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(stream.getOutputStream())) {
      encode(aObject, aRootElementSubstitutionGroup, stream, aDocumentContext);
    }
  }

  /**
   * The caller keeps ownership of the stream; it is not closed here.
   */
  public void encode(Object aObject, OutputStream aDestination) throws XMLStreamException, IOException {
    encode(aObject, new StreamResult(aDestination));
  }

  public void encode(Object aObject, Result aResult) throws XMLStreamException, IOException {
    encode(aObject, aResult, createDocumentContext());
  }

  public void encode(Object aObject, QName aRootElementSubstitutionGroup, OutputStream aDestination) throws XMLStreamException, IOException {
    encode(aObject, aRootElementSubstitutionGroup, aDestination, createDocumentContext());
  }

  public void encode(Object aObject, OutputStream aDestination, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    encode(aObject, new StreamResult(aDestination), aDocumentContext);
  }

  public void encode(Object aObject, QName aRootElementSubstitutionGroup, OutputStream aDestination, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    encode(aObject, aRootElementSubstitutionGroup, new StreamResult(aDestination), aDocumentContext);
  }

  public void encode(Object aObject, Result aResult, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    encode(aObject, getRootElementName(aObject), aResult, aDocumentContext);
  }

  /**
   * Data objects get their data model configured lazily on first encode, so callers need not call
   * configure beforehand.
   */
  public void encode(Object aObject, QName aRootElementSubstitutionGroup, Result aResult, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    if (aObject instanceof ILcdDataObject) {
      // Configure the object's data model only when no marshaller is available for it yet.
      synchronized (configureLock) {
        // The lookup and the configure call share one lock, so two threads encoding the same new
        // type configure it only once; the check-then-configure order must stay inside the block.
        if (getMarshallerProvider().getMarshaller(aRootElementSubstitutionGroup, aObject.getClass()) == null) {
          // Configuration is by data model, not by class, so one miss configures every type in
          // that model and its dependencies.
          configure(((ILcdDataObject) aObject).getDataType().getDataModel());
        }
      }
    }
    // Writing happens outside the lock, so concurrent encodes of already configured types do not
    // serialize on it.
    xmlBinder.writeDocument(aObject, aRootElementSubstitutionGroup, aResult, aDocumentContext);
  }

  /**
   * Returns the configured marshaller provider.
   *
   * @return the configured marshaller provider.
   * @see ILcdXMLMarshaller
   */
  public TLcdXMLSchemaBasedMarshallerProvider getMarshallerProvider() {
    return (TLcdXMLSchemaBasedMarshallerProvider) xmlBinder.getMarshallerProvider();
  }

  /**
   * Returns the mapping between the XML schema and Java classes that represent the XML schema configured for this encoder.
   *
   * @return the configured mapping between the XML schema and the Java classes.
   */
  public TLcdXMLSchemaBasedMapping getMapping() {
    return mapping;
  }

  /**
   * Returns the type marshaller provider, used to retrieve type marshallers based on XML schema types and their associated Java class.
   *
   * @return the type marshaller provider used to retrieve type marshallers based on XML schema types and their associated Java class.
   */
  public TLcdXMLTypeMarshallerProvider getTypeMarshallerProvider() {
    return typeMarshallerProvider;
  }

  /**
   * Returns the namespace URIs to which the schemas that are used when encoding the XML documents belong.
   *
   * @return the namespace URIs to which the schemas that are used when encoding the XML documents belong.
   */
  public Set<String> getNamespaceURIs() {
    return xmlBinder.getNamespaceURIs();
  }

  /**
   * Returns the replaced and original schema locations based on the namespace URIs.
   *
   * @return The replaced and original schema locations based on the namespace URIs.
   * @see #registerNamespaceURI(String, String, String)
   */
  public Map<String, String> getSchemaLocations() {
    return xmlBinder.getNamespace2SchemaLocationMap();
  }

  /**
   * Returns the namespace URIs and their prefixes from a document context.
   * @param aContext The document context.
   * @return the namespace URIs and their prefixes from a document context.
   */
  public static Map<String, String> getNamespacePrefixes(ILcdXMLDocumentContext aContext) {
    return SchemaBasedXmlEncoder.getNamespacePrefixes(aContext);
  }

  /**
   * Returns the replaced and original schema locations based on the namespace URIs from a document context.
   * @param aContext The document context.
   * @return The replaced and original schema locations based on the namespace URIs from a document context.
   * @see #registerNamespaceURI(String, String, String)
   */
  public static Map<String, String> getSchemaLocations(ILcdXMLDocumentContext aContext) {
    return TLinXMLDocumentContextUtil.getNamespace2SchemaLocationMap(aContext);
  }

  /**
   * Returns the namespace URIs and their prefixes used when encoding an XML document.
   *
   * @return the namespace URIs and their prefixes used when encoding an XML document.
   */
  public Map<String, String> getNamespacePrefixes() {
    return xmlBinder.getNamespace2PrefixMap();
  }

  /**
   * Registers a namespace URI with its prefix and schema location for this encoder.
   *
   * @param aNamespaceURI  The namespace URI.
   * @param aPrefix        The prefix to be used for this namespace URI.
   * @param aSchemaLocation The schema location.
   */
  public void registerNamespaceURI(String aNamespaceURI, String aPrefix, String aSchemaLocation) {
    // The argument order differs from the binder's: schema location comes before prefix there.
    xmlBinder.registerNamespaceURI(aNamespaceURI, aSchemaLocation, aPrefix);
  }

  /**
   * Configures this encoder for the given data model and its dependencies.
   * This is usually called implicitly, but in some cases you may want to explicitly configure the encoder.
   *
   * @param aDataModel the data model that needs to be configured.
   */
  public void configure(TLcdDataModel aDataModel) {
    // Shares the lock with encode, so explicit and implicit configuration never interleave.
    synchronized (configureLock) {
      // Configure the builtin datatypes data model _before_ any other data models.
      configureFromAnnotation(TLcdXMLBuiltInDataTypes.getDataModel());

      // Configure all dependent data models before the specific data model.
      for (TLcdDataModel dep : aDataModel.getDependencies()) {
        // Only direct dependencies returned by the data model are visited; models without a
        // mapping annotation are skipped silently.
        configureFromAnnotation(dep);
      }

      configureFromAnnotation(aDataModel);
    }
  }

  /**
   * Configuring the same model again runs its encoder library again; this method does not track
   * what was already configured.
   */
  private void configureFromAnnotation(TLcdDataModel aDataModel) {
    TLcdXMLSchemaMappingAnnotation annotation = aDataModel.getAnnotation(TLcdXMLSchemaMappingAnnotation.class);
    if (annotation != null) {
      annotation.getEncoderLibrary().configureEncoder(this);
    }
  }

  /**
   * Objects that carry their own element name take precedence; otherwise the name is looked up
   * from this encoder's configuration.
   */
  private QName getRootElementName(Object aObject) {
    QName name;
    if (aObject instanceof ILcdXMLElementInfo) {
      name = ((ILcdXMLElementInfo) aObject).getXMLName();
    } else {
      name = TLinXMLNameProvider.getName(this, aObject);
    }
    return name;
  }
}
