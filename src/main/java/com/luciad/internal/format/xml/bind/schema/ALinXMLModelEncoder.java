package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.ALcdXMLModelEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * <p>Base class for model encoders for XML documents.
 * This class is designed to encode XML models to XML documents.
 * </p>
 */
public abstract class ALinXMLModelEncoder extends ALcdXMLModelEncoder {

  /**
   * Defaults to writing files; a non-file destination needs a different stream factory.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();
  private XMLOutputFactory xmlOutputFactory = TLinXMLStreamUtil.newXMLOutputFactory();
  private EntityResolver2 entityResolver;
  private String displayName;
  private boolean useApplicationSchemaCache;
  private TLcdXMLSchemaBasedEncoder cachedEncoder;

  public ALinXMLModelEncoder(String aDisplayName) {
    // Without an explicit resolver, the encoder resolves entities through a caching entity
    // resolver.
    this(aDisplayName, new TLinCachingEntityResolver());
  }

  public ALinXMLModelEncoder(String aDisplayName, EntityResolver2 aEntityResolver2) {
    displayName = aDisplayName;
    entityResolver = aEntityResolver2;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public XMLOutputFactory getXMLOutputFactory() {
    return xmlOutputFactory;
  }

  @Override
  public void setXMLOutputFactory(XMLOutputFactory aXMLOutputFactory) {
    xmlOutputFactory = aXMLOutputFactory;
  }

  @Override
  public EntityResolver2 getEntityResolver() {
    return entityResolver;
  }

  @Override
  public void setEntityResolver(EntityResolver2 aEntityResolver) {
    entityResolver = aEntityResolver;
  }

  /**
   * Returns the schema location written for a namespace; subclasses can override it to rewrite it
   * relative to the destination. By default the stored location is kept.
   */
  protected String createSchemaLocation(String aNamespaceURI, String aDefaultSchemaLocation, Result aDestination) {
    return aDefaultSchemaLocation;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Persists an <code>ILcdModel</code> to the storage medium from which it was read.
   *
   * @param aModel the model to save.
   */
  public void save(ILcdModel aModel) throws IOException {
    // Writes back to the descriptor's source name, so that name must be one the output stream
    // factory can open.
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  /**
   * Checks if a model can be exported to the specified destination.
   *
   * @param aModel           the model to export.
   * @param aDestinationName a string representing the destination of the export.
   * @return <code>true</code> if the model can be saved by this encoder, <code>false</code> otherwise.
   */
  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    return canSave(aModel);
  }

  /**
   * Exports the model to the specified destination.
   *
   * @param aModel           the model to export.
   * @param aDestinationName a string representing the destination of the export.
   */
  public void export(ILcdModel aModel, String aDestinationName) throws IOException {
    final StreamResult destination = createStreamResult(aDestinationName);
    // The stream is closed even when encoding fails; a failure while closing is ignored.
    try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(destination.getOutputStream())) {
      encodeModel(aModel, destination, getEncoder(aModel, destination));
    }
  }

  @Override
  public void export(ILcdModel aModel, Result aDestination) throws IOException {
    encodeModel(aModel, aDestination, getEncoder(aModel, aDestination));
  }

  /**
   * Exports the given object to the specified destination.
   *
   * @param aObject          the object to export.
   * @param aDestinationName a string representing the destination of the export.
   * @throws IOException if the destination cannot be created or the object cannot be encoded
   */
  public void export(Object aObject, String aDestinationName) throws IOException {
    final StreamResult destination = createStreamResult(aDestinationName);
    try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(destination.getOutputStream())) {
      encodeObject(aObject, destination, getEncoder(aObject, destination));
    }
  }

  /**
   * Exports the given object to the specified destination.
   *
   * @param aObject the object to export.
   * @throws IOException if the object cannot be encoded
   */
  public void export(Object aObject, Result aDestination) throws IOException {
    encodeObject(aObject, aDestination, getEncoder(aObject, aDestination));
  }

  /**
   * <p>
   * Write a model to the specified destination. The default implementation invokes
   * <code>encodeObject(Object, Result, TLcdXMLSchemaBasedEncoder)</code> with the given
   * encoder.
   * </p>
   *
   * @param aModel       the model to write
   * @param aDestination the destination where the model is written
   * @param aEncoder     the encoder used to convert the model to XML
   * @throws IOException if the model cannot be encoded
   */
  protected void encodeModel(ILcdModel aModel, Result aDestination, TLcdXMLSchemaBasedEncoder aEncoder) throws IOException {
    encodeObject(aModel, aDestination, aEncoder);
  }

  /**
   * <p>
   * Write an object to the specified destination. The default implementation invokes
   * <code>TLcdXMLSchemaBasedEncoder.encode(Object, Result)</code> with the given encoder.
   * </p>
   *
   * @param aObject      the object to write
   * @param aDestination the destination where the model is written
   * @throws IOException if the object cannot be encoded
   */
  protected void encodeObject(Object aObject, Result aDestination, TLcdXMLSchemaBasedEncoder aEncoder) throws IOException {
    try {
      aEncoder.encode(aObject, aDestination);
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * <p>
   * Returns the encoder that is used to encode the given object. When the application schema cache is used,
   * the encoder is created once and reused; otherwise a new encoder is created on each call.
   * If the object is a model, the encoder is configured with the data model and the schema locations
   * of its model descriptor.
   * </p>
   *
   * @param aObject      the object to encode
   * @param aDestination the destination to export the object to. This is used to determine the schema locations.
   * @return the encoder that can be used to write the specified object
   * @throws IOException if the encoder cannot be configured
   */
  protected TLcdXMLSchemaBasedEncoder getEncoder(Object aObject, Result aDestination) throws IOException {
    TLcdXMLSchemaBasedEncoder result;
    // A cached encoder keeps every namespace and data model registered for earlier models, so
    // these add up over later exports.
    if (isUseApplicationSchemaCache()) {
      if (cachedEncoder == null) {
        cachedEncoder = createEncoder();
      }
      result = cachedEncoder;
    } else {
      result = createEncoder();
    }
    if (aObject instanceof ILcdModel) {
      // Registering depends on the destination, because createSchemaLocation may rewrite locations
      // for it.
      registerModelSchemas(result, (ILcdModel) aObject, aDestination);
    }

    // Use the configured XMLOutputFactory and output stream factory
    result.setXMLOutputFactory(xmlOutputFactory);
    // Set on every call, so a cached encoder also picks up factories changed after it was created.
    result.setOutputStreamFactory(getOutputStreamFactory());
    return result;
  }

  public boolean isUseApplicationSchemaCache() {
    return useApplicationSchemaCache;
  }

  public void setUseApplicationSchemaCache(boolean aUseCache) {
    useApplicationSchemaCache = aUseCache;
  }

  private TLcdXMLSchemaBasedEncoder createEncoder() {
    TLcdXMLSchemaBasedEncoder encoder = new TLcdXMLSchemaBasedEncoder(new ArrayList());
    // Schemas may only be added to the shared pool when the encoder itself is cached.
    TLinXMLXSOMSchemaParserProvider.setAddToSchemaPoolAllowed(encoder.getMapping(), isUseApplicationSchemaCache());

    // The resolver is read once here; a cached encoder does not pick up a later setEntityResolver,
    // except as the fallback during configureFromDataModel.
    encoder.getMapping().setDefaultEntityResolver(getEntityResolver());

    final List<ILcdXMLSchemaBasedEncoderLibrary> libraries = createEncoderLibraries();
    for (ILcdXMLSchemaBasedEncoderLibrary lib : libraries) {
      lib.configureEncoder(encoder);
    }
    return encoder;
  }

  private void registerModelSchemas(TLcdXMLSchemaBasedEncoder aEncoder, ILcdModel aModel, Result aDestination) throws IOException {

    // Both checks can apply to the same descriptor; the data model is configured before the
    // namespace prefixes are registered.
    if (aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      configureFromDataModel(((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getDataModel(), aEncoder);
    }
    if (aModel.getModelDescriptor() instanceof ILcdAnnotatedElement) {
      registerNamespacePrefixes(aEncoder, aDestination, (ILcdAnnotatedElement) aModel.getModelDescriptor());
    }
  }

  private void registerNamespacePrefixes(TLcdXMLSchemaBasedEncoder aEncoder, Result aDestination, ILcdAnnotatedElement aModelDescriptor) {
    TLinXMLModelProperties modelProperties = TLinXMLModelProperties.fromAnnotatedElement(aModelDescriptor);
    NamespaceContext namespaceContext = modelProperties.getNamespacePrefixes();
    Map<String, String> schemaLocations = modelProperties.getSchemaLocations();

    if (schemaLocations != null) {
      for (Map.Entry<String, String> entry : schemaLocations.entrySet()) {
        String namespace = entry.getKey();
        // A namespace without a known prefix is registered with a null prefix.
        String prefix = namespaceContext != null ? namespaceContext.getPrefix(namespace) : null;

        aEncoder.registerNamespaceURI(namespace, prefix, createSchemaLocation(namespace, entry.getValue(), aDestination));
      }
    }
  }

  private void configureFromDataModel(TLcdDataModel aDataModel, TLcdXMLSchemaBasedEncoder aEncoder) {
    // While configuring, the mapping's default entity resolver is replaced by one that falls back to
    // this encoder's entity resolver; the original resolver is restored afterwards.
    final EntityResolver2 defaultEntityResolver = aEncoder.getMapping().getDefaultEntityResolver();
    // Replaced only for the configure call. If configure throws, the original resolver is not
    // restored.
    aEncoder.getMapping().setDefaultEntityResolver(createFallbackEntityResolver(defaultEntityResolver));
    aEncoder.configure(aDataModel);
    aEncoder.getMapping().setDefaultEntityResolver(defaultEntityResolver);
  }

  private EntityResolver2 createFallbackEntityResolver(final EntityResolver2 defaultEntityResolver) {
    return new EntityResolver2() {
      @Override
      public InputSource getExternalSubset(String aName, String aBaseURI) throws SAXException, IOException {
        // Has no fallback, unlike the two resolveEntity methods.
        return defaultEntityResolver.getExternalSubset(aName, aBaseURI);
      }

      @Override
      public InputSource resolveEntity(String aName,
                                       String aPublicId,
                                       String aBaseURI,
                                       String aSystemId) throws SAXException, IOException {
        try {
          return defaultEntityResolver.resolveEntity(aName, aPublicId, aBaseURI, aSystemId);
        } catch (Exception e) {
          return getEntityResolver().resolveEntity(aName, aPublicId, aBaseURI, aSystemId);
        }
      }

      @Override
      public InputSource resolveEntity(String aPublicId,
                                       String aSystemId) throws SAXException, IOException {
        try {
          return defaultEntityResolver.resolveEntity(aPublicId, aSystemId);
        } catch (Exception e) {
          return getEntityResolver().resolveEntity(aPublicId, aSystemId);
        }
      }
    };
  }

  private StreamResult createStreamResult(String aDestinationName) throws IOException {
    // The system id lets relative schema locations be worked out against the destination name.
    final StreamResult destination = new StreamResult(getOutputStreamFactory().createOutputStream(aDestinationName));
    destination.setSystemId(aDestinationName);
    return destination;
  }

  /**
   * Creates the encoder libraries that are used to configure the schema-based encoder.
   *
   * @return the encoder libraries
   */
  protected abstract List<ILcdXMLSchemaBasedEncoderLibrary> createEncoderLibraries();
}
