/*
 * Builds data models from XML Schema definitions read by an XSOM-based schema parser, with one
 * data model builder per namespace kept in a map that every step shares. populateDataModel
 * registers a builder and then walks every schema type not yet mapped. For each one it creates a
 * type builder in the model for that type's namespace and fills in the supertype, instance class,
 * properties, enumeration values and union members. A namespace met along the way gets its own
 * builder from getOrCreateDataModelBuilder, which populates it recursively. Dependencies, the
 * mapping, codec, schema-location and type-mapping annotations, and the registered extension
 * handlers are then applied, so registerExtensionHandlers must run before any model is populated
 * for its handlers to take effect.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.schema.SchemaTypeIdentifierUtil;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.dataobjects.DataModelAccessorHolder;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.format.xml.TLinXMLEntityRepository;
import com.luciad.internal.format.xml.bind.schema.TLinXMLBuiltInDatatypeConverter;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLExtensionSchemaHandlerAnnotation.ExtensionSchemaHandler;
import com.luciad.internal.util.TLinCollections;
import com.sun.xml.xsom.XSAttributeDecl;
import com.sun.xml.xsom.XSDeclaration;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSFacet;
import com.sun.xml.xsom.XSListSimpleType;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.XSType;
import com.sun.xml.xsom.XSUnionSimpleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

/**
 * Builds a data model based on an XML schema.
 */
public class SchemaDataModelBuilder {

  /**
   * Marker identifier for the generic data object type: getType compares against it by reference
   * and answers DATA_OBJECT_TYPE, and commonBaseType returns it when a complex type with simple
   * content is involved.
   */
  private static TLcdXMLSchemaTypeIdentifier dataObjectTypeIdentifier = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName("core", "ILcdDataObject"));

  /**
   * Keyed by namespace URI or public ID; any existing entry serves as the parent when
   * getOrCreateDataModelBuilder creates a builder for a new namespace, so the map must hold at
   * least one builder before that method runs.
   */
  private final Map<String, TLcdDataModelBuilder> dataModelBuilders = new HashMap<String, TLcdDataModelBuilder>();
  private final ILcdXMLSchemaTypeMapping schemaTypeMapping;
  private final TLinXMLXSOMSchemaParser schemaParser;
  /**
   * A HashSet, so handlers run in no fixed order, and handlers that are equal to each other are
   * kept once.
   */
  private final Set<ExtensionSchemaHandler> extensionHandlers = new HashSet<ExtensionSchemaHandler>();
  /**
   * When true, each populated model is checked against the schema pool rules and marked with the
   * pool annotation.
   */
  private final boolean addToSchemaPool;

  public SchemaDataModelBuilder(TLinXMLXSOMSchemaParser aSchemaParser,
                                ILcdXMLSchemaTypeMapping aSchemaTypeMapping,
                                boolean aAddToSchemaPool) {
    schemaTypeMapping = aSchemaTypeMapping;
    schemaParser = aSchemaParser;
    addToSchemaPool = aAddToSchemaPool;
  }

  /**
   * Only the given models and their direct dependencies are inspected; a dependency of a
   * dependency contributes a handler only if it is itself in that first level.
   */
  protected void registerExtensionHandlers(Collection<TLcdDataModel> aDataModels) {
    for (TLcdDataModel dataModel : aDataModels) {
      registerExtensionHandler(dataModel);
      for (TLcdDataModel dep : dataModel.getDependencies()) {
        registerExtensionHandler(dep);
      }
    }
  }

  /**
   * Models without the annotation add nothing; each annotated model gets a new handler from its
   * factory, bound to this builder's type mapping and parser.
   */
  private void registerExtensionHandler(TLcdDataModel aDataModel) {
    TLinXMLExtensionSchemaHandlerAnnotation annotation = aDataModel.getAnnotation(TLinXMLExtensionSchemaHandlerAnnotation.class);
    if (annotation != null) {
      extensionHandlers.add(annotation.getFactory().createExtensionSchemaHandler(schemaTypeMapping, schemaParser));
    }
  }

  /**
   * Returns the data model for the given name and namespace.
   *
   * @param aName         name of the resulting data model
   * @param aNamespaceURI namespace URI of the schema for which to create the data model
   * @return the data model for the given name and namespace
   */
  public TLcdDataModel createDataModel(String aName, String aNamespaceURI) {
    // A null namespace maps every schema the parser knows into one union model.
    if (aNamespaceURI == null) {
      return createAllSchemasDataModel();
    } else {
      // A builder registered earlier, possibly created on demand while another namespace was being
      // mapped, is reused as is, and aName is then ignored.
      TLcdDataModelBuilder result = dataModelBuilders.get(aNamespaceURI);
      if (result != null) {
        return result.createDataModel();
      } else {
        // populateDataModel registers the new builder under the namespace before mapping anything,
        // so recursive lookups for this namespace find it.
        TLcdDataModelBuilder builder = new TLcdDataModelBuilder(aName);
        populateDataModel(builder, aNamespaceURI);
        return builder.createDataModel();
      }
    }
  }

  /**
   * Each schema not yet mapped yields a model named after its target namespace, and
   * createDataModel is called with the namespace as both name and URI; the results are merged into
   * a single union model.
   */
  private TLcdDataModel createAllSchemasDataModel() {
    Collection<TLcdDataModel> dataModels = new ArrayList<TLcdDataModel>();
    Collection<XSSchema> schemas = schemaParser.getSchemaSet().getSchemas();
    for (XSSchema schema : schemas) {
      if (!isSchemaAlreadyMapped(schema)) {
        dataModels.add(createDataModel(schema.getTargetNamespace(), schema.getTargetNamespace()));
      }
    }
    return TLcdDataModelBuilder.createUnionDataModel(dataModels);
  }

  /**
   * Decides from one sample declaration: the first global type if there is one, otherwise the
   * first element with an anonymous type, otherwise the first attribute with an anonymous type.
   * The schema counts as mapped when getType resolves that sample. The XML Schema namespace itself
   * always counts as mapped, and a schema with none of these declarations counts as unmapped.
   */
  private boolean isSchemaAlreadyMapped(XSSchema aSchema) {
    if (aSchema.getTargetNamespace().equals(XMLConstants.W3C_XML_SCHEMA_NS_URI)) {
      return true;
    }
    if (!aSchema.getTypes().isEmpty()) {
      Collection<XSType> values = aSchema.getTypes().values();
      // Only the first global type is looked up, and its answer decides for the whole schema.
      TLcdXMLSchemaTypeIdentifier typeId =
          TLcdXMLSchemaTypeIdentifier.newBuilder()
              .step(TLcdXMLSchemaTypeIdentifier.StepAxis.GLOBAL_TYPE, TLinXMLSchemaParticleUtil.qName((XSDeclaration) values.iterator().next()))
              .build();
      return getType(typeId) != null;
    }
    if (!aSchema.getElementDecls().isEmpty()) {
      for (XSElementDecl element : aSchema.getElementDecls().values()) {
        // Elements with named types are passed over, since only an anonymous type is identified
        // through the element's own name; the first anonymous one found settles the answer.
        if (element.getType().isLocal()) {
          TLcdXMLSchemaTypeIdentifier typeId =
              TLcdXMLSchemaTypeIdentifier.newBuilder()
                  .step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ELEMENT_TYPE, TLinXMLSchemaParticleUtil.qName(element))
                  .build();
          return getType(typeId) != null;
        }
      }
    }
    if (!aSchema.getAttributeDecls().isEmpty()) {
      for (XSAttributeDecl attDecl : aSchema.getAttributeDecls().values()) {
        // Same sampling as for elements, reached only when the schema has no global types and no
        // element with an anonymous type.
        if (attDecl.getType().isLocal()) {
          TLcdXMLSchemaTypeIdentifier typeId =
              TLcdXMLSchemaTypeIdentifier.newBuilder()
                  .step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ATTRIBUTE_TYPE, TLinXMLSchemaParticleUtil.qName(attDecl))
                  .build();
          return getType(typeId) != null;
        }
      }
    }
    return false;
  }

  /**
   * Populates the given data model for the given namespace.
   *
   * @param aBuilder      builder to store the result
   * @param aPublicId     the public ID for the schema to map
   */
  public void populateDataModel(TLcdDataModelBuilder aBuilder,
                                String aPublicId) {
    // Registered before any type is built, so when a referenced type leads
    // getOrCreateDataModelBuilder back to this public ID it gets this builder and does not start a
    // second population.
    dataModelBuilders.put(aPublicId, aBuilder);

    // Maps each schema type whose builder landed under another name or in another model to the
    // pair {data model name, type name}; an empty map lets the standard type-mapping factory be
    // used.
    Map<TLcdXMLSchemaTypeIdentifier, String[]> customType2DataModelAndTypeBuilderSFCT = new HashMap<TLcdXMLSchemaTypeIdentifier, String[]>();
    // Besides recording custom types, this builds every unmapped type, so all type builders exist
    // before dependencies and annotations are added.
    collectCustomTypes(aPublicId, customType2DataModelAndTypeBuilderSFCT);

    // Runs after the types are built, because building them may already have created builders for
    // the namespaces added here.
    addSchemaDependencies(aBuilder, aPublicId);

    // Prefix and location are worked out once here and captured by the encoder factory below.
    String prefix = schemaParser.detectPrefix(aPublicId);
    String publicSchemaLocation = resolveSystemId(aPublicId);

    // Factories passed to annotateFromFactory receive the finished data model, which is why the
    // libraries are created in a lambda and not right away.
    aBuilder.annotateFromFactory(
        aDataModel -> new TLcdXMLSchemaMappingAnnotation(
            new TLinXMLDataObjectMappingLibrary(aDataModel),
            new TLinXMLDataObjectDecoderLibrary(aDataModel),
            new TLinXMLDataObjectEncoderLibrary(aDataModel, prefix, publicSchemaLocation)
        )
    );

    // The parser's locations are copied now, so entries the parser adds later do not appear in
    // this model's annotation.
    Map<String, String> schemaLocations = new HashMap<>(schemaParser.getSchemaLocations());
    aBuilder.annotateFromFactory(aDataModel -> new SchemaLocationsAnnotation(schemaLocations));

    aBuilder.annotateFromFactory(createTypeMappingFactory(aPublicId, customType2DataModelAndTypeBuilderSFCT));

    // Runs after all annotations are registered; it may throw, leaving the builder without the
    // pool annotation.
    if (addToSchemaPool) {
      annotateAddToSchemaPool(aBuilder, aPublicId);
    }

    //Handle extensions
    handleExtensions(aBuilder);
  }

  /**
   * Returns the system id registered for the given public id. When that system id
   * is not an http(s) location, the system id entity that maps onto it is returned instead.
   */
  private String resolveSystemId(String aPublicId) {
    // A public ID with no registered system id yields null.
    String systemId = TLinXMLEntityRepository.getPublicIdEntities().get(aPublicId);
    // Remote locations are used unchanged.
    if (systemId == null || systemId.startsWith("http://") || systemId.startsWith("https://")) {
      return systemId;
    } else {
      // For any other system id, such as a local resource, it searches in reverse for a system-id
      // entity whose value equals it and returns that entity's key; if several keys match, findAny
      // picks one, and if none matches the result is null.
      return TLinXMLEntityRepository.getSystemIdEntities().entrySet().stream()
                                    .filter(e -> e.getValue().equals(systemId))
                                    .map(Map.Entry::getKey)
                                    .findAny()
                                    .orElse(null);
    }
  }

  /**
   * Despite the name, this also builds every unmapped type of the schema; custom ones are
   * additionally recorded in the supplied map.
   */
  private void collectCustomTypes(String aPublicId,
                                  Map<TLcdXMLSchemaTypeIdentifier, String[]> aCustomType2DataModelAndTypeBuilderSFCT) {

    //Create type builders for all types that are not mapped yet
    Set<TLcdXMLSchemaTypeIdentifier> allTypes = schemaParser.collectAllTypes(aPublicId);
    for (TLcdXMLSchemaTypeIdentifier typeId : allTypes) {
      // Types the schema type mapping already knows are neither built nor recorded, so the model
      // reuses them from wherever they are registered.
      if (getType(typeId) != null) {
        //Already mapped
        continue;
      }
      // The builder belongs to the model of the type's own namespace, and obtaining that model may
      // trigger population of another namespace first.
      TLcdDataTypeBuilder typeBuilder = createTypeBuilder(typeId);
      // Checked before building, because only the builder's name and owning model matter here.
      if (isCustomType(typeBuilder, typeId)) {
        aCustomType2DataModelAndTypeBuilderSFCT.put(
            typeId,
            new String[]{typeBuilder.getDataModelBuilder().getName(), typeBuilder.getName()}
        );
      }
      buildType(typeBuilder, typeId);
    }
  }

  private void addSchemaDependencies(TLcdDataModelBuilder aBuilder,
                                     String aPublicId) {
    //Fill entire dependency graph of data models
    Map<TLcdXMLSchemaElementIdentifier, XSElementDecl> allElements = schemaParser.collectAllElements(aPublicId);
    // Every element reachable from the schema contributes the model that holds its type, so the
    // dependency graph covers all referenced namespaces.
    for (Map.Entry<TLcdXMLSchemaElementIdentifier, XSElementDecl> elementEntry : allElements.entrySet()) {
      // The namespace of the element's type decides, not the namespace of the element itself.
      String targetNamespace = elementEntry.getValue().getType().getTargetNamespace();
      if (targetNamespace.equals(XMLConstants.W3C_XML_SCHEMA_NS_URI)) {
        //XML Schema types depend on the built-in data model
        aBuilder.addDependency(TLcdXMLBuiltInDataTypes.getDataModel());
      } else {
        // A type that is already mapped makes the model holding it a dependency, even when that
        // model belongs to another namespace's pool.
        TLcdDataType type = schemaTypeMapping.getType(schemaParser.getSchemaTypeIdentifier(elementEntry.getKey()));
        if (type != null) {
          aBuilder.addDependency(type.getDataModel());
        } else {
          // An unmapped type's namespace gets its builder from getOrCreateDataModelBuilder, which
          // creates and populates it if needed.
          aBuilder.addDependency(getOrCreateDataModelBuilder(targetNamespace));
        }
      }
    }
  }

  private void annotateAddToSchemaPool(TLcdDataModelBuilder aBuilder, String aPublicId) {
    // Obtains the model that this builder is producing, so its declared dependencies can be walked
    // before it is finished.
    TLcdDataModel dataModel = DataModelAccessorHolder.getAccessor().getDataModel(aBuilder);
    LinkedHashSet<TLcdDataModel> transitiveDependencies = new LinkedHashSet<>();
    // All transitive dependencies must already be in the pool, or be built by this builder (which
    // adds them too: schemas that import each other, such as SMIL 2.0's two). Only the core data
    // types model is exempt.
    TLinDataObjectUtil.resolveDependencies(dataModel, dataModel.getDeclaredDependencies(), null, transitiveDependencies);
    // Keeps only dependencies that are not pool-annotated, are not produced by any builder in this
    // instance, and are not the core data types model; anything left over breaks the pool rule.
    List<TLcdDataModel> dependenciesOutsideSchemaPool = transitiveDependencies.stream()
                                                                              .filter(dependency -> dependency.getAnnotation(TLinXMLAddToSchemaPoolAnnotation.class) == null)
                                                                              .filter(dependency -> dataModelBuilders.values().stream().noneMatch(builder -> DataModelAccessorHolder.getAccessor().getDataModel(builder) == dependency))
                                                                              .filter(dependency -> dependency != TLcdCoreDataTypes.getDataModel())
                                                                              .collect(Collectors.toList());
    // Throws IllegalStateException that names the offending models, and the pool annotation is
    // then not added.
    if (!dependenciesOutsideSchemaPool.isEmpty()) {
      throw new IllegalStateException("Schema [" + aPublicId + "] in schema pool depends on schemas outside schema pool: " + Arrays.toString(dependenciesOutsideSchemaPool.toArray()) + ". This risks polluting the schema pool.");
    }
    aBuilder.annotate(new TLinXMLAddToSchemaPoolAnnotation());
  }

  /**
   * Handlers run after all standard annotations for the model are registered on the builder.
   */
  private void handleExtensions(TLcdDataModelBuilder aBuilder) {
    for (ExtensionSchemaHandler handler : extensionHandlers) {
      handler.handle(aBuilder);
    }
  }

  /**
   * A type is custom when its builder's name differs from the escaped name computed for the
   * identifier, or when the builder is owned by a model other than the one for the type's
   * namespace.
   */
  private boolean isCustomType(TLcdDataTypeBuilder aTypeBuilder, TLcdXMLSchemaTypeIdentifier aTypeId) {
    if (!aTypeBuilder.getName().equals(getTypeName(aTypeId))) {
      return true; //The type builder name differs from the schema type name
    }
    String nameSpaceURI = SchemaTypeIdentifierUtil.namespaceOf(aTypeId);
    // Compared by reference: the builder returned by createTypeBuilder has to be the very builder
    // registered for the namespace.
    return aTypeBuilder.getDataModelBuilder() != getOrCreateDataModelBuilder(nameSpaceURI);
  }

  /**
   * Creates a factory to create the type mapping annotation on a data model. The factory
   * creates a special type mapping only if there were types which were used, but already
   * registered to another models.
   *
   * @param aPublicId                       the public ID for the schema to map
   * @param aCustomType2DataModelAndTypeBuilder mapping from identifier to data model & builder name
   * @return a factory to create the mapping annotation
   */
  private TLcdDataModelBuilder.DataModelAnnotationFactory<TLcdXMLSchemaTypeMappingAnnotation> createTypeMappingFactory(final String aPublicId,
                                                                                                  final Map<TLcdXMLSchemaTypeIdentifier, String[]> aCustomType2DataModelAndTypeBuilder) {
    // Location and identifiers are read when the factory is created, not when the annotation is
    // built.
    final String location = schemaParser.getSchemaLocation(aPublicId);
    final Set<TLcdXMLSchemaTypeIdentifier> schemaTypeIdentifiers = schemaParser.collectAllTypes(aPublicId);

    // Without custom types the standard factory suffices, because every schema type sits under its
    // own name in its namespace's model.
    if (aCustomType2DataModelAndTypeBuilder.isEmpty()) {
      return new TLinXMLSchemaTypeMappingAnnotationFactory(aPublicId, location, schemaTypeIdentifiers);
    } else {
      //Special annotation needed because some types were already created in a different model
      return new TLcdDataModelBuilder.DataModelAnnotationFactory<TLcdXMLSchemaTypeMappingAnnotation>() {
        @Override
        public TLcdXMLSchemaTypeMappingAnnotation createAnnotation(TLcdDataModel aDataModel) {
          // The custom mapping is built lazily, once the model exists, since the declared types it
          // points to are only available then.
          return new TLcdXMLSchemaTypeMappingAnnotation(createCustomTypeMapping(aDataModel, aCustomType2DataModelAndTypeBuilder), aPublicId, location);
        }

        private ILcdXMLSchemaTypeMapping createCustomTypeMapping(TLcdDataModel aDataModel, Map<TLcdXMLSchemaTypeIdentifier, String[]> aCustomType2DataModelAndTypeBuilder) {
          Set<TLcdXMLSchemaTypeIdentifier> schemaTypeIdentifiers;
          try {
            // The model's name is used as the public ID; when the parser rejects it with
            // IllegalArgumentException, the mapping is built with a null identifier set.
            schemaTypeIdentifiers = schemaParser.collectAllTypes(aDataModel.getName());
          } catch (IllegalArgumentException e) {
            schemaTypeIdentifiers = null;
          }

          TLinXMLCustomSchemaTypeMapping result = new TLinXMLCustomSchemaTypeMapping(aDataModel, schemaTypeIdentifiers);
          for (Map.Entry<TLcdXMLSchemaTypeIdentifier, String[]> entry : aCustomType2DataModelAndTypeBuilder.entrySet()) {
            String dataModelName = entry.getValue()[0];
            String typeBuilderName = entry.getValue()[1];
            TLcdDataModel dataModel;
            // Types built in this very model are looked up here; any other type must come from a
            // dependency with the recorded model name.
            if (aDataModel.getName().equals(dataModelName)) {
              dataModel = aDataModel;
            } else {
              // A recorded model that is not a dependency cannot be resolved, which raises
              // IllegalArgumentException.
              dataModel = aDataModel.getDependency(dataModelName);
              if (dataModel == null) {
                throw new IllegalArgumentException("Could not find a data model called "
                                                       + dataModelName + "  on which "
                                                       + aDataModel + " depends.");
              }
            }
            // Links the schema type to the data type declared under the recorded builder name,
            // wherever that type was built.
            result.map(entry.getKey(), dataModel.getDeclaredType(typeBuilderName));
          }
          return result;
        }
      };
    }
  }

  /**
   * Creates a {@link TLcdDataTypeBuilder} for the given type
   */
  protected TLcdDataTypeBuilder createTypeBuilder(TLcdXMLSchemaTypeIdentifier aTypeId) {
    // For example, the global type Foo in namespace N gets a builder named Foo in the model for N;
    // anonymous types get composite names from buildTypeName.
    String nameSpaceURI = SchemaTypeIdentifierUtil.namespaceOf(aTypeId);
    return getOrCreateDataModelBuilder(nameSpaceURI).typeBuilder(getTypeName(aTypeId));
  }

  /**
   * Add the properties for the given type.
   *
   * @param aTypeBuilder the builder for the data type.
   * @param aTypeId the identifier of the data type.
   */
  protected void buildType(TLcdDataTypeBuilder aTypeBuilder,
                           TLcdXMLSchemaTypeIdentifier aTypeId) {
    // The steps run in this order: supertype, instance class, complex-type properties or primitive
    // wrapping, union members, enumeration values, and finally extension handlers.
    XSType xsType = schemaParser.getXSType(aTypeId);

    setSuperType(aTypeBuilder, aTypeId, xsType);

    aTypeBuilder.instanceClass(getInstanceClass(aTypeId, xsType));

    if (xsType.isComplexType()) {
      // XSOM reports the abstract flag only for complex types; simple types keep the builder's
      // default.
      aTypeBuilder.abstractType(xsType.asComplexType().isAbstract());

      // Properties are defined only for types derived by extension or directly from anyType; a
      // type that restricts another type gets no properties of its own here.
      if (xsType.getDerivationMethod() == XSType.EXTENSION ||
          xsType.getBaseType().equals(xsType.getRoot().getAnyType())) {
        // The codec is built with a null mapping; here it only serves to define properties on this
        // builder through addPropertyForType and addElementProperty.
        new XmlCodecBuilder(schemaParser, MappingBinding.ofMapping((TLcdXMLSchemaBasedMapping) null)).createTypeCodec(aTypeId, xsType).defineProperties(this, aTypeBuilder);
      }
      addTypeProperty(xsType, aTypeBuilder);
    } else if (isPrimitiveDataObjectType(xsType, aTypeId)) {
      createDataObjectTypeForPrimitive(aTypeBuilder);
    }

    // Union members are resolved now, but the annotation itself is built only when the model is
    // created.
    if (xsType.isSimpleType() && xsType.asSimpleType().isUnion()) {
      addUnionAnnotation(aTypeBuilder, xsType.asSimpleType().asUnion(), aTypeId);
    }

    if (xsType.isSimpleType() && xsType.asSimpleType().isRestriction()) {
      //Collect the enumeration facets as possible values
      List<Object> values = new ArrayList<Object>();
      // The set removes duplicates while the list keeps declaration order: for facets a, b, a the
      // possible values become a, b. Facets that convert to equal values are also kept once, and
      // the first one wins.
      Set<Object> valuesSet = new HashSet<Object>();
      for (XSFacet facet : xsType.asSimpleType().asRestriction().getDeclaredFacets()) {
        if ("enumeration".equals(facet.getName())) {
          // Facet text is converted with the restricted type's own converter, so possible values
          // have the same Java class as property values.
          Object value = TLinXMLBuiltInDatatypeConverter.convert(xsType, facet.getValue().toString());
          if (valuesSet.add(value)) {
            values.add(value);
          }
        }
      }
      // Types without enumeration facets keep no possible-value restriction.
      if (values.size() > 0) {
        aTypeBuilder.possibleValues(values.toArray());
      }
    }

    handleTypeExtensions(aTypeBuilder, aTypeId);
  }

  private void handleTypeExtensions(TLcdDataTypeBuilder aTypeBuilder, TLcdXMLSchemaTypeIdentifier aTypeId) {
    for (ExtensionSchemaHandler handler : extensionHandlers) {
      handler.handle(aTypeBuilder, aTypeId);
    }
  }

  private void addUnionAnnotation(TLcdDataTypeBuilder aTypeBuilder, XSUnionSimpleType aType,
                                  TLcdXMLSchemaTypeIdentifier aTypeId) {
    // The factory collects members that are either finished types or builders, and it is resolved
    // when the model is created.
    TLinXMLSchemaUnionAnnotationFactory af = new TLinXMLSchemaUnionAnnotationFactory();
    addUnionMembers(aType, aTypeId, af);
    aTypeBuilder.annotateFromFactory(af);
  }

  private void addUnionMembers(XSUnionSimpleType aType, TLcdXMLSchemaTypeIdentifier aTypeId,
                               TLinXMLSchemaUnionAnnotationFactory af) {
    // Counts only anonymous members. For members [xs:int, anonymous, anonymous], the two anonymous
    // ones get steps 0 and 1, not 1 and 2.
    int unionIndex = 0;

    for (int i = 0; i < aType.getMemberSize(); i++) {
      XSSimpleType member = aType.getMember(i);
      TLcdXMLSchemaTypeIdentifier typeId;

      // Global members are identified by their qualified name, independently of the union that
      // uses them.
      if (member.isGlobal()) {
        typeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXMLSchemaParticleUtil.qName(member));
      } else {
        Object stepIdentifier = (unionIndex++);
        typeId = TLcdXMLSchemaTypeIdentifier.newBuilder(aTypeId)
                                            .step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_UNION_ITEM_TYPE, stepIdentifier)
                                            .build();
      }

      // Mapped members are reused; other members are added as builders, created in their
      // namespace's model by createTypeBuilder.
      TLcdDataType type = getType(typeId);
      if (type != null) {
        af.addMember(type);
      } else {
        af.addMember(createTypeBuilder(typeId));
      }
    }
  }

  private void setSuperType(TLcdDataTypeBuilder aTypeBuilder,
                            TLcdXMLSchemaTypeIdentifier aTypeId,
                            XSType xsType) {
    // The base identifier is derived from the type's own identifier, so anonymous types get a base
    // identifier too.
    TLcdXMLSchemaTypeIdentifier baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, xsType);
    TLcdDataType baseType = schemaTypeMapping.getType(baseTypeId);
    // An unmapped base becomes a builder in its namespace's model, which may start population of
    // that namespace.
    if (baseType == null) {
      TLcdDataTypeBuilder baseTypeBuilder = createTypeBuilder(baseTypeId);
      if (xsType.isComplexType() && xsType.getBaseType().isSimpleType()) {
        //Complex type extends a simple type
        baseTypeBuilder = createDataObjectTypeBuilder(baseTypeBuilder);
      }
      aTypeBuilder.superType(baseTypeBuilder);
    } else {
      // Complex types need a data-object supertype: a simple base is swapped for its data-object
      // counterpart, and a plain object base becomes DATA_OBJECT_TYPE.
      if (xsType.isComplexType()) {
        if (xsType.getBaseType().isSimpleType()) {
          baseType = TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(baseType);
        } else if (baseType == TLcdCoreDataTypes.OBJECT_TYPE) {
          baseType = TLcdCoreDataTypes.DATA_OBJECT_TYPE;
        }
      }
      // Covers a simple base that has no data-object counterpart, so a supertype is always set.
      if (baseType == null) {
        baseType = TLcdCoreDataTypes.OBJECT_TYPE;
      }
      aTypeBuilder.superType(baseType);
    }
  }

  /**
   * Returns a data object type extended by the provided type created as a
   * builder.
   */
  private TLcdDataTypeBuilder createDataObjectTypeBuilder(TLcdDataTypeBuilder aBaseTypeBuilder) {
    // Given a builder named Foo, this asks the same model for a builder named FooDataObjectType;
    // it serves as the supertype of complex types with simple content and as the type of
    // element-wrapped primitive properties.
    return aBaseTypeBuilder.getDataModelBuilder().typeBuilder(aBaseTypeBuilder.getName() + "DataObjectType");
  }

  private boolean hasComplexSubstitutable(XSElementDecl aElement) {
    // Only global simple types are checked; other element types give false without querying the
    // substitution group.
    if (aElement.getType().isGlobal() && aElement.getType().isSimpleType()) {
      Set<XSElementDecl> substitutables = schemaParser.getSubstitutables(aElement);
      for (XSElementDecl subst : substitutables) {
        // One complex-typed substitutable element is enough to make the element wrapped.
        if (subst.getType().isComplexType()) {
          return true;
        }
      }
    }
    return false;
  }

  private void createDataObjectTypeForPrimitive(TLcdDataTypeBuilder aTypeBuilder) {
    // Turns the builder into a data object type that wraps its primitive value, inside the same
    // model.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(aTypeBuilder.getDataModelBuilder(), aTypeBuilder);
  }

  private boolean isPrimitiveDataObjectType(XSType aType, TLcdXMLSchemaTypeIdentifier aTypeId) {
    // Attribute, group, anonymous union-item and anonymous list-item types are never wrapped, nor
    // are complex types.
    if (aType.isComplexType()
            || aTypeId.getAttributeName() != null
            || aTypeId.getGroupName() != null
            || aTypeId.getUnionIndex() >= 0
            || aTypeId.isAnonymousListItemType()) {
      return false;
    }

    // Every global simple type reaching this point gets a data object type.
    if (aType.isGlobal()) {
      return true;
    }

    // The anonymous type's identifier holds the path to its element, so the element identifier is
    // rebuilt from the same type name and element names.
    TLcdXMLSchemaElementIdentifier element = TLcdXMLSchemaElementIdentifier.newInstance(aTypeId.getTypeName(), aTypeId.getElementNames());
    return isElementWrappedPrimitive(element);
  }

  private void addTypeProperty(XSType aType,
                               TLcdDataTypeBuilder aTypeBuilder) {
    // Whether the property is needed is decided by the particle utility for this schema type.
    if (TLinXMLSchemaParticleUtil.requiresTypeProperty(schemaParser, aType)) {
      // The property is named type, has a QName value and is marked as an element-name property.
      aTypeBuilder.addProperty("type", TLcdXMLBuiltInDataTypes.QName)
              .annotate(new TLinXMLDataPropertyElementNameAnnotation());
    }
  }

  private Class<?> getInstanceClass(TLcdXMLSchemaTypeIdentifier aTypeId,
                                    XSType aType) {
    // Captured before the loop below reassigns aType, so these flags still describe the original
    // type.
    boolean complexType = aType.isComplexType();
    boolean simpleType = aType.isSimpleType();
    // union becomes string
    if (simpleType && aType.asSimpleType().isUnion()) {
      return String.class;
    }
    // list becomes list of List item type
    if (simpleType && aType.asSimpleType().isList()) {
      XSListSimpleType xsListSimpleType = aType.asSimpleType().asList();
      // Recurses on the item type, so a list of lists yields a list class built around the inner
      // list's class.
      return TLinCollections.getListClass(
          getInstanceClass(
              TLinXMLXSOMSchemaParser.getListItemTypeIdentifier(aTypeId, xsListSimpleType),
              xsListSimpleType.getItemType()
          )
      );
    }

    /*
     * The base types might be registered as using a different model, so walk up the
     * base types to find the instance class of the super type.
     */
    while (aType != aType.getOwnerSchema().getRoot().getAnyType()) {
      // The identifier is built from the current type before stepping up, so it names the base
      // that the next check looks up.
      TLcdXMLSchemaTypeIdentifier baseTypeIdentifier = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType);
      // The loop ends on the first ancestor that is already mapped, or at anyType when none is.
      aType = aType.getBaseType();
      // stop when we found a type that is already mapped.
      if (this.getType(baseTypeIdentifier) != null) {
        break;
      }
    }

    // complexType describes the original type, while aType is now that ancestor, so this catches
    // complex types whose mapped ancestry reaches a simple type.
    if (complexType && aType.isSimpleType()) {
      // this is for example the case for:
      // <complexType name="Token">
      //   <simpleContent>
      //     <extension base="string">...
      return TLcdCoreDataTypes.DATA_OBJECT_TYPE.getInstanceClass();
    }

    // The ancestor is looked up as a global type by its namespace and name.
    TLcdXMLSchemaTypeIdentifier typeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(aType.getTargetNamespace(), aType.getName()));
    TLcdDataType baseType = getType(typeId);
    // A complex type may not end up with a plain object class, so an object ancestor is promoted
    // to the data object class.
    if (complexType && baseType == TLcdCoreDataTypes.OBJECT_TYPE) {
      baseType = TLcdCoreDataTypes.DATA_OBJECT_TYPE;
    }
    if (baseType == null) {
      // An unmapped ancestor falls back to the plain object class.
      baseType = TLcdCoreDataTypes.OBJECT_TYPE;
    }
    return baseType.getInstanceClass();
  }

  /**
   * Add a property with the given name to the given type builder. The type
   * of the property corresponds to the type with the given name in this or
   * another schema of this data model.
   *
   * @param aTypeBuilder the builder for the data type.
   * @param aName the name of the property
   * @param aTypeId the type identifier of the type of the property
   * @param aCollection whether the property is a collection.
   * @return a property builder for the new property
   */
  public TLcdDataPropertyBuilder addPropertyForType(TLcdDataTypeBuilder aTypeBuilder, String aName, TLcdXMLSchemaTypeIdentifier aTypeId, boolean aCollection) {
    TLcdDataType dataObjectType;
    // A null identifier gives an untyped property of the generic object type.
    if (aTypeId == null) {
      dataObjectType = TLcdCoreDataTypes.OBJECT_TYPE;
    } else {
      dataObjectType = getType(aTypeId);
    }
    // Property names are escaped with the same helper as type names.
    String name = TLinDataObjectHelper.escape(aName);
    // An unmapped type becomes a builder in its namespace's model, and aTypeId is non-null on that
    // path.
    TLcdDataPropertyBuilder result = dataObjectType != null ? aTypeBuilder.addProperty(name, dataObjectType) : aTypeBuilder.addProperty(name, createTypeBuilder(aTypeId));
    if (aCollection) {
      // Multi-valued properties become LIST collections; other collection kinds are never produced
      // here.
      result.collectionType(TLcdDataProperty.CollectionType.LIST);
    }
    return result;
  }

  private TLcdDataModelBuilder getOrCreateDataModelBuilder(String aNamespaceURI) {
    TLcdDataModelBuilder builder = dataModelBuilders.get(aNamespaceURI);
    if (builder == null) {
      // New builders are created as children of any registered builder; an empty map makes
      // iterator().next() throw NoSuchElementException, so createDataModel or populateDataModel
      // must have registered a builder first.
      builder = dataModelBuilders.values().iterator().next().dataModelBuilder(aNamespaceURI);
      // Stored before population, so when namespace A imports B and B imports A, population of B
      // finds A registered and the recursion ends.
      dataModelBuilders.put(aNamespaceURI, builder);
      populateDataModel(builder, aNamespaceURI);
    }
    return builder;
  }

  /**
   * Finds the nearest type that both given types derive from. For A and C that both extend B,
   * neither derives from the other, so the call recurses on (B, B) and returns B through the
   * derivation check.
   */
  TLcdXMLSchemaTypeIdentifier commonBaseType(TLcdXMLSchemaTypeIdentifier aType1,
                                             TLcdXMLSchemaTypeIdentifier aType2) {
    XSType type1 = this.schemaParser.getXSType(aType1);
    XSType type2 = this.schemaParser.getXSType(aType2);
    if (type1 == null) {
      // Without a schema type for the first identifier, the answer depends only on whether the
      // second is complex: the data object marker if so, anyType otherwise.
      return type2.isComplexType() ?
              dataObjectTypeIdentifier : TLcdXMLBuiltInConstants.XSD.Type.anyType.getIdentifier();
    }
    if ((type1.isComplexType() && type2.isSimpleType()) || (type1.isSimpleType() && type2.isComplexType())) {
      // A null result from a nested call is turned into anyType at its caller, so a mix of simple
      // and complex ancestors ends in anyType.
      return null;
    }
    if (type1.isDerivedFrom(type2)) {
      return aType2;
    }
    if (type2.isDerivedFrom(type1)) {
      return aType1;
    }
    // Once a complex type with simple content is involved, the generic data object marker is the
    // common base.
    if ((type1.isComplexType() && type1.getBaseType().isSimpleType()) || (type2.isComplexType() && type2.getBaseType().isSimpleType())) {
      return dataObjectTypeIdentifier;
    }
    // Both types step up one level together and the comparison repeats.
    TLcdXMLSchemaTypeIdentifier result = commonBaseType(TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aType1, type1), TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aType2, type2));
    return result == null ? TLcdXMLBuiltInConstants.XSD.Type.anyType.getIdentifier() : result;
  }

  TLcdDataType getType(TLcdXMLSchemaTypeIdentifier aTypeIdentifier) {
    // Compared by reference, so only the marker instance itself matches, not an equal identifier.
    if (aTypeIdentifier == dataObjectTypeIdentifier) {
      return TLcdCoreDataTypes.DATA_OBJECT_TYPE;
    }
    return schemaTypeMapping.getType(aTypeIdentifier);
  }

  /**
   * Returns a name suitable for naming a data type corresponding to the given type identifier.
   */
  public static String getTypeName(TLcdXMLSchemaTypeIdentifier aTypeId) {
    // The composed name is escaped so that it is usable as a data type name.
    return TLinDataObjectHelper.escape(buildTypeName(aTypeId));
  }

  private static String buildTypeName(TLcdXMLSchemaTypeIdentifier aTypeId) {
    if (aTypeId.isGlobal()) {
      // Global types use their plain local name; the namespace is carried by the owning model.
      return aTypeId.getTypeName().getLocalPart();
    } else {
      // For example, type Foo with element path [a, null, b] and attribute x becomes
      // Foo_a__super__b__x; union index 2 appends _2, and an anonymous list item appends
      // _listItem.
      StringBuilder builder = new StringBuilder();
      if (aTypeId.getTypeName() != null) {
        builder.append(aTypeId.getTypeName().getLocalPart());
      }
      if (aTypeId.getGroupName() != null) {
        builder.append(aTypeId.getGroupName().getLocalPart());
      }
      if (aTypeId.getElementNames() != null) {
        for (QName name : aTypeId.getElementNames()) {
          builder.append('_');
          // A null element name marks a step into the base type and is written as _super_.
          if (name == null) {
            builder.append("_super_");
          } else {
            builder.append(name.getLocalPart());
          }
        }
      }
      if (aTypeId.getAttributeName() != null) {
        builder.append("__").append(aTypeId.getAttributeName().getLocalPart());
      }
      if (aTypeId.getUnionIndex() >= 0) {
        builder.append('_').append(aTypeId.getUnionIndex());
      }
      if (aTypeId.isAnonymousListItemType()) {
        builder.append("_listItem");
      }
      return builder.toString();
    }
  }

  /**
   * Add a property based on the given element to the given type builder.
   * The type of the property corresponds to the type with the given name in this or
   * another schema of this data model.
   *
   * @param aTypeBuilder  the builder for the data type.
   * @param aName         the name of the property
   * @param aSchemaElement the element to add
   * @param aIsMulti      whether the property is a collection.
   * @return a property builder for the new property
   */
  public TLcdDataPropertyBuilder addElementProperty(TLcdDataTypeBuilder aTypeBuilder, String aName, TLcdXMLSchemaElement aSchemaElement, boolean aIsMulti) {
    TLcdDataPropertyBuilder result;

    // Element-wrapped primitives get the data-object counterpart of their simple type instead of
    // the plain value type.
    if (isElementWrappedPrimitive(aSchemaElement.getIdentifier())) {
      TLcdDataType propertyType = getType(aSchemaElement.getType().getIdentifier());
      String name = TLinDataObjectHelper.escape(aName);
      if (propertyType != null) {
        result = aTypeBuilder.addProperty(name, TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(propertyType));
      } else {
        // For an unmapped simple type, a builder named after it with a DataObjectType suffix is
        // used, in the type's namespace model.
        TLcdDataTypeBuilder typeBuilder = createTypeBuilder(aSchemaElement.getType().getIdentifier());
        result = aTypeBuilder.addProperty(name, createDataObjectTypeBuilder(typeBuilder));
      }

      if (aIsMulti) {
        result.collectionType(TLcdDataProperty.CollectionType.LIST);
      }
    } else {
      // Other elements get a property of their schema type through addPropertyForType, which
      // escapes the name and sets the collection kind.
      result = addPropertyForType(aTypeBuilder, aName, aSchemaElement.getType().getIdentifier(), aIsMulti);
    }

    return result;
  }

  private boolean isElementWrappedPrimitive(TLcdXMLSchemaElementIdentifier aSchemaElement) {
    XSElementDecl xsElementDecl = schemaParser.getXSElementDecl(aSchemaElement);
    // A nillable element with a simple type is always wrapped.
    if (xsElementDecl.isNillable() && xsElementDecl.getType().isSimpleType()) {
      return true;
    }

    // A non-nillable global element is wrapped only when its substitution group contains a
    // complex-typed element; non-nillable local elements never are.
    if (aSchemaElement.isGlobal()) {
      // check whether there are substitution members having a complex type
      return hasComplexSubstitutable(xsElementDecl);
    }

    return false;
  }

  static ILcdXMLSchemaTypeMapping createTypeMapping(String aNamespaceURI,
                                                    TLcdDataModel aDataModel,
                                                    Set<TLcdXMLSchemaTypeIdentifier> aSchemaTypeIdentifiers) {
    // Builds a type mapping over the given model and identifiers for the given namespace.
    return new SchemaTypeMapping(aNamespaceURI, aDataModel, aSchemaTypeIdentifiers);
  }

}
