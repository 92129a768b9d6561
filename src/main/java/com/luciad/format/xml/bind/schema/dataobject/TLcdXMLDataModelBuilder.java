package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.dataobjects.DataModelAccessorHolder;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;
import com.luciad.internal.format.xml.bind.schema.dataobject.SchemaDataModelBuilder;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataModelBuilderAccessor;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationHelper;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.xml.sax.ext.EntityResolver2;

/**
 * {@code TLcdDataModel}-builder for XML schemas. The {@link #createDataModel} method should be used when
 * the {@code TLcdDataModel} doesn't exist yet. The {@link #buildDataModel} method can be used when a {@link
 * TLcdDataModelBuilder} is used as input for the dynamic model.
 * <H2>Thread Safety</H2>
 * <p>
 *   Instances of this class are not thread-safe.
 * </p>
 */
public class TLcdXMLDataModelBuilder {

  static {
    // Lets internal code switch on schema-pool registration without a public setter; runs once
    // when the class loads.
    TLinXMLDataModelBuilderAccessor.setAccessor(TLcdXMLDataModelBuilder::setAddToSchemaPool);
  }

  /**
   * Default resolver with no preset schema locations; the varargs constructor replaces it with one
   * seeded from the data models.
   */
  private EntityResolver2 entityResolver = new TLinCachingEntityResolver();
  private ILcdXMLSchemaTypeMapping schemaTypeMapping;
  private TLinXMLXSOMSchemaParserProvider schemaParserProvider;
  private DataModelSchemaBuilder schemaBuilder;
  private boolean addToSchemaPool;

  /**
   * Constructs a {@code TLcdXMLDataModelBuilder} with a {@code TLcdXMLCompositeSchemaTypeMapping}
   * built from the specified {@code TLcdDataModel} -instances.
   * @param aDataModels a number of data models.
   * @see TLcdXMLCompositeSchemaTypeMapping#add( com.luciad.datamodel.TLcdDataModel )
   */
  public TLcdXMLDataModelBuilder(TLcdDataModel... aDataModels) {
    // The models are registered in the type mapping first; their schema locations are then
    // gathered separately for entity resolution.
    this( new TLcdXMLCompositeSchemaTypeMapping( Arrays.asList( aDataModels ) ) );

    // Initialize the entity resolver with the XML schema locations defined in the given DataModels
    Map<String, String> schemaLocations = new HashMap<String, String>();
    // Built-in locations go in first so a given model can override the location for the same key,
    // since putAll overwrites.
    schemaLocations.putAll( TLinXMLSchemaTypeMappingAnnotationHelper.getSchemaLocations( TLcdXMLBuiltInDataTypes.getDataModel() ) );
    for (TLcdDataModel d : aDataModels) {
      schemaLocations.putAll( TLinXMLSchemaTypeMappingAnnotationHelper.getSchemaLocations( d ) );
    }
    setEntityResolver( new TLinCachingEntityResolver(schemaLocations) );
  }

  /**
   * With a custom mapping the default resolver is kept and no schema locations are preset.
   */
  public TLcdXMLDataModelBuilder(ILcdXMLSchemaTypeMapping aSchemaTypeMapping) {
    this.schemaTypeMapping = aSchemaTypeMapping;
  }

  /**
   * Bridges the internal schema builder to the overridable getTypeBuilder/buildType hooks of the
   * outer builder, while the buildSuper and getSuper methods give the hooks access to the default
   * behaviour.
   */
  private final class DataModelSchemaBuilder extends SchemaDataModelBuilder {

    private DataModelSchemaBuilder(TLinXMLXSOMSchemaParser aSchemaParser, ILcdXMLSchemaTypeMapping aSchemaTypeMapping, boolean aAddToSchemaPool) {
      super(aSchemaParser, aSchemaTypeMapping, aAddToSchemaPool);

      // Only a composite mapping exposes its data models; any other mapping contributes types
      // solely through getType.
      if (aSchemaTypeMapping instanceof TLcdXMLCompositeSchemaTypeMapping) {
        super.registerExtensionHandlers( ((TLcdXMLCompositeSchemaTypeMapping) aSchemaTypeMapping).getDataModels() );
      }
    }

    /**
     * Set only during build so getTypeBuilder can hand the current model builder to the outer
     * hook; null outside a build call.
     */
    private TLcdDataModelBuilder modelBuilder;

    @Override
    public void populateDataModel(TLcdDataModelBuilder aBuilder, String aPublicId) {
      // Cleared afterwards without a finally block, so an exception in super.build leaves the
      // previous builder referenced until the next build.
      modelBuilder = aBuilder;
      super.populateDataModel(aBuilder, aPublicId);
      modelBuilder = null;
    }

    @Override
    protected void buildType(TLcdDataTypeBuilder aTypeBuilder, TLcdXMLSchemaTypeIdentifier aTypeId) {
      TLcdXMLDataModelBuilder.this.buildType(aTypeBuilder, aTypeId);
    }

    @Override
    protected TLcdDataTypeBuilder createTypeBuilder(TLcdXMLSchemaTypeIdentifier aTypeId) {
      return TLcdXMLDataModelBuilder.this.getTypeBuilder(modelBuilder, aTypeId);
    }

    /**
     * Callers reach the default implementation through here, since calling buildType on this
     * object would loop back into the outer hook.
     */
    void buildSuperType(TLcdDataTypeBuilder aTypeBuilder, TLcdXMLSchemaTypeIdentifier aTypeId) {
      super.buildType( aTypeBuilder, aTypeId );
    }

    TLcdDataTypeBuilder getSuperTypeBuilder(TLcdXMLSchemaTypeIdentifier aTypeId) {
      return super.createTypeBuilder( aTypeId );
    }
  }

  /**
   * Creates a {@code TLcdDataModel} from the given schema location, uses the namespace as public id and as the
   * name of the data model.
   * @see #createDataModel(String, String, String)
   *
   * @param aNamespaceURI The namespace uri, used as public id and as the name of the {@code TLcdDataModel}.
   * @param aSchemaLocation The schema location for the schema document which defines this namespace.
   * @return A new {@code TLcdDataModel} based on the given schema.
   */
  public TLcdDataModel createDataModel( String aNamespaceURI, String aSchemaLocation ) {
    // The namespace serves as both model name and public id, so a null namespace triggers
    // detection from the schema document.
    return createDataModel(aNamespaceURI, aNamespaceURI, aSchemaLocation);
  }

  public TLcdDataModel createDataModel( String aDataModelName, String aNamespaceURI, String aSchemaLocation ) {
    try {
      // Without a public id, detect it from the schema document
      if (aNamespaceURI == null) {
        // When the namespace is detected, a null name falls back to it; an explicit name is kept
        // as given.
        aNamespaceURI = TLinXMLXSOMSchemaParser.detectPublicId(aSchemaLocation, entityResolver);
        if (aDataModelName == null) {
          aDataModelName = aNamespaceURI;
        }
      }

      final String name = aDataModelName;
      final String namespaceURI = aNamespaceURI;
      // Captured into final locals because the lambda cannot use the reassigned parameters.
      return this.<TLcdDataModel>callParser(aNamespaceURI, aSchemaLocation, addToSchemaPool, parser -> {
        // The schema builder lives only for this call so the protected hooks can reach it; it is
        // reset in finally.
        schemaBuilder = new DataModelSchemaBuilder( parser, schemaTypeMapping, addToSchemaPool);
        return schemaBuilder.createDataModel(name, namespaceURI);
      });
    } catch (Throwable e) {
      TLcdLoggerFactory.getLogger(getClass()).error("Could not create data model for " + aNamespaceURI, e);
      throw new RuntimeException("Could not create data model for " + aNamespaceURI, e);
    } finally {
      schemaBuilder = null;
    }
  }

  private void setAddToSchemaPool(boolean aAddToSchemaPool) {
    addToSchemaPool = aAddToSchemaPool;
  }

  public EntityResolver2 getEntityResolver() {
    return entityResolver;
  }

  public void setEntityResolver(EntityResolver2 aEntityResolver) {
    entityResolver = aEntityResolver;
  }

  /**
   * The provider is created once and cached; the schema-pool flag from the first call fixes it for
   * later calls, whatever they pass.
   */
  private TLinXMLXSOMSchemaParserProvider getSchemaParserProvider(boolean aAddToSchemaPool) throws IOException {
    if (schemaParserProvider == null) {
      schemaParserProvider = TLinXMLXSOMSchemaParserProvider.getInstance(null, aAddToSchemaPool);
    }
    return schemaParserProvider;
  }

  /**
   * Builds the {@code TLcdDataModel} for this {@code TLcdDataModelBuilder}. The name of the input model builder is
   * used as the namespace of the schema. The system id is used as schema location for the schema
   * document which defines the namespace.
   * @param aModelBuilder the {@link TLcdDataModelBuilder} that is going to be used to build a {@code TLcdDataModel} out of it.
   * @param aSchemaLocation schema location for the schema document.
   */
  public void buildDataModel(TLcdDataModelBuilder aModelBuilder, String aSchemaLocation) {
    buildDataModel(aModelBuilder, aModelBuilder.getName(), aSchemaLocation);
  }

  public void buildDataModel(final TLcdDataModelBuilder aModelBuilder, String aDataModelName, String aSchemaLocation) {
    // The pool flag is set either on this builder or by an annotation on the target model, and it
    // is fixed for this call.
    boolean addToSchemaPool = this.addToSchemaPool
        || DataModelAccessorHolder.getAccessor().getDataModel(aModelBuilder).getAnnotation(TLinXMLAddToSchemaPoolAnnotation.class) != null;

    try {
      this.<TLcdDataModel>callParser(aDataModelName, aSchemaLocation, addToSchemaPool, parser -> {
        schemaBuilder = new DataModelSchemaBuilder( parser, schemaTypeMapping, addToSchemaPool );
        schemaBuilder.populateDataModel(aModelBuilder, aDataModelName);
        return null;
      });
    } catch (Throwable e) {
      TLcdLoggerFactory.getLogger(getClass()).error( "Could not create data model for " + aModelBuilder.getName(), e);
      throw new RuntimeException("Could not create data model for " + aModelBuilder.getName(), e);
    } finally {
      schemaBuilder = null;
    }
  }

  private <T> T callParser(String aDataModelName, String aSchemaLocation, boolean aAddToSchemaPool, Function<TLinXMLXSOMSchemaParser, T> aFunction) throws IOException {
    // Local copy so the same resolver is used for removing and restoring the cached entry, even if
    // setEntityResolver runs meanwhile.
    EntityResolver2 entityResolver = this.entityResolver;
    String oldSystemId = null;
    if (aSchemaLocation != null && entityResolver instanceof TLinCachingEntityResolver) {
      // A cached entry under this name would shadow the explicit schema location, so it is removed
      // for the duration of the parse.
      oldSystemId = ((TLinCachingEntityResolver) entityResolver).getCachedEntities().remove(aDataModelName);
    }

    TLinXMLXSOMSchemaParserProvider schemaParserProvider = getSchemaParserProvider(aAddToSchemaPool);
    T result = schemaParserProvider.call(aDataModelName, null, aSchemaLocation, entityResolver, aFunction);

    // Not done in finally, so a parse exception leaves the cached entry removed.
    if (oldSystemId != null) {
      ((TLinCachingEntityResolver) entityResolver).getCachedEntities().put(aDataModelName, oldSystemId);
    }

    return result;
  }

  /**
   * Returns the {@link TLcdDataTypeBuilder} with the corresponding {@link
   * TLcdXMLSchemaTypeIdentifier}.
   * @param aNamespaceBuilder the {@link TLcdDataModelBuilder}.
   * @param aSchemaTypeId the {@link TLcdXMLSchemaTypeIdentifier} of the {@link TLcdDataTypeBuilder}.
   *
   * @return The corresponding {@link TLcdDataTypeBuilder}.
   */
  protected TLcdDataTypeBuilder getTypeBuilder(TLcdDataModelBuilder aNamespaceBuilder, TLcdXMLSchemaTypeIdentifier aSchemaTypeId) {
    // Valid only while createDataModel or buildDataModel is running; schemaBuilder is null
    // otherwise. The default ignores aNamespaceBuilder.
    return schemaBuilder.getSuperTypeBuilder(aSchemaTypeId);
  }

  /**
   * Builds the properties of the {@link TLcdDataTypeBuilder} for the corresponding {@link
   * TLcdXMLSchemaTypeIdentifier}. The {@code TLcdDataTypeBuilders} can be obtained by {@link
   * #getTypeBuilder(com.luciad.datamodel.TLcdDataModelBuilder, com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier)}.
   * @param aSchemaTypeBuilder the {@link TLcdDataTypeBuilder} that is going to be built.
   * @param aSchemaTypeId the {@link TLcdXMLSchemaTypeIdentifier} of the {@link TLcdDataTypeBuilder}.
   */
  protected void buildType(TLcdDataTypeBuilder aSchemaTypeBuilder, TLcdXMLSchemaTypeIdentifier aSchemaTypeId) {
    // Like getTypeBuilder, usable only during a build; overrides can call this to keep the default
    // properties.
    schemaBuilder.buildSuperType( aSchemaTypeBuilder, aSchemaTypeId );
  }

  /**
   * Returns the {@link ILcdXMLSchemaTypeMapping} used by this {@code TLcdDataModelBuilder}.
   * @return the {@link ILcdXMLSchemaTypeMapping} used by this {@code TLcdDataModelBuilder}.
   */
  public ILcdXMLSchemaTypeMapping getSchemaTypeMapping() {
    return schemaTypeMapping;
  }

  /**
   * Returns the corresponding data object type for the given primitive data type.
   * @param aPrimitiveType a primitive data type.
   * @return the corresponding data object type.
   */
  public static TLcdDataType getDataObjectTypeForPrimitiveType(TLcdDataType aPrimitiveType) {
    TLcdDataModel dataModel;
    // Core primitives map to data object types in the XML built-in model; other primitives are
    // looked up in their own model.
    if ( aPrimitiveType.getDataModel() == TLcdCoreDataTypes.getDataModel() ) {
      dataModel = TLcdXMLBuiltInDataTypes.getDataModel( );
    } else {
      dataModel = aPrimitiveType.getDataModel( );
    }
    // Naming rule, e.g. a type "double" maps to "doubleDataObjectType"; the result may be null if
    // no such type is declared.
    return dataModel.getDeclaredType( aPrimitiveType.getName() + "DataObjectType" );
  }

  /**
   * Creates a data object type for the given primitive type.
   * @param aTypeBuilderSet the data model builder to add the data object type to.
   * @param aPrimitiveType a primitive type.
   * @return the data object type builder.
   */
  public static TLcdDataTypeBuilder createDataObjectTypeForPrimitiveType(TLcdDataModelBuilder aTypeBuilderSet, TLcdDataTypeBuilder aPrimitiveType) {
    // Uses the same name suffix that getDataObjectTypeForPrimitiveType looks up, with a single
    // "value" property of the primitive type.
    TLcdDataTypeBuilder result = aTypeBuilderSet.typeBuilder( aPrimitiveType.getName() + "DataObjectType" );
    result.addProperty( "value", aPrimitiveType );
    return result;
  }

}
