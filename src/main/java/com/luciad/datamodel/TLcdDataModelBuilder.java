package com.luciad.datamodel;

import com.luciad.internal.dataobjects.CachingDataObjectFactory;
import com.luciad.internal.dataobjects.DataModelAccessorHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builder for datamodels.
 * <p>
 * A data model can only be instantiated *once*. Typically, you should define all the required data beforehand and only
 * instantiate the data model once you have defined all types, properties and subtypes that your model should cover.
 * <p>
 * The builder is especially useful to create one or more new data models that build onto each other.
 *
 * @see TLcdDataModel
 * @see TLcdDataType
 * @see TLcdDataProperty
 */
public class TLcdDataModelBuilder {

  static {
    // Register the logic for reaching the data model of a builder.
    DataModelAccessorHolder.setAccessor(TLcdDataModelBuilder::getDataModel);
  }

  /**
   * Set to null once createDataModel() has run; that null marks a used builder.
   */
  private TLcdDataModel dataModel;
  private ILcdDataObjectFactory dataObjectFactory;
  /**
   * Shared by every linked builder. The private constructor takes the set of the builder that
   * created it, and createDataModel() on any of them builds them all.
   */
  private Set<TLcdDataModelBuilder> builders;
  /**
   * Becomes null in initialize(); validate() relies on that to reject changes after creation.
   */
  private Map<String, TLcdDataTypeBuilder> typeBuilders;

  private List<DataModelAnnotationFactory<?>> annotationFactories;

  /**
   * Creates a new data model builder for a model with the given name.
   * The model will be instantiated when calling {@code createDataModel}.
   *
   * @param aName the name of the model to create.
   */
  public TLcdDataModelBuilder(String aName) {
    this(aName, new CachingDataObjectFactory());
  }

  /**
   * Creates a new data model builder for a model with the given name.
   * The model will be instantiated when calling {@code createDataModel}.
   *
   * @param aName the name of the model to create.
   * @param aDataObjectFactory the factory instance for creating new data object instances.
   */
  public TLcdDataModelBuilder(String aName, ILcdDataObjectFactory aDataObjectFactory) {
    this(aName, aDataObjectFactory, new HashSet<>());
  }

  /**
   * Every builder adds itself to the shared set, which is how dataModelBuilder() finds linked
   * builders by name.
   */
  private TLcdDataModelBuilder(String aName, ILcdDataObjectFactory aDataObjectFactory, Set<TLcdDataModelBuilder> aSet) {
    // Every built model depends on the core data model.
    dataModel = new TLcdDataModel(aName);
    dataModel.addDeclaredDependency(TLcdCoreDataTypes.getDataModel());
    dataObjectFactory = aDataObjectFactory;
    typeBuilders = new HashMap<>();
    annotationFactories = new ArrayList<>();
    builders = aSet;
    builders.add(this);
  }

  public String getName() {
    return dataModel.getName();
  }

  /**
   * Returns the factory instance that will be used to create instances of any data type created using this {@code TLcdDataModelBuilder}.
   * @return the factory instance
   */
  public ILcdDataObjectFactory getDataObjectFactory() {
    return dataObjectFactory;
  }

  /**
   * Returns the data model that all the added builders defined. The model can only be created once; after this point
   * the builder should no longer be used, and methods that change the model will throw an IllegalArgumentException.
   * <p/>
   * Before releasing the reference to the new data model all types will be resolved.
   *
   * @return the new datamodel.
   */
  public TLcdDataModel createDataModel() {
    if (dataModel == null) {
      throw new IllegalArgumentException("This builder can only be used once to create a datamodel");
    }
    TLcdDataModel model = dataModel;
    // Types of all linked builders are resolved before any builder is initialized.
    registerAllTypes();
    for (TLcdDataModelBuilder builder : builders) {
      builder.initialize();
    }
    // Cleared only after the loop, because clearing the shared set inside it would break the
    // iteration. This unlinks every builder at once.
    builders.clear();
    dataModel = null;

    return model;
  }

  private void initialize() {
    // Each builder initializes only once; later calls return immediately.
    if (typeBuilders == null) {
      return;
    }

    // We need to compute the dependency closure of all data models before resolving types, annotating models, ...
    for (TLcdDataModelBuilder builder : builders) {
      builder.getDataModel().computeDependencyClosure();
    }

    for (TLcdDataTypeBuilder builder : typeBuilders.values()) {
      builder.invalidate();
    }

    // From here on validate() rejects further changes through this builder.
    this.typeBuilders = null;

    // Factories run last, once the closure and types are final. A null result adds nothing.
    for (DataModelAnnotationFactory<?> factory : annotationFactories) {
      ILcdAnnotation annotation = factory.createAnnotation(dataModel);
      if (annotation != null) {
        dataModel.addAnnotation(annotation);
      }
    }
  }

  private Set<TLcdDataType> collectDeclaredTypes() {
    Set<TLcdDataType> types = new HashSet<>();
    for (TLcdDataModelBuilder builder : builders) {
      types.addAll(builder.getDataModel().getDeclaredTypes());
    }
    return types;
  }

  /**
   * Resolves all declared types of all linked builders, resolving each pending super type before its subtypes.
   */
  private void registerAllTypes() {
    Set<TLcdDataType> pendingTypes = collectDeclaredTypes();

    while (!pendingTypes.isEmpty()) {
      // Each call removes at least the chosen type, so the set shrinks every round. The pick order
      // follows HashSet iteration.
      ensureTypeInitialized(pendingTypes.iterator().next(), pendingTypes);
    }
  }

  private void ensureTypeInitialized(TLcdDataType aDataType, Set<TLcdDataType> aPendingTypes) {
    // A null super type, or one that is not pending (already resolved or from another model), is
    // not resolved here.
    if (aPendingTypes.contains(aDataType.getSuperType())) {
      ensureTypeInitialized(aDataType.getSuperType(), aPendingTypes);
    }

    aDataType.resolve();
    aPendingTypes.remove(aDataType);
  }

  public TLcdDataTypeBuilder typeBuilder(String aName) {
    validate();
    TLcdDataTypeBuilder builder = typeBuilders.get(aName);
    // Repeated calls with the same name return the same builder. A type already declared under
    // that name without a builder is rejected.
    if (builder == null) {
      if (dataModel.getDeclaredType(aName) != null) {
        throw new IllegalArgumentException("A type with name " + aName + " was already created");
      }

      builder = new TLcdDataTypeBuilder(this, new TLcdDataType(dataModel, aName, dataObjectFactory));
      typeBuilders.put(aName, builder);
    }

    return builder;
  }

  /**
   * Declares a direct dependency to another model. A dependency on the model being built itself is ignored.
   *
   * @param aModel the datamodel that is referred to.
   * @return the builder itself (for method chaining)
   */
  public TLcdDataModelBuilder addDependency(TLcdDataModel aModel) {
    validate();
    // A dependency on the model itself is a no-op.
    if (aModel == dataModel) {
      return this;
    }

    dataModel.addDeclaredDependency(aModel);
    return this;
  }

  /**
   * Declares a dependency to the related model of another data model builder. The data model builder should be in progress of creating the
   * data model but should not yet have called {@link #createDataModel()}.
   *
   * @param aBuilder the builder of the datamodel that is referred to.
   * @return the builder itself (for method chaining)
   */
  public TLcdDataModelBuilder addDependency(TLcdDataModelBuilder aBuilder) {
    validate();
    if (aBuilder == this) {
      return this;
    }

    dataModel.addDeclaredDependency(aBuilder.getDataModel());
    // Links the other builder into this shared set, so createDataModel() here also resolves and
    // initializes it. The other builder's own set is not merged.
    builders.add(aBuilder);
    return this;
  }

  private void validate() {
    if (typeBuilders == null) {
      throw new IllegalArgumentException("This builder can no longer be used to change the data model because the model has already been created");
    }
  }

  TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Returns the linked data model builder with the given name, or a new one that is linked to this one.
   * A factory instance {@link CachingDataObjectFactory} will be used to create new data object instances for a new builder.
   *
   * @param aName the name of the data model.
   * @return a newly created/retrieved data model builder.
   */
  public TLcdDataModelBuilder dataModelBuilder(String aName) {
    return dataModelBuilder(aName, new CachingDataObjectFactory());
  }

  /**
   * Returns the linked data model builder with the given name, or a new one that is linked to this one.
   *
   * @param aName the name of the data model.
   * @param aDataObjectFactory the factory instance to use for a new builder.
   * @return a newly created/retrieved data model builder.
   */
  public TLcdDataModelBuilder dataModelBuilder(String aName, ILcdDataObjectFactory aDataObjectFactory) {
    validate();

    // An existing linked builder with that name is returned as is, and aDataObjectFactory is then
    // ignored.
    for (TLcdDataModelBuilder builder : builders) {
      if (builder.getName().equals(aName)) {
        return builder;
      }
    }

    // The new builder joins the shared set in its constructor.
    return new TLcdDataModelBuilder(aName, aDataObjectFactory, builders);
  }

  public TLcdDataModelBuilder annotateFromFactory(DataModelAnnotationFactory<?> aFactory) {
    validate();
    annotationFactories.add(aFactory);
    return this;
  }

  @Override
  public String toString() {
    return "DataModelBuilder for " + dataModel;
  }

  /**
   * Returns an anonymous data model that depends on the given models.
   *
   * @param aDependencies the data models to depend on.
   * @return a new anonymous datamodel.
   */
  public static TLcdDataModel createAnonymousDataModel(Collection<TLcdDataModel> aDependencies) {
    // No builder will run for this model, so the closure is computed here.
    TLcdDataModel dataModel = new TLcdDataModel(null);
    for (TLcdDataModel dependency : aDependencies) {
      dataModel.addDeclaredDependency(dependency);
    }
    dataModel.computeDependencyClosure();
    return dataModel;
  }

  /**
   * Creates the smallest set of data models that covers all given models. The union of a single datamodel
   * will, by exception, be that data model itself; otherwise an anonymous model depending on the set is returned.
   *
   * @param aModels all models that should be represented.
   * @return the union data model.
   */
  public static TLcdDataModel createUnionDataModel(Collection<TLcdDataModel> aModels) {

    Collection<TLcdDataModel> dataModels = new LinkedHashSet<>();

    for (TLcdDataModel model : aModels) {
      if (!dataModels.contains(model)) {
        //added models the new model depends on are dropped,
        //and the new model is skipped when an added model already depends on it
        boolean mayBeAdded = true;

        // For [A, B] where B depends on A, A is added and then removed by B, leaving B. For [B,
        // A], A is skipped. Independent models all stay.
        for (Iterator<TLcdDataModel> addedIter = dataModels.iterator(); addedIter.hasNext(); ) {
          TLcdDataModel addedModel = addedIter.next();

          if (model.getDependencies().contains(addedModel)) {
            addedIter.remove();
          } else if (addedModel.getDependencies().contains(model)) {
            mayBeAdded = false;
            break;
          }
        }

        if (mayBeAdded) {
          dataModels.add(model);
        }
      }
    }

    // One remaining model is returned itself. Zero or several give a new anonymous model, so an
    // empty input yields an anonymous model with no declared dependencies.
    return dataModels.size() == 1
        ? dataModels.iterator().next()
        : TLcdDataModelBuilder.createAnonymousDataModel(dataModels);
  }

  /**
   * Associate an annotation with the data model that is being built. The association is identified by the
   * class of the annotation that gets added.
   *
   * @param annotation the annotation to associate with the data model
   * @return this builder, for method chaining
   */
  public TLcdDataModelBuilder annotate(ILcdAnnotation annotation) {
    validate();
    dataModel.addAnnotation(annotation);
    return this;
  }
  
  /**
   * Sets the {@link ILcdDataModelDisplayNameProvider display name provider} associated with the data model
   * that is being built. If no other display name provider is set explicitly, a {@link TLcdDataModelDisplayNameProvider}
   * instance is automatically used.
   *
   * @param displayNameProvider The display name provider.
   * @return this builder, for method chaining
   */
  public TLcdDataModelBuilder displayNameProvider(ILcdDataModelDisplayNameProvider displayNameProvider) {
    validate();
    dataModel.setDisplayNameProvider(displayNameProvider);
    return this;
  }

  /**
   * Represents a factory that will create the required annotation as soon as the DataModel is being built.
   *
   * @param <T> the exact annotation that should be created.
   */
  public interface DataModelAnnotationFactory<T extends ILcdAnnotation> {
    /**
     * Creates the annotation. A non-null result is added to the data model automatically.
     *
     * @param aDataModel the data model that is being built; any elements required for populating the annotation are expected
     *                   to be reachable from the model.
     */
    T createAnnotation(TLcdDataModel aDataModel);
  }
}
