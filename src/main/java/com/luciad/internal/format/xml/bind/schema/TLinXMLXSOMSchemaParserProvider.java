package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.function.Consumer;
import java.util.function.Function;

import org.xml.sax.ext.EntityResolver2;

/**
 * Allows sharing a {@link TLinXMLXSOMSchemaParser} across multiple read or write calls.
 * <p>
 * The parser is not accessed directly: every use of it is synchronized on the parser itself.
 * </p>
 * <p>
 * The parser is held through a soft reference, so that it can be garbage collected and recreated on demand.
 * </p>
 */
public class TLinXMLXSOMSchemaParserProvider {
  /**
   * Key of the property in the mapping object to allow adding the schemas to the global schema pool.
   * Defaults to false.
   *
   * @see #getInstance(TLcdXMLSchemaBasedMapping, boolean)
   */
  private static final String ADD_TO_SCHEMA_POOL_ALLOWED_KEY = "addToSchemaPoolAllowed";
  /**
   * Whether use of the shared parser is enabled globally.
   * The system property 'com.luciad.format.xml.schema.sharedParserEnabled' can be set to "false" to disable it.
   */
  private static final boolean sharedParserEnabled = Boolean.parseBoolean(System.getProperty("com.luciad.format.xml.schema.sharedParserEnabled", "true"));

  /**
   * The shared schema parser to use across multiple thread whenever enabled.
   */
  static final TLinXMLXSOMSchemaParser sharedParser = new TLinXMLXSOMSchemaParser();
  /**
   * The provider using the shared parser to use across multiple thread whenever enabled.
   */
  private static final TLinXMLXSOMSchemaParserProvider sharedProvider = new TLinXMLXSOMSchemaParserProvider(sharedParser);

  /**
   * Key of the provider in the mapping object.
   */
  private static final String PROVIDER_PROPERTY_KEY = "XSOMSchemaParserProvider";

  /**
   * Holds a soft reference to the parser of this provider.
   */
  private SoftReference<TLinXMLXSOMSchemaParser> parserReference; //null by default

  /**
   * Returns a schema parser provider for the given mapping.
   * When the mapping does not allow adding its schemas to the global pool, the provider that is local to the mapping is returned.
   *
   * @param aMapping              The mapping to obtain a provider for.
   * @param aUseSchemaPoolIfAllowed If <code>true</code> then the returned provider can be the global one if the mapping allows it (i.e. it has a {@value #ADD_TO_SCHEMA_POOL_ALLOWED_KEY} property set to true).
   * @return The provider.
   */
  public static TLinXMLXSOMSchemaParserProvider getInstance(TLcdXMLSchemaBasedMapping aMapping, boolean aUseSchemaPoolIfAllowed) {
    // Without a mapping, the shared provider is used when pooling is requested and allowed
    // globally; otherwise each call gets a new private provider.
    if (aMapping == null) {
      //If this XML encoder does not have a mapping then we switch it to the shared parser (if allowed by the global failover)
      //according to 'aUseSchemaPoolIfAllowed'.
      if (aUseSchemaPoolIfAllowed && sharedParserEnabled) {
        return sharedProvider;
      } else {
        return new TLinXMLXSOMSchemaParserProvider();
      }
    } else {
      //Check failover
      synchronized (aMapping) {
        boolean addToSchemaPoolAllowed = sharedParserEnabled && isAddToSchemaPoolAllowed(aMapping);
        if (aUseSchemaPoolIfAllowed && addToSchemaPoolAllowed) {
          return sharedProvider;
        } else {
          // Mappings that may not use the pool get one provider stored in the mapping, so repeated
          // calls share its parser.
          return getOrCreateProvider(aMapping);
        }
      }
    }
  }

  /**
   * Gets the provider stored in the given mapping, or creates and stores one if there is none yet.
   *
   * @param aMapping The mapping to obtain a provider for.
   * @return The provider.
   */
  private static TLinXMLXSOMSchemaParserProvider getOrCreateProvider(TLcdXMLSchemaBasedMapping aMapping) {
    // The lock makes the check and the store atomic, so two threads cannot each install a
    // provider.
    synchronized (aMapping) {
      TLinXMLXSOMSchemaParserProvider xsomProvider = (TLinXMLXSOMSchemaParserProvider) aMapping.getProperty(PROVIDER_PROPERTY_KEY);
      if (xsomProvider == null) {
        xsomProvider = new TLinXMLXSOMSchemaParserProvider();
        aMapping.setProperty(PROVIDER_PROPERTY_KEY, xsomProvider);
      }
      return xsomProvider;
    }
  }

  /**
   * Constructs a provider for its own parser (and not the global parser).
   */
  private TLinXMLXSOMSchemaParserProvider() {
  }

  /**
   * Constructs a provider for the given parser (used to build the global provider for the global parser).
   *
   * @param aParser The parser to use (global parser in this case).
   */
  private TLinXMLXSOMSchemaParserProvider(TLinXMLXSOMSchemaParser aParser) {
    // The shared parser is also kept by a static strong field, so this soft reference is never
    // cleared.
    parserReference = new SoftReference<>(aParser);
  }

  /**
   * Completes the schema parser with the given schema.
   *
   * @param aNamespace      The namespace.
   * @param aBaseURI        The base URI to use if schemaLocation is not empty.
   * @param aSchemaLocation The schema fragment. May be null if the namespace is in the default schema pool.
   * @param aCallable       The callable to run while the parser is locked with the given schema.
   */
  public <T> T call(String aNamespace, String aBaseURI, String aSchemaLocation, EntityResolver2 aEntityResolver, Function<TLinXMLXSOMSchemaParser, T> aCallable) throws IOException {
    T t;
    TLinXMLXSOMSchemaParser parser = getParser();
    // Parsing and the callback run under the parser's lock, so schema state cannot change while
    // the callback uses it.
    synchronized (parser) {
      parser.parseSchema(aNamespace, aBaseURI, aSchemaLocation, aEntityResolver);
      t = aCallable.apply(parser);
    }
    return t;
  }

  /**
   * @see #call(String, String, String, EntityResolver2, Function)
   */
  public void run(String aNamespace, String aBaseURI, String aSchemaLocation, EntityResolver2 aEntityResolver, Consumer<TLinXMLXSOMSchemaParser> aRunnable) throws IOException {
    TLinXMLXSOMSchemaParser parser = getParser();
    synchronized (parser) {
      parser.parseSchema(aNamespace, aBaseURI, aSchemaLocation, aEntityResolver);
      aRunnable.accept(parser);
    }
  }

  private TLinXMLXSOMSchemaParser getParser() {
    //Check if the parser has not been recycled (that it is not null and resolves).
    TLinXMLXSOMSchemaParser parser = parserReference == null ? null : parserReference.get();
    // This lazy creation is unsynchronized, so concurrent first calls may each create and use a
    // different parser.
    if (parser == null) {
      parser = new TLinXMLXSOMSchemaParser();
      parserReference = new SoftReference<>(parser);
    }
    return parser;
  }

  /**
   * Marks this mapping's schemas to be added to the global pool that would allow sharing the schemas across multiple threads.
   *
   * @param aMapping  The mapping to configure.
   * @param aAllowed Whether it is allowed (or not).
   */
  public static void setAddToSchemaPoolAllowed(TLcdXMLSchemaBasedMapping aMapping, boolean aAllowed) {
    aMapping.setProperty(ADD_TO_SCHEMA_POOL_ALLOWED_KEY, aAllowed);
  }

  /**
   * Returns whether this mapping's schemas may be added to the global pool that would allow sharing the schemas across multiple threads.
   *
   * @param aMapping The mapping to check.
   */
  private static boolean isAddToSchemaPoolAllowed(TLcdXMLSchemaBasedMapping aMapping) {
    Boolean value = (Boolean) aMapping.getProperty(ADD_TO_SCHEMA_POOL_ALLOWED_KEY);
    // A missing or non-Boolean-true value means not allowed, so the default is false.
    return value != null && value;
  }
}
