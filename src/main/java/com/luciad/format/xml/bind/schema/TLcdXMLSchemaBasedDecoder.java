package com.luciad.format.xml.bind.schema;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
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
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * This decoder can be used to decode schema-based XML documents.
 * <p>
 * It wraps a {@link com.luciad.internal.format.xml.bind.MarshallingErrorReporter}.
 * </p>
 */
public class TLcdXMLSchemaBasedDecoder implements ILcdInputStreamFactoryCapable {

  /**
   * Does the actual parsing, and most settings of this class are forwarded to it.
   */
  private final MarshallingErrorReporter internalDecoder;
  private final TLcdXMLTypeUnmarshallerProvider typeUnmarshallerProvider;
  private final TLcdXMLSchemaBasedMapping mapping;

  /**
   * Creates a new decoder without libraries or schema handler.
   */
  public TLcdXMLSchemaBasedDecoder() {
    // Passes an explicitly empty-list mapping, unlike the library constructors, which fall back to
    // the no-argument mapping when none is given.
    this(Collections.<ILcdXMLSchemaBasedDecoderLibrary>emptyList(), null, new TLcdXMLSchemaBasedMapping(Collections.emptyList()));
  }

  /**
   * Creates a new decoder.
   *
   * @param aSchemaHandler   The schema handler that will retrieve the schemas to read the types defined in the base schema.
   * @param aMapping         The mapping to configure which xml types are mapped to java types and vice versa.
   */
  public TLcdXMLSchemaBasedDecoder(ILcdXMLSchemaHandler aSchemaHandler, TLcdXMLSchemaBasedMapping aMapping) {
    // No libraries run, so the given mapping is used exactly as the caller configured it.
    this(Collections.<ILcdXMLSchemaBasedDecoderLibrary>emptyList(), aSchemaHandler, aMapping);
  }

  /**
   * Creates a new decoder. The library that is passed in is responsible for configuring the mapping and the
   * decoder.
   * The mapping will be constructed by the library.
   *
   * @param aLibrary The library that is responsible for configuring the mapping and the decoder.
   * @param aSchemaHandler   The schema handler that will retrieve the schemas.
   */
  public TLcdXMLSchemaBasedDecoder(ILcdXMLSchemaBasedDecoderLibrary aLibrary, ILcdXMLSchemaHandler aSchemaHandler) {
    // A null library becomes a one-element list holding null, which the main constructor rejects
    // with a NullPointerException.
    this(Collections.singletonList(aLibrary), aSchemaHandler, null);
  }

  /**
   * Creates a new decoder. The libraries that are passed in are responsible for configuring the mapping and the
   * decoder.
   * The mapping will be constructed by the library.
   *
   * @param aLibraries List of libraries that are responsible for configuring the mapping and the decoder.
   * @param aSchemaHandler The schema handler that will retrieve the schemas.
   */
  public TLcdXMLSchemaBasedDecoder(List<ILcdXMLSchemaBasedDecoderLibrary> aLibraries, ILcdXMLSchemaHandler aSchemaHandler) {
    // With a null mapping, a default one is created and left to the libraries to configure.
    this(aLibraries, aSchemaHandler, null);
  }

  /**
   * Creates a new decoder. The library that is passed in is responsible for configuring the decoder.
   *
   * @param aLibrary The library which is responsible for configuring the decoder.
   * @param aSchemaHandler The schema handler that will retrieve the schemas.
   * @param aMapping The mapping.
   */
  public TLcdXMLSchemaBasedDecoder(ILcdXMLSchemaBasedDecoderLibrary aLibrary, ILcdXMLSchemaHandler aSchemaHandler, TLcdXMLSchemaBasedMapping aMapping) {
    this(Collections.singletonList(aLibrary), aSchemaHandler, aMapping);
  }

  /**
   * Creates a new decoder. The libraries that is passed in is responsible for configuring the decoder.
   *
   * @param aLibraries The libraries which is responsible for configuring the decoder.
   * @param aSchemaHandler The schema handler that will retrieve the schemas.
   * @param aMapping The mapping.
   */
  public TLcdXMLSchemaBasedDecoder(List<ILcdXMLSchemaBasedDecoderLibrary> aLibraries, ILcdXMLSchemaHandler aSchemaHandler, TLcdXMLSchemaBasedMapping aMapping) {
    // Nulls are rejected before any field is set or any library runs, so no library ever sees a
    // partly built decoder.
    if (aLibraries == null) {
      throw new NullPointerException("ILcdXMLSchemaBasedDecoderLibrary array should not be null.");
    }
    for (ILcdXMLSchemaBasedDecoderLibrary aLibrary : aLibraries) {
      if (aLibrary == null) {
        throw new NullPointerException("The ILcdXMLSchemaBasedDecoderLibrary array should not contain null elements.");
      }
    }
    // When no mapping is given, a default one is created here, and libraries reach it through
    // getMapping.
    mapping = aMapping != null ? aMapping : new TLcdXMLSchemaBasedMapping();
    // Must come after the mapping is assigned, because type unmarshallers resolve Java classes
    // through the mapping's resolver.
    typeUnmarshallerProvider = new TLcdXMLTypeUnmarshallerProvider(getMapping().getJavaClassResolver());
    // The unmarshaller provider shares this mapping and type unmarshaller provider, so
    // registrations a library makes on either are used during decoding.
    internalDecoder = new MarshallingErrorReporter(new TLcdXMLSchemaBasedUnmarshallerProvider(mapping, typeUnmarshallerProvider));
    internalDecoder.setSchemaHandler(aSchemaHandler);
    // Libraries run last and in list order, once every field is set, because they call back into
    // this object.
    for (ILcdXMLSchemaBasedDecoderLibrary aLibrary : aLibraries) {
      aLibrary.configureDecoder(this);
    }
  }

  /**
   * Returns the internal decoder's factory; the mapping's factory is not consulted.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return internalDecoder.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Set on both so that documents, and schemas loaded through the mapping, are read with the
    // same factory.
    internalDecoder.setInputStreamFactory(aInputStreamFactory);
    getMapping().setInputStreamFactory(aInputStreamFactory);
  }

  /**
   * The factory used to decode the xml.
   *
   * @return The factory used to decode the xml.
   */
  public XMLInputFactory getXMLInputFactory() {
    return internalDecoder.getXMLInputFactory();
  }

  /**
   * Sets the factory used to decode the xml.
   *
   * @param aXMLInputFactory the factory used to decode the xml.
   */
  public void setXMLInputFactory(XMLInputFactory aXMLInputFactory) {
    internalDecoder.setXMLInputFactory(aXMLInputFactory);
  }

  /**
   * Creates a document context for the {@link TLcdXMLSchemaBasedDecoder}.
   * By default, this means that it will add an {@link ILcdLogger}, retrieved from the {@link TLcdLoggerFactory}.
   * <p>
   * Other information can be added by the end-user.
   * </p>
   *
   * @return The document context for this decoder.
   */
  public ILcdXMLDocumentContext createDocumentContext() {
    // Each call yields a new context. The logger is put in global scope so it is visible
    // throughout the document.
    ILcdXMLDocumentContext documentContext = internalDecoder.createDocumentContext();
    documentContext.put(ILcdLogger.class, ILcdXMLDocumentContext.Scope.GLOBAL, TLcdLoggerFactory.getLogger(getClass()));
    return documentContext;
  }

  /**
   * Decodes the content of the document.
   *
   * @param aSourceName The source from which to decode the document.
   *
   * @return The document.
   *
   * @throws XMLStreamException Some operations can throw a stream exception specific to
   *                            the technology used.
   * @throws IOException        IO problem occurred.
   */
  public Object decode(String aSourceName) throws XMLStreamException, IOException {
    // Every overload without a context argument creates a fresh one per call, so no context state
    // carries over between decodes.
    return decode(aSourceName, createDocumentContext());
  }

  /**
   * Decodes the content of the document. This is similar to {@link #decode(String)}, but will cast the result
   * to specified java class.
   *  @param aSourceName The source from which to decode the document.
   * @param aClass      The object should match this Class.
   * @param <T>         Type of the object.
   * @return The document.
   */
  public <T> T decode(String aSourceName, Class<T> aClass) throws XMLStreamException, IOException {
    // The cast is unchecked because of erasure. A result of another class surfaces as a
    // ClassCastException at the caller's assignment, not here.
    return (T) decode(aSourceName, Collections.<Class>singletonList(aClass));
  }

  /**
   * Decodes the content of the document. This is similar to {@link #decode(String)}, but the result
   * should match one of the specified java classes.
   * <p>
   * If another class is possible, due to substitution groups or types that can be substituted.
   * For example: The document root is xacml:myAbstractRequest,  in which xacml:Request is a substitution of xacml:myAbstractRequest.
   * When this method is called with the java class for xacml:myAbstractRequest, then it must match in the case of
   * xacml:Request. Thus it needs to be provided that this object could also be of type xacml:Request. Otherwise there will be a problem.
   * But logically it does not make sense to provide the java class for xacml:Request, because all functionality is in the xacml:myAbstractRequest.
   * Thus this method provide a list of classes that are tried to match with the object.
   * In this scenario the list of classes could contain {xacmlContainer:myAbstractRequest, xacmlContainer:Request}
   * Note that the list of classes should be parents of each other.
   * </p>
   *
   * @param aSourceName The source from which to decode the document.
   * @param aClasses    The object should match one of these Classes. The List should be
   *                    ordered from specific to general. When a Class is encountered, all of its parents in the list
   *                    must be interface. When an Object is reached, that means that the object can be of any other type too.
   * @return The document.
   */
  public Object decode(String aSourceName, List<Class> aClasses) throws XMLStreamException, IOException {
    // Opens the source by name through the input stream factory, unlike the InputStream overloads,
    // which read the caller's stream.
    return decodeByName(aSourceName, aClasses, createDocumentContext());
  }

  /**
   * Decodes the content of the document. This is similar to {@link #decode(String)},
   * but uses the given document context.
   *  @param aSourceName The source from which to decode the first object.
   * @param aContext    The context for decoding the object.
   * @return The object.
   */
  public Object decode(String aSourceName, ILcdXMLDocumentContext aContext) throws XMLStreamException, IOException {
    // A list holding only Object.class accepts any root type.
    return decodeByName(aSourceName, Collections.<Class>singletonList(Object.class), aContext);
  }

  /**
   * The stream comes from the configured input stream factory. It is closed when decoding ends,
   * normally or by exception. If opening fails, there is nothing to close.
   */
  private Object decodeByName(String aSourceName, List<Class> aClasses, ILcdXMLDocumentContext aContext) throws XMLStreamException, IOException {
    InputStream inputStream = internalDecoder.getInputStreamFactory().createInputStream(aSourceName);
    try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(inputStream)) {
      return decode(
          aSourceName,
          inputStream,
          aClasses,
          aContext);
    }
  }

  /**
   * Decodes the content of the document.  This works like {@link #decode(String)},
   * except for that it decodes the document straight from an InputStream which
   * for example, can be done if the raw data is in memory.
   *
   * @param aSourceName  The system id of the xml source - needed for schema loading
   * @param aInputStream The inputstream in which the document is represented.
   * @return The object.
   */
  public Object decode(String aSourceName, InputStream aInputStream) throws XMLStreamException, IOException {
    return decode(aSourceName, aInputStream, Collections.<Class>singletonList(Object.class), createDocumentContext());
  }

  /**
   * Decodes the content of the document.  This works like {@link #decode(String, java.io.InputStream)},
   * except for that it casts to the specified java class.
   *
   * @param aSourceName  The system id of the xml source - needed for schema loading
   * @param aInputStream The inputstream in which the document is represented.
   * @param aRootJavaClass      The class to which any matching object in the document should match
   * @param <T>                 Type of the object.
   * @return The object.
   */
  public <T> T decode(String aSourceName, InputStream aInputStream, Class<T> aRootJavaClass) throws XMLStreamException, IOException {
    return decode(aSourceName, aInputStream, Collections.<Class>singletonList(aRootJavaClass), createDocumentContext());
  }

  /**
   * Decodes the content of the document.  This works like {@link #decode(String, java.io.InputStream)},
   * except for that it uses the provided aDocumentContext.
   *
   * @param aSourceName      The system id of the xml source - needed for schema loading
   * @param aInputStream     The inputstream in which the document is represented.
   * @param aDocumentContext The document information to decode the xml.
   * @return The object.
   */
  public Object decode(String aSourceName, InputStream aInputStream, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    return decode(aSourceName, aInputStream, Collections.<Class>singletonList(Object.class), aDocumentContext);
  }

  /**
   * Decodes the content of the document.  This works like {@link #decode(Source)},
   * except for that it uses the provided aDocumentContext.
   *
   * @param aSource          The xml source
   * @param aClass           The root java class to which any matching object in the document should match
   * @param aDocumentContext The document information to decode the xml.
   * @param <T>              Type of the object.
   * @return The object.
   */
  public <T> T decode(Source aSource, Class<T> aClass, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    return decode(aSource, Collections.<Class>singletonList(aClass), aDocumentContext);
  }

  /**
   * Decodes the content of the document.  This works like {@link #decode(Source)},
   * except for that it uses the provided {@link com.luciad.format.xml.bind.ILcdXMLDocumentContext}.
   *
   * @param aSource          The xml source
   * @param aDocumentContext The document information to decode the xml.
   */
  public Object decode(Source aSource, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    // Object.class as the single class accepts any root type.
    return decode(aSource, Object.class, aDocumentContext);
  }

  /**
   * Decodes the content of the document. This works in similar way as the decode with input stream & filename,
   * but reads from the given {@link Source}.
   *
   * @param aSource The source from which to decode the document.
   *
   * @return The document.
   *
   * @throws XMLStreamException Some operations can throw a stream exception specific to
   *                            the technology used.
   * @throws IOException        IO problem occurred.
   */
  public Object decode(Source aSource) throws XMLStreamException, IOException {
    return decode(aSource, createDocumentContext());
  }

  /**
   * Decodes the content of the document. This is similar to {@link #decode(String,InputStream)}, but the result
   * should match one of the specified java classes.
   * <p>
   * If another class is possible, due to substitution groups or types that can be substituted.
   * For example: The document root is xacml:myAbstractRequest,  in which xacml:Request is a substitution of xacml:myAbstractRequest.
   * When this method is called with the java class for xacml:myAbstractRequest, then it must match in the case of
   * xacml:Request. Thus it needs to be provided that this object could also be of type xacml:Request. Otherwise there will be a problem.
   * But logically it does not make sense to provide the java class for xacml:Request, because all functionality is in the xacml:myAbstractRequest.
   * Thus this method provide a list of classes that are tried to match with the object.
   * In this scenario the list of classes could contain {xacmlContainer:myAbstractRequest, xacmlContainer:Request}
   * Note that the list of classes should be parents of each other.
   * </p>
   *  @param aSourceName  The system id of the xml source - needed for schema loading
   * @param aInputStream The inputstream in which the document is represented.
   * @param aJavaClasses The object should match one of these Classes. The List should be
   *                     ordered from specific to general. When a Class is encountered, all of its parents in the list
   *                     must be interface. When an Object is reached, that means that the object can be of any other type too.
   * @return The object.
   */
  public <T> T decode(String aSourceName, InputStream aInputStream, List<Class> aJavaClasses) throws XMLStreamException, IOException {
    return decode(aSourceName, aInputStream, aJavaClasses, createDocumentContext());
  }

  /**
   * Decodes the content of the document.  This works like {@link #decode(String, java.io.InputStream)},
   * except for that it casts to the specified java class and uses the provided aDocumentContext.
   *
   * @param aSourceName      The system id of the xml source - needed for schema loading
   * @param aInputStream     The inputstream in which the document is represented.
   * @param aRootJavaClass   The class to which any matching object in the document should match
   * @param aDocumentContext The document information to decode the xml.
   * @param <T>              Type of the object.
   * @return The object.
   */
  public <T> T decode(String aSourceName, InputStream aInputStream, Class<T> aRootJavaClass, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    return decode(aSourceName, aInputStream, Collections.<Class>singletonList(aRootJavaClass), aDocumentContext);
  }

  /**
   * Decodes the content of the document. This works exactly the same as the {@link #decode(String, java.io.InputStream)},
   * but will cast the result to the java class specified.
   *
   * @param aSourceName      The system id of the xml source - needed for schema loading
   * @param aInputStream     The inputstream in which the document is represented.
   * @param aJavaClasses     The object should match one of these Classes. The List should be
   *                         ordered from specific to general. When a Class is encountered, all of its parents in the list
   *                         must be interface. When an Object is reached, that means that the object can be of any other type too.
   * @param aDocumentContext The document information to decode the xml.
   */
  public <T> T decode(String aSourceName, InputStream aInputStream, List<Class> aJavaClasses, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    // The source name becomes the StreamSource system id, against which relative references in the
    // document, such as schema locations, are resolved.
    return decode(new StreamSource(aInputStream, aSourceName), aJavaClasses, aDocumentContext);
  }

  /**
   * Decodes the content of the document.  This works exactly the same as the {@link #decode(String, java.io.InputStream)}, but will cast the
   * result to specified java class.
   *
   * @throws IOException IO problem occurred.
   */
  public <T> T decode(Source aSource, List<Class> aJavaClasses, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException, IOException {
    // Every decode overload ends here.
    return internalDecoder.decode(aSource, aJavaClasses, aDocumentContext);
  }

  public TLcdXMLSchemaBasedUnmarshallerProvider getUnmarshallerProvider() {
    // The constructor always installs a TLcdXMLSchemaBasedUnmarshallerProvider, which this cast
    // relies on.
    return (TLcdXMLSchemaBasedUnmarshallerProvider) internalDecoder.getUnmarshallerProvider();
  }

  public TLcdXMLTypeUnmarshallerProvider getTypeUnmarshallerProvider() {
    return typeUnmarshallerProvider;
  }

  /**
   * These are the namespaces registered on the decoder, kept apart from the mapping's own
   * namespace set.
   */
  public Set<String> getNamespaceURIs() {
    return internalDecoder.getNamespaceURIs();
  }

  /**
   * Registers a namespace URI with the internal decoder.
   *
   * @param aNamespaceURI The namespace URI
   */
  public void registerNamespaceURI(String aNamespaceURI) {
    internalDecoder.registerNamespaceURI(aNamespaceURI);
  }

  /**
   * Returns the mapping between XML types and java classes (one java class per XML type).
   *
   * @return the mapping between XML Types and java classes
   */
  public TLcdXMLSchemaBasedMapping getMapping() {
    return mapping;
  }

  /**
   * This decoder can read two types of objects.
   * Built-in types and custom types as represented by an {@link TLcdXMLSchemaMappingAnnotation}.
   * The datamodel can already contain this annotation.
   */
  public void configure(TLcdDataModel aDataModel) {
    // Built in types should be always be accounted for.
    configureFromAnnotation(TLcdXMLBuiltInDataTypes.getDataModel());
    // Dependencies should be accounted for
    for (TLcdDataModel dep : (Set<TLcdDataModel>) (Set) aDataModel.getDependencies()) {
      // The built-ins and each dependency are configured before the model itself, so their
      // registrations are already in place when the model's own library runs.
      configureFromAnnotation(dep);
    }
    // The model's own annotation goes last.
    configureFromAnnotation(aDataModel);
  }

  private void configureFromAnnotation(TLcdDataModel aDataModel) {
    // A model without the annotation is skipped silently. An annotated model configures this
    // decoder through its decoder library, again on every call.
    TLcdXMLSchemaMappingAnnotation annotation = aDataModel.getAnnotation(TLcdXMLSchemaMappingAnnotation.class);
    if (annotation != null) {
      annotation.getDecoderLibrary().configureDecoder(this);
    }
  }
}
