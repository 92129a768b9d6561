package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.transformation.ConfigurableTypeTransformation;
import com.luciad.internal.util.TLin2DMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds model-level mappings, explicit type mappings and ignored types or properties; configure()
 * turns them into transformations registered on a transformer's provider.
 */
public class TLcdDataModelMapping {

  private final Map<TLcdDataModel, Collection<TLcdDataModel>> modelMappings;
  /**
   * Keyed by source type, then target type; the value is either a TLcdDataTypeMapping or an
   * ILcdObjectTransformation supplied directly.
   */
  private final TLin2DMap<TLcdDataType, TLcdDataType, Object> typeMappings;
  private final Set<Object> ignored;
  private TLcdDataModelMapping inverseMapping;

  /**
   * Set only by the three-argument constructor; mappings created before it is set use its current
   * value, since createTypeMapping reads it when called.
   */
  private boolean transformEmptyProperties = false;

  /**
   * Creates an empty mapping, makes it possible to configure both the source and target models manually.
   */
  public TLcdDataModelMapping() {
    modelMappings = new HashMap<TLcdDataModel, Collection<TLcdDataModel>>();
    typeMappings = new TLin2DMap<TLcdDataType, TLcdDataType, Object>();
    ignored = new HashSet<Object>();
  }

  /**
   * Creates a mapping between two data models.
   * @param aSourceModel the source data model
   * @param aTargetModel the target (transformed) data model
   */
  public TLcdDataModelMapping( TLcdDataModel aSourceModel, TLcdDataModel aTargetModel ) {
    this( aSourceModel, aTargetModel, false );
  }

  /**
   * Creates a mapping between two data models. This constructor allows you to configure whether
   * properties with null values should be transformed. See {@link com.luciad.internal.datamodel.transformation.ConfigurableTypeTransformation}
   * for more in-depth information.
   *
   * @param aSourceModel               the source data model
   * @param aTargetModel               the target (transformed) data model
   * @param aTransformEmptyProperties  true if properties that are empty should be transformed, false otherwise.
   */
  public TLcdDataModelMapping( TLcdDataModel aSourceModel, TLcdDataModel aTargetModel, boolean aTransformEmptyProperties ) {
    this();
    mapDataModel( aSourceModel, aTargetModel );
    // Assigned after mapDataModel, which only records models and does not create type mappings, so
    // nothing yet depends on the old value.
    transformEmptyProperties = aTransformEmptyProperties;
  }

  /**
   * Used only by getInverse(); the inverse starts empty and keeps a back reference so configure()
   * on it also registers this mapping into the inverse provider.
   */
  private TLcdDataModelMapping( TLcdDataModelMapping aInverse ) {
    this();
    inverseMapping = aInverse;
  }

  /**
   * Maps <em>all</em> types in the souce data model to (one or more) <em>all</em> types in the
   * target data model(s). For each mapping, you can use the {@link #mapType(com.luciad.datamodel.TLcdDataType, com.luciad.datamodel.TLcdDataType)}
   * method to further configure the transformation.
   *
   * @param aSourceModel  the source data model
   * @param aTargetModels the data model that contains the target types
   */
  public void mapDataModel( TLcdDataModel aSourceModel, TLcdDataModel... aTargetModels ) {
    for (TLcdDataModel targetModel : aTargetModels) {
      addTargetModel( aSourceModel, targetModel );
    }
  }

  /**
   * Adds a single target data model for the given source data model.
   *
   * @param aSourceModel the source data model
   * @param aTargetModel the target data model
   */
  void addTargetModel( TLcdDataModel aSourceModel, TLcdDataModel aTargetModel ) {
    // A source model may map to several target models; duplicates collapse because the target
    // models are kept in a set.
    Collection<TLcdDataModel> targetModels = modelMappings.get( aSourceModel );
    if (targetModels == null) {
      targetModels = new HashSet<TLcdDataModel>();
      modelMappings.put( aSourceModel, targetModels );
    }
    targetModels.add( aTargetModel );
  }

  /**
   * Ignores/excludes a type from the transformation. That mean that neither the type itself,
   * nor any of its sub types will be transformed.
   * @param aType Type to ignore. If you call {@link #mapDataModel(TLcdDataModel, TLcdDataModel[])}
   *              with the same or supertype of aType as one of the parameters, you <em>need</em> to
   *              call this method, because otherwise the constructor would map all the types,
   *              including aType.
   */
  public void ignore( TLcdDataType aType ) {
    // Subtypes are found only in source models already registered, so types of models added later
    // by mapDataModel are not ignored unless the type itself is the one passed in.
    ignored.add( aType );
    for (TLcdDataModel source : modelMappings.keySet()) {
      for (TLcdDataType type : source.getDeclaredTypes()) {
        if (aType.isAssignableFrom( type )) {
          ignored.add( type );
        }
      }
    }
  }

  /**
   * Ignores/excludes a property from the transformation. Note that you can also completely
   * override a {@link com.luciad.datamodel.transformation.TLcdDataTypeMapping data type mapping}.
   *
   * @param aProperty Property to ignore. If this property occurs in any of the registered
   *                  {@link #mapDataModel(com.luciad.datamodel.TLcdDataModel, com.luciad.datamodel.TLcdDataModel[]) data models},
   *                  it will be ignored.
   */
  public void ignore( TLcdDataProperty aProperty ) {
    ignored.add( aProperty );
  }

  /**
   * Looks up the target type for the given source type and returns a type mapping for it.
   * A target type is only found when a <i>single</i> target type
   * is candidate. If multiple types qualify, you must use {@link #mapType(TLcdDataType, TLcdDataType)}.
   * @param aSourceType the source type to get the type mapping for
   * @return the {@link TLcdDataTypeMapping type mapping} for the single candidate target type
   * @throws IllegalArgumentException when no single target type could be found for the source type
   */
  public TLcdDataTypeMapping mapType( TLcdDataType aSourceType ) {
    TLcdDataType targetType = findTargetType( aSourceType );
    if (targetType == null) {
      throw new IllegalArgumentException( "Couldn't find a type with name " + aSourceType.getName() +
                                          " in the target data model(s)." );
    }
    return mapType( aSourceType, targetType );
  }

  /**
   * Looks up the target type for the given source type and returns a type mapping for it.
   * @param aSourceType The source type.
   * @param aTargetType The target type.
   * @return the type mapping for the given source-target type combination.
   * @throws IllegalArgumentException when either the source type or target type are null
   */
  public TLcdDataTypeMapping mapType( TLcdDataType aSourceType, TLcdDataType aTargetType ) {
    if (aSourceType == null) {
      throw new IllegalArgumentException( "Source type can't be null" );
    }

    if (aTargetType == null) {
      throw new IllegalArgumentException( "Target type can't be null" );
    }
    // Calling this again for the same pair replaces the earlier mapping and its configuration with
    // a fresh one.
    TLcdDataTypeMapping result = createTypeMapping( aSourceType, aTargetType );
    typeMappings.put( aSourceType, aTargetType, result );
    return result;
  }

  /**
   * <p>Maps a source type to a target type using the supplied object transformation.</p>
   * <p>Use this method with care, because no checks are performed at all to validate the transformation.
   * This is possible because the target type may not even be present in the target data model.</p>
   * @param aSourceType the source type to map
   * @param aTargetType the target type to map to
   * @param aTransformation the transformation that transforms objects of the source type in to objects of the target type
   * @throws IllegalArgumentException when either the source type or target type are null
   */
  public void mapType( TLcdDataType aSourceType, TLcdDataType aTargetType, ILcdObjectTransformation aTransformation ) {
    if (aSourceType == null || aTargetType == null) {
      throw new IllegalArgumentException( "null is not allowed as type parameter" );
    }
    // Shares the table with TLcdDataTypeMapping values; registerTypeMappings tells them apart with
    // instanceof.
    typeMappings.put( aSourceType, aTargetType, aTransformation );
  }

  /**
   * Creates a {@link TLcdDataTypeMapping}. Can be overridden to
   * customize its construction.
   *
   * @param aSourceType a source data type
   * @param aTargetType a target data type
   * @return a new {@link TLcdDataTypeMapping} for these two data types
   */
  TLcdDataTypeMapping createTypeMapping( TLcdDataType aSourceType, TLcdDataType aTargetType ) {
    return new TLcdDataTypeMapping( aSourceType, aTargetType, transformEmptyProperties );
  }

  /**
   * Registers all {@link ILcdObjectTransformation object transformations} that are implied by
   * this mapping.
   *
   * @param aTransformerSFCT The transformer SFCT to configure
   */
  public void configure( TLcdTransformer aTransformerSFCT ) {
    // The inverse mapping registers into the provider's inverse, so configuring either side fills
    // both directions.
    registerAllTypes( aTransformerSFCT.getProvider() );
    if (inverseMapping != null) {
      inverseMapping.registerAllTypes( aTransformerSFCT.getProvider().getInverse() );
    }
  }

  /**
   * Explicit mappings go first; registerType then skips any source type already present in
   * typeMappings, so automatic mapping never overrides them.
   */
  void registerAllTypes( TLcdObjectTransformationProvider aProvider ) {
    // Register explicitly mapped types first:
    registerTypeMappings( aProvider );
    for (TLcdDataModel model : modelMappings.keySet()) {
      registerModelTypes( model, aProvider );
    }
  }

  private void registerTypeMappings( TLcdObjectTransformationProvider aProvider ) {
    for (Map.Entry<TLcdDataType, Map<TLcdDataType, Object>> entry : typeMappings.entrySet()) {
      for (Map.Entry<TLcdDataType, Object> mapping : entry.getValue().entrySet()) {
        ILcdObjectTransformation otx;
        if (mapping.getValue() instanceof ILcdObjectTransformation) {
          otx = (ILcdObjectTransformation) mapping.getValue();
        } else {
          // case with TLcdDataTypeMapping
          ConfigurableTypeTransformation tx = new ConfigurableTypeTransformation( entry.getKey(), mapping.getKey(), transformEmptyProperties );
          // Properties not set by the explicit mapping are filled by name matching afterwards,
          // because registerTypeProperties skips properties that already have a transformation.
          registerTypeProperties( tx, (TLcdDataTypeMapping) mapping.getValue(), aProvider );
          otx = tx;
        }
        aProvider.register( entry.getKey(), mapping.getKey(), otx );
      }
    }
  }

  private void registerModelTypes( TLcdDataModel aModel, TLcdObjectTransformationProvider aProvider ) {
    for (TLcdDataType type : aModel.getDeclaredTypes()) {
      // Abstract source types are never registered, as no instances of them can be transformed.
      if (!isIgnored( type ) && !type.isAbstract()) {
        registerType( type, aProvider );
      }
    }
  }

  private void registerType( TLcdDataType aType, TLcdObjectTransformationProvider aProvider ) {
    if (!typeMappings.containsKey( aType )) {
      TLcdDataType targetType = findTargetType( aType );
      // Primitive types and abstract targets are skipped; a missing target leaves the type
      // unregistered, which the validator reports as a missing target type.
      if (targetType != null && !targetType.isAbstract() && !aType.isPrimitive()) {
        ConfigurableTypeTransformation tx = new ConfigurableTypeTransformation( aType, targetType, transformEmptyProperties );
        registerTypeProperties( tx, null, aProvider );
        aProvider.register( aType, targetType, tx );
      }
    }
  }

  private void registerTypeProperties( ConfigurableTypeTransformation ctc, TLcdDataTypeMapping aMapping, TLcdObjectTransformationProvider aProvider ) {
    // Supertype mappings are applied before name matching so their property choices take
    // precedence; an explicit mapping is applied after them so it overrides them.
    applySuperTypeMappings( ctc, aProvider );
    if (aMapping != null) {
      aMapping.populate( ctc, aProvider );
    }
    for (TLcdDataProperty sourceProperty : ctc.getSourceType().getProperties()) {
      if (ctc.getPropertyTransformation( sourceProperty ) == null && !isIgnored( sourceProperty ) && !isIgnored( sourceProperty.getType() )) {
        TLcdDataProperty targetProperty = ctc.getTargetType().getProperty( sourceProperty.getName() );
        if (targetProperty != null) {
          mapProperty( ctc, sourceProperty, targetProperty, aProvider );
        }
      }
    }
  }

  private void applySuperTypeMappings( ConfigurableTypeTransformation aCtc, TLcdObjectTransformationProvider aProvider ) {
    TLcdDataType superType = aCtc.getSourceType().getSuperType();
    // Walks up until the generic object types or the root, which carry no mapping of their own.
    while (superType != TLcdCoreDataTypes.OBJECT_TYPE && superType != TLcdCoreDataTypes.DATA_OBJECT_TYPE && superType != null) {
      for (Map.Entry<TLcdDataType, Object> superMapping : typeMappings.entrySet( superType )) {
        // A supertype mapping is reused only if its target type is a supertype of, or equal to,
        // this transformation's target.
        if (superMapping.getValue() instanceof TLcdDataTypeMapping && superMapping.getKey().isAssignableFrom( aCtc.getTargetType() )) {
          ((TLcdDataTypeMapping) superMapping.getValue()).populate( aCtc, aProvider );
        }
      }
      superType = superType.getSuperType();
    }
  }

  private void mapProperty( ConfigurableTypeTransformation aTx, TLcdDataProperty sourceProperty, TLcdDataProperty targetProperty, TLcdObjectTransformationProvider aProvider ) {
    aTx.setPropertyTransformation( sourceProperty, TLcdDataTypeMapping.convertProperty( sourceProperty, targetProperty, aProvider ) );
  }

  boolean isIgnored( Object aSourceProperty ) {
    return ignored.contains( aSourceProperty );
  }

  Map<TLcdDataModel, Collection<TLcdDataModel>> getModelMappings() {
    return modelMappings;
  }

  /**
   * Resolution order: an explicit single mapping, then same-name types in the target models, then
   * strings for enums; null when ambiguous or nothing matches.
   */
  private TLcdDataType findTargetType( TLcdDataType aSourceType ) {
    Collection<TLcdDataType> targetTypes = typeMappings.keySet( aSourceType );
    if (targetTypes.size() == 1) {
      return targetTypes.iterator().next();
    }
    // Several explicit targets are ambiguous, so null is returned; the one-argument mapType then
    // throws.
    if (targetTypes.size() > 1) {
      return null;
    }
    Collection<TLcdDataModel> dataModels = modelMappings.get( aSourceType.getDataModel() );
    // A source model with no registered target maps a type onto itself.
    if (dataModels == null) { // assume transformation on same data model
      return aSourceType;
    }

    for (TLcdDataModel targetModel : dataModels) {
      TLcdDataType result = targetModel.getDeclaredType( aSourceType.getName() );
      if (result != null) {
        return result;
      }
    }

    // Enum types without a matching target type are mapped to strings
    if (aSourceType.getInstanceClass().isEnum()) {
      return TLcdCoreDataTypes.STRING_TYPE;
    }

    return null;
  }

  /**
   * Returns a {@link com.luciad.datamodel.transformation.TLcdDataModelMapping} that is inverse 
   * to this {@link com.luciad.datamodel.transformation.TLcdDataModelMapping}.
   * In addition the transformations stored in the {@link com.luciad.datamodel.transformation.TLcdDataModelMapping}
   * specify their inverse transformation.
   * @see com.luciad.datamodel.transformation.ILcdObjectTransformation#getInverse() 
   *
   * @return the inverse data model mapping
   */
  public TLcdDataModelMapping getInverse() {
    // Created lazily once; the inverse's back reference makes its getInverse() return this
    // mapping.
    if (inverseMapping == null) {
      inverseMapping = new TLcdDataModelMapping( this );
    }
    return inverseMapping;
  }

}
