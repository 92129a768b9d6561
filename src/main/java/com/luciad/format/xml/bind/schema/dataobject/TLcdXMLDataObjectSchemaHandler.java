package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaHandler;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.internal.datamodel.TLinReflectionBasedDataObjectFactory;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;
import com.luciad.internal.format.xml.bind.schema.SchemaCatalogResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataObjectMappingLibrary;
import com.luciad.internal.format.xml.bind.schema.dataobject.SchemaDataModelBuilder;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * <p>XML Schema handler which is able to convert an XML Schema to an {@link TLcdDataModel}.
 * This data model is used to perform the conversion between XML and Java using {@link ILcdDataObject}s.</p>
 *
 * <p>To use this class, one have to create an instance and register with the {@link #setDecoder} an instance
 * of the type {@link TLcdXMLSchemaBasedDecoder}</p>
 *
 * <p>When created with <code>aImplementFeatured</code> set, types whose instance class is
 * <code>ILcdDataObject</code> are instantiated as {@link TLcdFeaturedDataObject}s.</p>
 *
 * @see ILcdDataObject
 * @see com.luciad.datamodel.TLcdFeaturedDataObject
 */
public class TLcdXMLDataObjectSchemaHandler implements ILcdXMLSchemaHandler {

  /**
   * Null until setDecoder is called; handleSchema, getMapping and the entity resolver all
   * dereference it, so calling them earlier throws a NullPointerException.
   */
  private TLcdXMLSchemaBasedDecoder decoder;
  private boolean implementFeatured;

  // Creates TLcdFeaturedDataObjects for types that map to plain ILcdDataObject
  private static class FeaturedDataObjectFactory extends TLinReflectionBasedDataObjectFactory {

    @Override
    public ILcdDataObject newInstance(TLcdDataType aType) {
      // Only types whose instance class is exactly ILcdDataObject are swapped; subclasses and
      // other instance classes still go through reflection-based creation.
      if (aType.getInstanceClass() == ILcdDataObject.class) {
        return new TLcdFeaturedDataObject(aType);
      }
      return super.newInstance(aType);
    }
  }

  /**
   * Namespaces of XML Schema itself and of schema instances; handleSchema never builds a data
   * model for these.
   */
  private static Set<String> knownNamespaces = new HashSet<>();

  static {
    knownNamespaces.add("http://www.w3.org/2001/XMLSchema");
    knownNamespaces.add("http://www.w3.org/2001/XMLSchema-instance");
    knownNamespaces.add("http://www.w3.org/2000/10/XMLSchema-instance");
  }

  private EntityResolver2 entityResolver;
  // Schema systemIDs by namespace
  private Map<String, String> schemaSystemIds = new HashMap<>();

  /**
   * Creates a new instance.
   */
  public TLcdXMLDataObjectSchemaHandler() {
  }

  /**
   * Creates a new instance that will use the given entity resolver to resolve entity.
   * This entity resolver will only be used if the default mapping does not specify a
   * schema location for a given entity resource.
   * <p>Usage of an entity resolver is deprecated; use a default mapping {@link
   * TLcdXMLSchemaBasedMapping instead}.</p>
   *
   * @param aEntityResolver entity resolver
   */
  @Deprecated
  public TLcdXMLDataObjectSchemaHandler(EntityResolver2 aEntityResolver) {
    this.entityResolver = aEntityResolver;
  }

  /**
   * Creates a new instance that will use the given entity resolver to resolve entity.
   * This entity resolver will only be used if the default mapping does not specify a
   * schema location for a given entity resource.
   *
   * @param aEntityResolver entity resolver
   * @param aImplementFeatured Whether to implement <code>ILcdDataObject</code> in a {@link TLcdFeaturedDataObject}
   *
   * <p>Usage of an entity resolver is deprecated; use a default mapping {@link
   * TLcdXMLSchemaBasedMapping instead}.</p>
   */
  @Deprecated
  public TLcdXMLDataObjectSchemaHandler(EntityResolver2 aEntityResolver, boolean aImplementFeatured) {
    this(aImplementFeatured);
    this.entityResolver = aEntityResolver;
  }

  /**
   * Creates a new instance.
   *
   * @param aImplementFeatured Whether to implement <code>ILcdDataObject</code> in a {@link TLcdFeaturedDataObject}
   */
  public TLcdXMLDataObjectSchemaHandler(boolean aImplementFeatured) {
    implementFeatured = aImplementFeatured;
  }

  /**
   * This method must be called to supply the schema-based decoder to which the schema handler is
   * registered.
   */
  public void setDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    decoder = aDecoder;
  }

  /**
   * Returns the schema-based decoder, as set by {@link #setDecoder}.
   */
  public TLcdXMLSchemaBasedDecoder getDecoder() {
    return decoder;
  }

  /**
   * Returns the mapping of the <code>decoder</code>.
   */
  TLcdXMLSchemaBasedMapping getMapping() {
    return decoder.getMapping();
  }

  /**
   * Synchronized so two threads cannot both see a namespace as unknown and configure the decoder
   * twice with separate models.
   */
  @Override
  public synchronized void handleSchema(String aNamespaceURI, String aBaseURI, String aSystemID)
      throws IOException {
    // A namespace is handled at most once per decoder: after configure, the decoder reports it
    // among its namespace URIs, so later calls for it do nothing.
    if (isUnknownNamespace(aNamespaceURI)) {
      TLcdDataModel model = createDataModel(aNamespaceURI, aBaseURI, aSystemID);
      decoder.configure(model);
      // Only the first system ID per namespace is recorded, because later calls for the same
      // namespace are skipped.
      schemaSystemIds.put(aNamespaceURI, aSystemID);
    }
  }

  private TLcdDataModel createDataModel(String aNamespaceURI, String aBaseURI, String aSystemID)
      throws IOException {
    TLinXMLXSOMSchemaParserProvider provider = TLinXMLXSOMSchemaParserProvider.getInstance(decoder
                                                                                               .getMapping(),
                                                                                           false);
    return provider.call(aNamespaceURI,
                         aBaseURI,
                         aSystemID,
                         new SchemaEntityResolver(),
                         schemaParser -> buildDataModel(aNamespaceURI, schemaParser));
  }

  /**
   * The known data models of the mapping let types from already registered schemas be reused
   * instead of being rebuilt in this model.
   */
  private TLcdDataModel buildDataModel(String aNamespaceURI, TLinXMLXSOMSchemaParser aSchemaParser) {
    SchemaDataModelBuilder builder = new SchemaDataModelBuilder(
        aSchemaParser,
        new TLcdXMLCompositeSchemaTypeMapping(TLinXMLDataObjectMappingLibrary.getKnownDataModels(
            getMapping())),
        false
    );
    // The data model takes the namespace URI as its name; only the featured factory changes how
    // instances of plain ILcdDataObject types are created.
    TLcdDataModelBuilder dataModelBuilder = implementFeatured
                                            ? new TLcdDataModelBuilder(aNamespaceURI, new FeaturedDataObjectFactory())
                                            : new TLcdDataModelBuilder(aNamespaceURI);
    builder.populateDataModel(dataModelBuilder, aNamespaceURI);
    return dataModelBuilder.createDataModel();
  }

  private boolean isUnknownNamespace(String aNamespaceURI) {
    return !(knownNamespaces.contains(aNamespaceURI) || decoder.getNamespaceURIs()
        .contains(aNamespaceURI));
  }

  private class SchemaEntityResolver implements EntityResolver2 {

    /**
     * Captured when the resolver is created, so it follows the decoder and mapping that were set
     * at that point.
     */
    private SchemaCatalogResolver defaultResolver =
        new SchemaCatalogResolver(decoder.getMapping());

    @Override
    public InputSource resolveEntity(String aPublicId, String aSystemId) throws SAXException,
                                                                                IOException {
      // The legacy resolver is used only for a non-null public ID that the mapping has no schema
      // location for; otherwise the mapping's catalog wins.
      if (entityResolver == null
          || aPublicId == null
          || decoder.getMapping().getSchemaLocations().containsKey(aPublicId)) {
        return defaultResolver.resolveEntity(aPublicId, aSystemId);
      }
      return entityResolver.resolveEntity(aPublicId, aSystemId);
    }

    @Override
    public InputSource resolveEntity(String aName,
                                     String aPublicId,
                                     String aBaseURI,
                                     String aSystemId) throws SAXException, IOException {
      // Order: the input factory's XMLResolver first, then the legacy resolver when the mapping
      // does not know the public ID, then the catalog resolver.
      InputSource result = resolveFromXmlResolver(aName, aPublicId, aBaseURI, aSystemId);
      if (result == null) {
        // Unlike the two-argument variant, a null public ID can still reach the legacy resolver
        // here, if the mapping holds no null key.
        if (entityResolver != null
            && !decoder.getMapping().getSchemaLocations().containsKey(aPublicId)) {
          result = entityResolver.resolveEntity(aName, aPublicId, aBaseURI, aSystemId);
        }
      }
      if (result == null) {
        result = defaultResolver.resolveEntity(aName, aPublicId, aBaseURI, aSystemId);
      }
      return result;
    }

    private InputSource resolveFromXmlResolver(String aName,
                                               String aPublicId,
                                               String aBaseURI,
                                               String aSystemId) {
      if (decoder.getXMLInputFactory().getXMLResolver() != null) {
        try {
          Object resolved = decoder.getXMLInputFactory()
              .getXMLResolver()
              .resolveEntity(aPublicId, aSystemId, aBaseURI, aName);
          if (resolved instanceof InputStream) {
            InputSource result = new InputSource();
            result.setByteStream((InputStream) resolved);
            result.setPublicId(aPublicId);
            // A null system ID becomes "." so the parser still has a base to resolve relative
            // references against.
            result.setSystemId(aSystemId == null ? "." : aSystemId);
            return result;
          } else if (resolved != null) {
            TLcdLoggerFactory.getLogger(TLcdXMLDataObjectSchemaHandler.class).warn(
                "Resolved entity from XMLResolver will be discarded -- the current implementation only supports java.io.InputStream instances");
          }
        } catch (XMLStreamException e) {
          // A failing XMLResolver does not abort parsing; the error is logged and the other
          // resolvers are tried.
          TLcdLoggerFactory.getLogger(TLcdXMLDataObjectSchemaHandler.class).warn(
              "Exception occurred during schema resolution",
              e);
        }
      }
      return null;
    }

    @Override
    public InputSource getExternalSubset(String aName, String aBaseURI)
        throws SAXException, IOException {
      // When a legacy resolver is present, it alone supplies the external subset; the catalog
      // resolver is not used as a fallback.
      return entityResolver == null
             ? defaultResolver.getExternalSubset(aName, aBaseURI)
             : entityResolver.getExternalSubset(aName, aBaseURI);
    }
  }
}
