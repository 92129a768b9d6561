package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjectTypes;
import com.luciad.internal.dataobjects.transformation.DataObjectTransformation;
import com.luciad.internal.util.NestedMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Represents a mapping between two {@link TLcdDataModel}s.
 * <p>
 * The mapping is used to configure a {@link TLcdTransformer} and transform between the types defined in the models.
 * If not all types in the models can be matched by their name, one can manually specify the mappings. {@link TLcdDataTypeMapping}s
 * for specific types are created using the {@link #mapType} methods.
 * </p>
 * <p>
 * {@link TLcdDataModelMappingValidator} helps to validate the completeness of the mapping.
 * </p>
 *
 * @see TLcdTransformer
 * @see TLcdDataModelMappingValidator
 */
public class TLcdDataModelMapping {

  private static final Logger logger = LoggerFactory.getLogger(TLcdDataModelMapping.class);
  private final Map<TLcdDataModel, Collection<TLcdDataModel>> modelMappings;
  /**
   * Keyed by source type, then target type. The value is either a TLcdDataTypeMapping to be
   * expanded at configure time or a ready ILcdObjectTransformation that is registered as is.
   */
  private final NestedMap<TLcdDataType, TLcdDataType, Object/*<TLcdDataTypeMapping|ILcdObjectTransformation>*/> typeMappings;
  /**
   * Holds both data types and data properties, so isIgnored accepts either kind.
   */
  private final Set<Object/*DataType|DataProperty*/> ignoredTypes;
  /**
   * Set lazily by getInverse, or at construction when this instance is itself an inverse.
   * configure registers it on the provider's inverse.
   */
  private TLcdDataModelMapping inverseMapping;
  private boolean strictMapping = false;

  public TLcdDataModelMapping() {
    modelMappings = new HashMap<>();
    typeMappings = new NestedMap<>();
    ignoredTypes = new HashSet<>();
  }

  /**
   * Create a new DataModelMapping with a source data model and a target data model.
   * By default source types are mapped to target types with the same name and the mapping is not strict.
   * Call {@link #mapDataModel(TLcdDataModel, TLcdDataModel...)} to extend the data models used in this mapping and {@link #mapType} to configure
   * individual type mappings.
   *
   * @param aSource Source data model.
   * @param aTarget Target data model.
   */
  public TLcdDataModelMapping(TLcdDataModel aSource, TLcdDataModel aTarget) {
    this(aSource, aTarget, false);
  }

  /**
   * Create a new DataModelMapping with a source data model and a target data model.
   * By default source types are mapped to target types with the same name.
   * Call {@link #mapDataModel(TLcdDataModel, TLcdDataModel...)} to extend the data models used in this mapping and {@link #mapType} to configure
   * individual type mappings.
   *
   * @param aSource   Source data model.
   * @param aTarget   Target data model.
   * @param aStrictWarnings Whether the transformations created by this mapping are strict.
   */
  public TLcdDataModelMapping(TLcdDataModel aSource, TLcdDataModel aTarget, boolean aStrictWarnings) {
    this();
    this.mapDataModel(aSource, aTarget);
    // Set after mapDataModel, but mapDataModel builds no type mappings, so nothing created so far
    // has missed this flag.
    strictMapping = aStrictWarnings;
  }

  /**
   * Create a new DataModelMapping as inverse of {@code aInverse}.
   *
   * @param aInverse The DataModelMapping to use for the inverse mapping.
   */
  private TLcdDataModelMapping(TLcdDataModelMapping aInverse) {
    this();
    // An inverse mapping keeps a link back to the mapping it inverts, so getInverse on it returns
    // that same mapping rather than building a third one.
    this.inverseMapping = aInverse;
  }

  /**
   * Adds a mapping from data types in {@code aSource} to {@code aTargets}.
   * A model mapping is used by default for data types with the same name.
   * Manual mappings can be added using {@link #mapType} methods.
   *
   * @param aSource  Source data model.
   * @param aTargets Target data models.
   */
  public void mapDataModel(TLcdDataModel aSource, TLcdDataModel... aTargets) {
    for (TLcdDataModel target : aTargets) {
      addModelMapping(aSource, target);
    }
  }

  /**
   * Targets are kept in a set, so adding the same source/target pair twice has no effect.
   */
  void addModelMapping(TLcdDataModel aSource, TLcdDataModel aTarget) {
    Collection<TLcdDataModel> targets = this.modelMappings.get(aSource);
    if (targets == null) {
      targets = new HashSet<>();
      modelMappings.put(aSource, targets);
    }
    targets.add(aTarget);
  }

  /**
   * Explicitly ignore properties of this type during this transformation.
   *
   * @param aDataType The data type that will be ignored during this transformation.
   */
  public void ignore(TLcdDataType aDataType) {
    // Subtypes are only found among the models already added as mapping sources. A model added
    // after this call does not get its subtypes ignored.
    ignoredTypes.add(aDataType);
    // If the user ignores a data type, all sub types should be ignored as well.
    for (TLcdDataModel dataModel : modelMappings.keySet()) {
      for (TLcdDataType type : dataModel.getDeclaredTypes()) {
        if (aDataType.isAssignableFrom(type)) {
          ignoredTypes.add(type);
        }
      }
    }
  }

  /**
   * Explicitly ignore the given property during this transformation.
   *
   * @param aProperty The property that will be ignored during this transformation.
   */
  public void ignore(TLcdDataProperty aProperty) {
    ignoredTypes.add(aProperty);
  }

  /**
   * Manually define or specialize a type mapping from {@code aSource} to its target type.
   * Note that these types should have a close resemblance to one another like with two versions of the same format.
   *
   * @param aSource Source data type to map. Also used to map the source TLcdDataProperties.
   * @return Returns the resultant {@link TLcdDataTypeMapping}.
   * @throws IllegalArgumentException Throws an exception if no pair can be found from the given type name in one of the data models added to this transformer.
   */
  public TLcdDataTypeMapping mapType(TLcdDataType aSource) {
    // Null comes back when no type with that name exists in the targets, and also when several
    // manual targets make the choice ambiguous.
    TLcdDataType target = findTargetType(aSource);
    if (target == null) {
      throw new IllegalArgumentException(
          "Couldn't find a type with name " + aSource.getName() + " in the target data model(s)."
      );
    }
    return mapType(aSource, target);
  }

  /**
   * Manually define or specialize a type mapping from {@code aSource} to {@code aTarget}.
   * Note that these types should have a close resemblance to one another like with two versions of the same format.
   *
   * @param aSource Source data type to map. Also used to map the source TLcdDataProperties.
   * @param aTarget Target data type to map Also used to map the source TLcdDataProperties.
   * @return Returns the resultant {@link TLcdDataTypeMapping}.
   */
  public TLcdDataTypeMapping mapType(TLcdDataType aSource, TLcdDataType aTarget) {
    if (aSource == null) {
      throw new IllegalArgumentException("Source type can't be null");
    }
    if (aTarget == null) {
      throw new IllegalArgumentException("Target type can't be null");
    }
    TLcdDataTypeMapping typeMapping = new TLcdDataTypeMapping(aSource, aTarget, strictMapping);
    // A second call with the same pair replaces the earlier mapping.
    typeMappings.put(aSource, aTarget, typeMapping);
    return typeMapping;
  }

  /**
   * Map {@code aSource} to {@code aTarget} with the given {@code aTransformation}.
   *
   * @param aSource         Source type.
   * @param aTarget         Target type.
   * @param aTransformation The transformation applied during this mapping.
   */
  public void mapType(TLcdDataType aSource, TLcdDataType aTarget, ILcdObjectTransformation aTransformation) {
    if (aSource == null || aTarget == null) {
      throw new IllegalArgumentException("null is not allowed as type parameter"); //NON-NLS
    }
    typeMappings.put(aSource, aTarget, aTransformation);
  }

  /**
   * Configure the given transformer with this data model mapping.
   *
   * @param aTTransformer The TLcdTransformer to configure.
   */
  public void configure(TLcdTransformer aTTransformer) {
    // Manual mappings are registered before default ones. Default registration then skips any
    // source type that already has a manual entry.
    registerAllMappings(aTTransformer.getProvider());
    if (this.inverseMapping != null) {
      this.inverseMapping.registerAllMappings(aTTransformer.getProvider().getInverse());
    }
  }

  private void registerAllMappings(TLcdObjectTransformationProvider aProvider) {
    registerManualMappings(aProvider);
    for (TLcdDataModel model : modelMappings.keySet()) {
      registerDefaultMappings(model, aProvider);
    }
  }

  private void registerManualMappings(TLcdObjectTransformationProvider aProvider) {
    // Every stored mapping is registered, even for types that were later ignored.
    for (Map.Entry<TLcdDataType, Map<TLcdDataType, Object>> typeEntry : typeMappings.entrySet()) {
      for (Map.Entry<TLcdDataType, Object> mappingEntry : typeEntry.getValue().entrySet()) {
        logger.log(() -> "Registering manual mapping for " + typeEntry.getKey() + " from " + mappingEntry.getKey() + " to " + mappingEntry.getValue());
        ILcdObjectTransformation objectTransformation;
        if (mappingEntry.getValue() instanceof ILcdObjectTransformation) {
          objectTransformation = (ILcdObjectTransformation) mappingEntry.getValue();
        } else {
          objectTransformation = createManualTransformation(
              (TLcdDataTypeMapping) mappingEntry.getValue(),
              typeEntry.getKey(),
              mappingEntry.getKey(),
              aProvider
          );
        }
        aProvider.register(typeEntry.getKey(), mappingEntry.getKey(), objectTransformation);
      }
    }
  }

  private void registerDefaultMappings(TLcdDataModel aModel, TLcdObjectTransformationProvider aProvider) {
    for (TLcdDataType type : aModel.getDeclaredTypes()) {
      // Ignored types and non data object types get no default mapping at all.
      if (isIgnored(type) || !DataObjectTypes.isDataObjectType(type)) {
        logger.log(() -> "Skipping default mapping from " + type + "(not a data object or the type is ignored)");
        continue;
      }

      // If a manual mapping has already been added, no default mapping is registered
      if (typeMappings.containsKey(type)) {
        logger.log(() -> "Skipping default mapping from " + type + "(mapping already exists)");
        continue;
      }

      // findTargetType may return null here. Whether isDataObjectType accepts null decides if this
      // line skips or throws.
      TLcdDataType targetType = findTargetType(type);
      if (!DataObjectTypes.isDataObjectType(targetType) || targetType.isAbstract()) {
        logger.log(() -> "Skipping default mapping from " + type + " to " + targetType + " (target type is not a data object or it is abstract)");
        continue;
      }
      //Register a default mapping
      logger.log(() -> "Registering default mapping from " + type + " to " + targetType);
      DataObjectTransformation objectTransformation = new DataObjectTransformation(type, targetType, strictMapping);
      // Property mappings are filled in before registration, so the provider never holds a
      // half-configured transformation.
      registerPropertyMappings(objectTransformation, null, aProvider);

      aProvider.register(type, targetType, objectTransformation);
    }
  }

  private void registerPropertyMappings(DataObjectTransformation aObjectTransformation, TLcdDataTypeMapping aMapping, TLcdObjectTransformationProvider aProvider) {
    // Mappings declared on supertypes are applied first, then the manual mapping, which overrides
    // them. The loop below then skips any property they already mapped, so both win over name
    // matching.
    applySuperTypeMappings(aObjectTransformation, aProvider);
    if (aMapping != null) {
      aMapping.applyTo(aObjectTransformation, aProvider);
    }

    //Add default mappings for the properties that are not mapped yet and have a target property with the same name.
    for (TLcdDataProperty property : aObjectTransformation.getSourceType().getProperties()) {
      // Skip properties that already have a transformation, and properties that are ignored
      // directly or through their type.
      if (
          aObjectTransformation.getPropertyTransformation(property) != null ||
          isIgnored(property) ||
          isIgnored(property.getType())) {
        continue;
      }
      TLcdDataProperty targetProperty = aObjectTransformation.getTargetType().getProperty(property.getName());
      // A property with no same-named target property is left unmapped, and the validator will
      // report it.
      if (targetProperty == null) {
        continue;
      }
      ILcdDataPropertyTransformation propertyTransformation = TLcdDataTypeMapping.createPropertyTransformation(property, targetProperty, aProvider, this.strictMapping);
      aObjectTransformation.addPropertyTransformation(property, propertyTransformation);
    }
  }

  private void applySuperTypeMappings(DataObjectTransformation aObjectTransformation, TLcdObjectTransformationProvider aProvider) {
    // Walks up to, but not including, the two root types, so mappings keyed on those roots are
    // never inherited.
    for (TLcdDataType superType = aObjectTransformation.getSourceType().getSuperType();
         superType != TLcdCoreDataTypes.OBJECT_TYPE && superType != TLcdCoreDataTypes.DATA_OBJECT_TYPE && superType != null;
         superType = superType.getSuperType()
    ) {
      for (Map.Entry<TLcdDataType, Object> entry : typeMappings.entriesFor(superType)) {
        if (!(entry.getValue() instanceof TLcdDataTypeMapping)) {
          continue;
        }
        // A supertype mapping is used only if its target is a supertype of, or equal to, this
        // transformation's target.
        if (!entry.getKey().isAssignableFrom(aObjectTransformation.getTargetType())) {
          continue;
        }
        TLcdDataTypeMapping superTypeMapping = (TLcdDataTypeMapping) entry.getValue();
        superTypeMapping.applyTo(aObjectTransformation, aProvider);
      }
    }
  }

  private ILcdObjectTransformation createManualTransformation(TLcdDataTypeMapping aMapping, TLcdDataType aSourceType, TLcdDataType aTargetType, TLcdObjectTransformationProvider aProvider) {
    // A TLcdDataTypeMapping can only describe data object to data object transformations with a
    // concrete target. Other pairs need an explicit ILcdObjectTransformation.
    if (!DataObjectTypes.isDataObjectType(aSourceType) || !DataObjectTypes.isDataObjectType(aTargetType) || aTargetType.isAbstract()) {
      throw new IllegalArgumentException("Cannot transform " + aSourceType + " to " + aTargetType + " without a transformation.");
    }
    DataObjectTransformation mappingTransformation = new DataObjectTransformation(aSourceType, aTargetType, strictMapping);
    // The default property mappings are added after the manual ones, so they only fill in the unmapped properties.
    DataObjectTransformation objectTransformation = mappingTransformation;
    registerPropertyMappings(objectTransformation, aMapping, aProvider);
    return objectTransformation;
  }

  boolean isIgnored(Object aDataTypeOrProperty) {
    return ignoredTypes.contains(aDataTypeOrProperty);
  }

  Map<TLcdDataModel, Collection<TLcdDataModel>> getModelMappings() {
    return modelMappings;
  }

  /**
   * Lookup order is: a single manual target, then a same-named type in a mapped target model, then
   * String for enums, otherwise null.
   */
  private TLcdDataType findTargetType(TLcdDataType aDataType) {
    // Look for target in manual type mappings:
    Collection<TLcdDataType> candidates = typeMappings.keysFor(aDataType);

    // If we have exactly one target then we can use that:
    if (candidates.size() == 1) {
      return candidates.iterator().next();
    }

    // If there are multiple targets there is an ambiguity that we cannot solve, so we don't:
    if (candidates.size() > 1) {
      return null;
    }

    // If no manual target is known, then we try to look for a target in the model mapping:
    Collection<TLcdDataModel> targetModels = modelMappings.get(aDataType.getDataModel());
    if (targetModels == null) {
      // A type from a model with no mapping maps to itself, which is an identity mapping.
      return aDataType;
    }

    for (TLcdDataModel targetDataModel : targetModels) {
      TLcdDataType find = targetDataModel.getDeclaredType(aDataType.getName());
      if (find != null) {
        return find;
      }
    }

    //If the type is an enum and nothing more specific is defined, map it to a String.
    if (aDataType.getInstanceClass().isEnum()) {
      return TLcdCoreDataTypes.STRING_TYPE;
    }
    return null;
  }

  /**
   * Returns the inverse of this DataModelMapping.
   *
   * @return The inverse of this DataModelMapping.
   */
  public TLcdDataModelMapping getInverse() {
    // Built once and cached. Calling getInverse on the inverse returns this object again.
    if (this.inverseMapping == null) {
      this.inverseMapping = new TLcdDataModelMapping(this);
    }
    return this.inverseMapping;
  }
}
