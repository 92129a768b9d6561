/*
 * Decodes XML documents into models or plain objects through a schema-based decoder built from the
 * libraries a subclass supplies, either freshly per call or cached when the application schema
 * cache is on. A source name is opened with the input stream factory and turned into a Source. The
 * decoder then creates a document context and decodes, with XLink links prepared before decoding
 * and resolved after it, and any non-IO failure is rethrown as an IOException. Static helpers turn
 * schema locations into readable metadata sources, copy schema locations and prefixes into a model
 * descriptor, rewrite non-ASCII bytes, detect invalid-character failures and union the known data
 * models.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ALcdXMLModelDecoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectSchemaHandler;
import com.luciad.format.xml.bind.xlink.ILcdXLinkExpressionFactory;
import com.luciad.format.xml.bind.xlink.TLcdXLinkExpressionFactory;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.TLinXMLStringUtil;
import com.luciad.internal.format.xml.bind.TLinXMLDocumentContextUtil;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectMappingLibrary;
import com.luciad.internal.format.xml.bind.xlink.TLinXLinkSupport;
import com.luciad.internal.format.xml.schema.TLinXMLUtil;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;

import org.xml.sax.ext.EntityResolver2;

/**
 * <p>
 * Base class for model decoders for XML documents.
 * This class is designed to decode XML model objects.
 * </p>
 */

public abstract class ALinXMLModelDecoder extends ALcdXMLModelDecoder {

  /**
   * Set by the constructor to a composite factory and used only by the name-based decode methods
   * to open the source.
   */
  private ILcdInputStreamFactory inputStreamFactory;
  /**
   * Read only when a decoder is created, so a decoder that is already cached keeps the factory it
   * was built with.
   */
  private XMLInputFactory xmlInputFactory = TLinXMLStreamUtil.newXMLInputFactory();
  private EntityResolver2 entityResolver;
  private String displayName;
  /**
   * Filled lazily by getDecoder while caching is on; no method in this class resets it.
   */
  private TLcdXMLSchemaBasedDecoder cachedDecoder;
  private boolean useApplicationSchemaCache;
  /**
   * Extensions are stored without a leading dot, because canDecodeSource adds one.
   */
  private String[] knownExtensions;
  private ILcdXLinkExpressionFactory xLink;

  private final ILcdLogger logger;

  /**
   * The entity resolver must be assigned before setInputStreamFactory runs, so that the resolver
   * also receives the composite factory.
   */
  public ALinXMLModelDecoder(String aDisplayName, ILcdLogger aLogger, EntityResolver2 aEntityResolver2, String... aKnownExtensions) {
    displayName = aDisplayName;
    logger = aLogger;
    entityResolver = aEntityResolver2;
    knownExtensions = aKnownExtensions;
    setInputStreamFactory(CompositeStreamFactories.createCompositeFactory());
  }

  /**
   * Returns whether the given source name ends, ignoring case, with one of the known extensions
   * of this decoder.
   *
   * @param aSourceName the name of the source to check
   * @return true if the source name has one of the known extensions, false otherwise
   */
  public boolean canDecodeSource(String aSourceName) {
    for (String extension : knownExtensions) {
      // With extension "gml", "data.GML" matches but "datagml" does not, because the dot is
      // required before the extension.
      if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + extension)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;

    // Only a resolver that accepts a stream factory shares it; setEntityResolver does not pass the
    // factory on to a resolver set later.
    if(entityResolver instanceof ILcdInputStreamFactoryCapable){
      ((ILcdInputStreamFactoryCapable)entityResolver).setInputStreamFactory(inputStreamFactory);
    }
  }

  @Override
  public XMLInputFactory getXMLInputFactory() {
    return xmlInputFactory;
  }

  @Override
  public void setXMLInputFactory(XMLInputFactory aXMLInputFactory) {
    this.xmlInputFactory = aXMLInputFactory;
  }

  @Override
  public EntityResolver2 getEntityResolver() {
    return entityResolver;
  }

  @Override
  public void setEntityResolver(EntityResolver2 aEntityResolver) {
    entityResolver = aEntityResolver;
  }

  public ILcdXLinkExpressionFactory getXLink() {
    return xLink;
  }

  public void setXLink(ILcdXLinkExpressionFactory aXLink) {
    this.xLink = aXLink;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * <p>Returns the schema-based decoder. When the application schema cache is used, the decoder
   * is created once and reused; otherwise a new decoder is created on each call.</p>
   *
   * @return the schema-based decoder
   */
  protected TLcdXMLSchemaBasedDecoder getDecoder() {
    // The flag is read on every call, so turning caching off and on again brings back the decoder
    // that was cached earlier, not a new one.
    if (isUseApplicationSchemaCache()) {
      if (cachedDecoder == null) {
        cachedDecoder = createDecoder();
      }
      return cachedDecoder;
    } else {
      return createDecoder();
    }
  }

  @Override
  public boolean isUseApplicationSchemaCache() {
    return useApplicationSchemaCache;
  }

  @Override
  public void setUseApplicationSchemaCache(boolean aUseCache) {
    useApplicationSchemaCache = aUseCache;
  }

  public final ILcdModel decode(String aSource) throws IOException {
    // The stream is closed quietly once decoding ends, while exceptions from decoding still reach
    // the caller.
    final InputStream inputStream = inputStreamFactory.createInputStream(aSource);
    try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(inputStream)) {
      return decode(aSource, inputStream);
    }
  }

  public final Object decodeObject(String aSource) throws IOException {
    final InputStream inputStream = inputStreamFactory.createInputStream(aSource);
    try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(inputStream)) {
      return decodeObject(aSource, inputStream);
    }
  }

  public final ILcdModel decode(String aSource, InputStream aInputStream) throws IOException {
    // The name-based overloads funnel into the Source overloads, which choose the decoder and do
    // the actual decoding.
    return decode(TLinIOUtil.streamSource(aSource, aInputStream));
  }

  public final Object decodeObject(String aSource, InputStream aInputStream) throws IOException {
    return decodeObject(TLinIOUtil.streamSource(aSource, aInputStream));
  }

  @Override
  public final ILcdModel decode(Source aSource) throws IOException {
    final TLcdXMLSchemaBasedDecoder decoder = getDecoder();
    ILcdXMLDocumentContext documentContext = decoder.createDocumentContext();
    // A document whose root decodes to something other than a model yields an IOException that
    // names the class of the decoded object.
    Object object = decodeObject(aSource, decoder, documentContext, true);
    if (object instanceof ILcdModel) {
      return (ILcdModel) object;
    } else {
      throw new IOException("The decoded object was a " + object.getClass() + ", and could not be cast to " +
        "ILcdModel. Please verify the root element of the decoded XML document."
      );
    }
  }

  /**
   * Returns metadata sources for the readable schema locations known in the given document context.
   */
  public static List<TLcdModelMetadata.Source> retrieveSchemaMetadata(String aSourceName, ILcdXMLDocumentContext aDocumentContext) {
    // Only the schema locations of the namespace map are used, and locations that give no readable
    // file are dropped from the result.
    Map<String, String> namespace2SchemaLocationMap = TLinXMLDocumentContextUtil.getNamespace2SchemaLocationMap(aDocumentContext);
    return namespace2SchemaLocationMap.values()
                                      .stream()
                                      .map(createSchemaSourceFunction(aSourceName))
                                      .filter(Objects::nonNull)
                                      .collect(Collectors.toList());
  }

  /**
   * Read all the schema locations out of the {@link TLcdDataModelDescriptor} and return them.
   */
  public static List<TLcdModelMetadata.Source> retrieveSchemaMetadata(TLcdDataModelDescriptor aDescriptor) {
    // Same result as the context-based variant, but the locations come from the descriptor and
    // relative ones resolve against its source name.
    Map<String, String> schemaLocations = TLinXMLModelProperties.fromAnnotatedElement(aDescriptor).getSchemaLocations();
    return schemaLocations.values()
                          .stream()
                          .map(createSchemaSourceFunction(aDescriptor.getSourceName()))
                          .filter(Objects::nonNull)
                          .collect(Collectors.toList());
  }

  /**
   * Each location maps to a metadata Source of type application/xml only if the path exists and is
   * readable. A null source name or location, an unreadable file or an InvalidPathException all
   * yield null, which the callers filter out.
   */
  private static Function<String, TLcdModelMetadata.Source> createSchemaSourceFunction(String aSourceName) {
    return loc -> {
      TLcdModelMetadata.Source metadata = null;
      try {
        if (aSourceName != null && loc != null) {
          Path path = Paths.get(loc);
          // An absolute location is checked as it is; a relative one is made absolute against the
          // source name and turned into a path through a URI.
          if (!path.isAbsolute()) {
            loc = TLinXMLStringUtil.createAbsoluteSystemId(aSourceName, loc);
            //convert to file
            URI location = TLinIOUtil.createUriWithoutFileCheck(loc);

            path = TLinIOUtil.uri2Path(location);
          }
          if (Files.isReadable(path)) {
            metadata = new TLcdModelMetadata.Source(path.toString(), "application/xml");
          }
        }
      } catch (InvalidPathException ignore) {
      }
      return metadata;
    };
  }

  public final Object decodeObject(Source aSource) throws IOException {
    final TLcdXMLSchemaBasedDecoder decoder = getDecoder();
    // Decodes with a fresh context and returns the decoded root as it is, whether or not it is a
    // model.
    return decodeObject(aSource, decoder, decoder.createDocumentContext(), false);
  }

  protected Object decodeObject(Source aSource, TLcdXMLSchemaBasedDecoder aXmlDecoder, ILcdXMLDocumentContext aDocumentContext, boolean aShouldBecomeModel) throws IOException {
    // A new performance logger is made per decode, and it is finished only when the result is a
    // model.
    final TLinDecoderPerformanceLogger performanceLogger = new TLinDecoderPerformanceLogger(this);

    try {
      //Configure XLink support.
      if (getXLink() != null) {
        // The mapping goes into the global scope before preparing XLink support, under the key the
        // XLink expression factory defines.
        aDocumentContext.put(TLcdXLinkExpressionFactory.SCHEMA_BASED_MAPPING, ILcdXMLDocumentContext.Scope.GLOBAL, aXmlDecoder.getMapping());
        TLinXLinkSupport.prepare(aDocumentContext, getXLink());
      }

      final Object object = aXmlDecoder.decode(aSource, aDocumentContext);

      // Links that could not be resolved while streaming are resolved here against the complete
      // decoded object.
      if (getXLink() != null) {
        //Resolve all XLinks that could not be resolved while decoding.
        TLinXLinkSupport.resolve(object, aDocumentContext);
      }

      if (object instanceof ILcdModel) {
        performanceLogger.finish((ILcdModel) object);
      }
      return object;
    } catch (final IOException e) {
      // IOExceptions pass through unchanged so they are not wrapped twice; every other exception,
      // runtime ones included, is wrapped with its message kept.
      throw e;
    } catch (Exception e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * putAll merges into any existing schema locations, and an entry for the same namespace is
   * overwritten by the context's value.
   */
  public static void initializeModelDescriptor(ILcdAnnotatedElement aDescriptor, ILcdXMLDocumentContext aContext) {
    //Put all schema locations of a new model in the TLcdModelDescriptor.
    TLinXMLModelProperties.fromAnnotatedElement(aDescriptor).getSchemaLocations().putAll(TLinXMLDocumentContextUtil.getNamespace2SchemaLocationMap(aContext));
    //Set the namespace prefixes.
    TLinXMLModelProperties.fromAnnotatedElement(aDescriptor).setNamespacePrefixes(TLinXMLDocumentContextUtil.getNamespaceContext(aContext));
  }

  protected TLcdXMLSchemaBasedDecoder createDecoder() {
    TLcdXMLDataObjectSchemaHandler runtimeHandler = createSchemaHandler();

    // The anonymous subclass makes every document context this decoder creates carry the logger,
    // when one was given.
    TLcdXMLSchemaBasedDecoder xmlDecoder = new TLcdXMLSchemaBasedDecoder(runtimeHandler, null) {
      @Override
      public ILcdXMLDocumentContext createDocumentContext() {
        ILcdXMLDocumentContext documentContext = super.createDocumentContext();
        if (logger != null) {
          TLinXMLUtil.setLogger(documentContext, logger);
        }
        return documentContext;
      }
    };
    // Adding parsed schemas to the schema pool is allowed only if caching was on when this decoder
    // was built.
    TLinXMLXSOMSchemaParserProvider.setAddToSchemaPoolAllowed(xmlDecoder.getMapping(), isUseApplicationSchemaCache());
    xmlDecoder.setXMLInputFactory(xmlInputFactory);
    // The entity resolver current at creation time is fixed into the mapping; later
    // setEntityResolver calls do not reach a decoder that is already cached.
    xmlDecoder.getMapping().setDefaultEntityResolver(getEntityResolver());

    //Add decoding functionality to the decoder.
    for (ILcdXMLSchemaBasedDecoderLibrary library : createDecoderLibraries()) {
      library.configureDecoder(xmlDecoder);
    }

    // The handler is linked back to the decoder only after all libraries are configured; an
    // override of createSchemaHandler that returns null skips this.
    if (runtimeHandler != null) {
      runtimeHandler.setDecoder(xmlDecoder);
    }

    return xmlDecoder;
  }

  protected TLcdXMLDataObjectSchemaHandler createSchemaHandler() {
    return new TLcdXMLDataObjectSchemaHandler();
  }

  /**
   * Creates the decoder libraries that are used to configure the schema-based decoder.
   * @return the decoder libraries
   */
  protected abstract List<ILcdXMLSchemaBasedDecoderLibrary> createDecoderLibraries();

  /**
   * Returns an input stream wrapper that maps extended-ASCII characters to their ASCII counterpart.
   * Characters that cannot be mapped will be replaced by '?'.
   */
  public static InputStream createCharConversionWrapper(final InputStream aInputStream) {
    // The wrapper only rewrites bytes it reads and does not forward close or other calls.
    return new InputStream() {

      @Override
      public int read() throws IOException {
        int result = aInputStream.read();
        // Single-byte reads shift values above 0x80 down by 0x80, so 0xE9 (233) becomes 0x69
        // (105); 0x80 itself and the end-of-stream value -1 pass unchanged.
        if (result > 0x80) {
          result -= 0x80;
        }
        return result;
      }

      @Override
      public int read(byte[] aB, int aOff, int aLen) throws IOException {
        // Bulk reads take a different rule: each byte with the high bit set, negative as a signed
        // byte, becomes '?'. A result of -1 skips the loop.
        int result = aInputStream.read(aB, aOff, Math.min(aLen, Integer.MAX_VALUE));
        // aOff moves together with i, so only the bytes just read, starting at the caller's
        // offset, are inspected.
        for (int i = 0; i < result; i++, aOff++) {
          if (aB[aOff] < 0) {
            aB[aOff] = '?';
          }
        }
        return result;
      }
    };
  }

  /**
   * Walks the cause chain until it finds a character-encoding failure or runs out of causes.
   */
  public static boolean isInvalidCharacterException(Throwable e) {
    while (e != null) {
      if (e instanceof CharConversionException ||
          e.getClass().getName().endsWith("MalformedByteSequenceException")) {
        return true;
      } else if (e instanceof XMLStreamException && e.getMessage() != null && e.getMessage().contains("An invalid XML character")) {
        return true;
      } else if (e instanceof XMLStreamException) {
        // XMLStreamException keeps its cause as a nested exception, so the walk follows that link
        // rather than getCause.
        e = ((XMLStreamException) e).getNestedException();
      } else {
        e = e.getCause();
      }
    }
    return false;
  }

  public static TLcdDataModel extractDataModel(TLcdXMLSchemaBasedMapping aMapping) {
    // All data models the mapping knows of are merged into one union model, so types from every
    // configured library can be found.
    Collection<TLcdDataModel> models = TLinXMLDataObjectMappingLibrary.getKnownDataModels(aMapping);
    return TLcdDataModelBuilder.createUnionDataModel(models);
  }
}
