package com.luciad.datamodel;

import com.luciad.internal.datamodel.TLinReflectionBasedDataObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Use this class to build the {@link TLcdDataModel data model}. The following example illustrates how to create a data model that holds metadata
 * about employees in a company.
 * <code><pre>
 * TLcdDataModelBuilder builder = new TLcdDataModelBuilder("employeeModel");
 * TLcdDataTypeBuilder employeeBuilder = builder.typeBuilder("Employee");
 * employeeBuilder.addStringProperty("firstName");
 * employeeBuilder.addStringProperty("lastName");
 * employeeBuilder.addProperty("age", builder.typeBuilder("Integer").getType());
 * employeeBuilder.addProperty("position", builder.typeBuilder("Position").getType());
 *
 * builder.typeBuilder("Position")
 *   .addProperty("boss", employeeBuilder.getType())
 *   .addStringProperty("description");
 *
 * builder.typeBuilder("Company")
 *   .addStringProperty("name")
 *   .addProperty("address", builder.typeBuilder("Address").getType())
 *   .addProperty("employees", employeeBuilder.getType());
 *
 * builder.typeBuilder("Address")
 *   .addStringProperty("street")
 *   .addStringProperty("city")
 *   .addStringProperty("ZIP");

 * TLcdDataModel model = builder.createDataModel();
 * </pre></code>
 * <p/>
 * A data model builder can be used only once to create a data model.
 *
 *
 */
public class TLcdDataModelBuilder {

  /**
   * Set to null once createDataModel has run, which is how a second createDataModel call is
   * detected.
   */
  private TLcdDataModel model;
  private ILcdDataObjectFactory dataObjectFactory;
  /**
   * Shared by reference among every builder created through dataModelBuilder, so all related
   * models are initialized together; this builder adds itself on construction.
   */
  private Set<TLcdDataModelBuilder> builders;

  /**
   * Set to null in initialize, which makes validate reject any further changes.
   */
  private Map<String, TLcdDataTypeBuilder> typeBuilders;
  private List<DataModelAnnotationFactory<?>> annotationFactories;

  /**
   * Creates a {@code TLcdDataModelBuilder} that creates a model with the given name. Data object
   * instances of the data model are be created via reflection.
   *
   * @param aName The name of the data model
   */
  public TLcdDataModelBuilder( String aName ) {
    this( aName, new TLinReflectionBasedDataObjectFactory() );
  }

  /**
   * Creates a {@code TLcdDataModelBuilder} that creates a model with the given name using the
   * given {@code ILcdDataObjectFactory} for creating data object instances.
   *
   * @param aName The name of the data model
   * @param aFactory The {@code ILcdDataObjectFactory} that is given to each {@code TLcdDataType}
   *                 created by this builder
   */
  public TLcdDataModelBuilder( String aName, ILcdDataObjectFactory aFactory ) {
    this( aName, aFactory, new HashSet<TLcdDataModelBuilder>() );
  }

  /**
   * Creates a {@code TLcdDataModelBuilder} that is based on the given data model builders.
   *
   * @param aName             The name of the data model
   * @param aFactory          The {@code ILcdDataObjectFactory} that is given to each {@code TLcdDataType}
   *                          created by this builder
   * @param aDataModelBuilders The data model builders that this data model will build upon
   */
  private TLcdDataModelBuilder( String aName, ILcdDataObjectFactory aFactory, Set<TLcdDataModelBuilder> aDataModelBuilders ) {
    model = new TLcdDataModel( aName );
    // Every model depends on the core data types model, so core types can be used as property
    // types.
    model.addDependency( TLcdCoreDataTypes.getDataModel() );
    dataObjectFactory = aFactory;
    typeBuilders = new HashMap<String, TLcdDataTypeBuilder>();
    annotationFactories = new ArrayList<DataModelAnnotationFactory<?>>();
    builders = aDataModelBuilders;
    // A builder is always a member of its own related set, so collectDeclaredTypes and the
    // initialize loop include this model.
    builders.add( this );
  }

  /**
   * Returns the name of the data model.
   *
   * @return the name of the data model
   */
  public String getName() {
    return model.getName();
  }

  /**
   * The data object factory that is given to the types created by this builder.
   *
   * @return The data object factory
   */
  public ILcdDataObjectFactory getDataObjectFactory() {
    return dataObjectFactory;
  }

  /**
   * Creates the actual data model. This method should only be invoked once. After appropriate #typeBuilder calls, the builder
   * should be discarded.
   *
   * @return The new data model
   */
  public TLcdDataModel createDataModel() {
    // Only the builder that actually ran createDataModel has its model cleared. Related builders
    // keep their model but are locked by initialize.
    if ( model == null ) {
      throw new IllegalArgumentException( "This builder can only be used once to create a datamodel" );
    }
    TLcdDataModel result = model;
    // All property lists of all related models must be complete before any model is initialized or
    // annotated, because types may refer to types of sibling models.
    initializeAllTypes(); 
    for ( TLcdDataModelBuilder builder : builders ) {
      // Each builder is initialized here, but the shared set is cleared afterwards, so no later
      // createDataModel call on a sibling repeats this work.
      builder.initialize();
    }
    builders.clear();
    model = null;
    return result;
  }

  /**
   * Runs at most once per builder; the typeBuilders null check makes repeated calls from the
   * shared loop do nothing.
   */
  private void initialize() {
    if ( typeBuilders == null ) {
      return;
    }
    // Initializes the models of all related builders, not only this one. Models that were already
    // initialized are initialized again here.
    for ( TLcdDataModelBuilder dataModelBuilder : builders ) {
      dataModelBuilder.getDataModel().initialize();
    }
    for ( TLcdDataTypeBuilder typeBuilder : typeBuilders.values() ) {
      typeBuilder.invalidate();
    }

    // Cleared after the type builders are invalidated and before the annotation factories run, so
    // a factory that calls back into this builder gets the "already created" exception.
    typeBuilders = null;
    for ( DataModelAnnotationFactory<?> factory : annotationFactories ) {
      ILcdAnnotation annotation = factory.createAnnotation( model );
      if ( annotation != null ) {
        model.addAnnotation( annotation );
      }
    }
  }

  /**
   * Collects all types that are declared in the data models of all related builders.
   *
   * @return A set of all declared types
   */
  private Set<TLcdDataType> collectDeclaredTypes() {
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    for ( TLcdDataModelBuilder dataModelBuilder : builders ) {
      result.addAll( dataModelBuilder.model.getDeclaredTypes() );
    }
    return result;
  }

  /**
   * Initialize all types of this datamodel and all related builders.
   */
  private void initializeAllTypes() {
    Set<TLcdDataType> typesToInitialize = collectDeclaredTypes();
    // Each initializeType call removes at least one type, so the loop ends even when types refer
    // to each other.
    while ( !typesToInitialize.isEmpty() ) {
      initializeType( typesToInitialize.iterator().next(), typesToInitialize );
    }
  }

  /**
   * Initializes the given type and its supertypes.
   *
   * @param aType              The type to initialize
   * @param aTypesToInitialize The set of types that should be initialized. This set will be updated if necessary.
   */
  private void initializeType( TLcdDataType aType, Set<TLcdDataType> aTypesToInitialize ) {
    // A supertype is initialized before its subtype so that inherited properties exist when the
    // subtype's properties are set up. Supertypes in unrelated or already finished models are not
    // in the set and are skipped.
    if ( aTypesToInitialize.contains( aType.getSuperType() ) ) {
      initializeType( aType.getSuperType(), aTypesToInitialize );
    }
    aType.initializeProperties();
    aTypesToInitialize.remove( aType );
  }

  /**
   * Creates a new type in the data model built by this builder with the given name, or finds an 
   * existing type builder for the specified name.
   * 
   * @param aName The name of the type to create.
   * @return a new type builder for the type
   */
  public TLcdDataTypeBuilder typeBuilder( String aName ) {
    validate();
    // Repeated calls with the same name return the same builder, which lets types be referenced
    // before they are defined, as in the class example.
    TLcdDataTypeBuilder result = typeBuilders.get( aName );
    if ( result == null ) {
      // A name that is declared in the model but has no type builder cannot be reused; this raises
      // an exception rather than returning the existing type.
      if ( model.getDeclaredType( aName ) != null ) {
        throw new IllegalArgumentException( "A type with name " + aName + " was already created" );
      }
      result = new TLcdDataTypeBuilder( this, new TLcdDataType( model, aName, dataObjectFactory ) );
      typeBuilders.put( aName, result );
    }

    return result;
  }

  /**
   * Registers a data model that the data model created by this builder depends on.
   *
   * @param aDataModel the data model that this model is depending on
   */
  public TLcdDataModelBuilder addDependency( TLcdDataModel aDataModel ) {
    validate();
    // Adding a model as its own dependency is ignored.
    if ( aDataModel == model ) {
      return this;
    }
    model.addDependency( aDataModel );
    return this;
  }

  /**
   * Registers the data model of the given builder as a dependency of the data model created by this builder.
   *
   * @param aDataModelBuilder the data model builder that this model is depending on
   */
  public TLcdDataModelBuilder addDependency( TLcdDataModelBuilder aDataModelBuilder ) {
    validate();
    if ( aDataModelBuilder == this ) {
      return this;
    }

    model.addDependency( aDataModelBuilder.getDataModel() );
    // The dependency joins the shared set of this builder, but its own set is not merged, so
    // creating the model from the other builder does not initialize this one.
    builders.add( aDataModelBuilder );
    return this;
  }

  private void validate() {
    if ( typeBuilders == null ) {
      throw new IllegalArgumentException( "This builder can no longer be used to change the data model because the model has already " +
                                          "been created" );
    }
  }

  TLcdDataModel getDataModel() {
    return model;
  }

  /**
   * Returns the builder with the given name that shares the related builders of this builder, or creates a new one
   * that uses a reflection based data object factory.
   *
   * @param aModelName The name of the data model.
   * @return the builder for the data model
   */
  public TLcdDataModelBuilder dataModelBuilder( String aModelName ) {
    return dataModelBuilder( aModelName, new TLinReflectionBasedDataObjectFactory() );
  }

  /**
   * Returns the builder with the given name that shares the related builders of this builder, or creates a new one
   * that uses the given data object factory.
   *
   * @param aModelName The name of the data model.
   * @param aObjectFactory  The data object factory
   * @return the builder for the data model
   */
  public TLcdDataModelBuilder dataModelBuilder( String aModelName, ILcdDataObjectFactory aObjectFactory ) {
    validate();

    // Builders are matched by model name only; an existing builder is returned even when it was
    // made with a different object factory.
    for ( TLcdDataModelBuilder builder : builders ) {
      if ( builder.getName().equals( aModelName ) ) {
        return builder;
      }
    }
    // The new builder shares this builder's set, so one createDataModel call initializes it as
    // well.
    return new TLcdDataModelBuilder( aModelName, aObjectFactory, builders );
  }

  /**
   * Registers a factory that can create an annotation for the data model.
   *
   * <p>The annotation factory is invoked when the data model is created, after initialization of the data types.</p>
   *
   * @param aAnnotationFactory The annotation factory
   * @return This data model builder
   */
  public TLcdDataModelBuilder annotateFromFactory( DataModelAnnotationFactory<?> aAnnotationFactory ) {
    validate();
    annotationFactories.add( aAnnotationFactory );
    return this;
  }

  @Override
  public String toString() {
    return "DataModelBuilder for " + model;
  }

  /**
   * Creates a new anonymous data model that depends on all given dependencies. The data model itself does not define any
   * data types.
   *
   * @param aDataModels The data models that the anonymous data model will depend upon.
   *
   * @return A new data model
   */
  public static TLcdDataModel createAnonymousDataModel( Collection<TLcdDataModel> aDataModels ) {
    // A null name marks the model as anonymous.
    TLcdDataModel result = new TLcdDataModel( null );
    for ( TLcdDataModel dataModel : aDataModels ) {
      result.addDependency( dataModel );
    }
    result.initialize();
    return result;
  }

  /**
   * <p> If aDataModels contains only one element, this method will simply return that element.
   * Otherwise, it returns createAnonymousDataModel( aDataModels ). </p>
   *
   * <p>The difference between this method and the createAnonymousDataModel method is that this method will
   * return an existing data model if only one model is passed in, while the createAnonymousDataModel method will
   * always create and return a new anonymous model. Furthermore, if aDataModels contains a data model A which depends on
   * the data models in the rest of the collection, this method will just return data model A.</p>
   */
  public static TLcdDataModel createUnionDataModel( Collection<TLcdDataModel> aDataModels ) {
    Collection<TLcdDataModel> dependencies = new HashSet<TLcdDataModel>();
    for ( TLcdDataModel m : aDataModels ) {
      // Keeps only the models that no other model in the input depends on. For example, input {A,
      // B} where A depends on B leaves {A}, so A itself is returned.
      if ( !dependencies.contains( m ) ) {
        boolean add = true;
        for ( Iterator iterator = dependencies.iterator(); iterator.hasNext(); ) {
          TLcdDataModel dep = (TLcdDataModel) iterator.next();
          if ( m.getDependencies().contains( dep ) ) {
            // model extends dep, so adding model is enough
            iterator.remove();
          } else if ( dep.getDependencies().contains( m ) ) {
            // dep extends model, so we do nothing
            add = false;
            break;
          }
        }
        if ( add ) {
          dependencies.add( m );
        }
      }
    }

    // When no models are given, the dependency set is empty and a new anonymous model with no
    // dependencies is returned.
    if ( dependencies.size() == 1 ) {
      return dependencies.iterator().next();
    } else {
      return createAnonymousDataModel( dependencies );
    }

  }

  /**
   * Associates the given annotation with the data model.
   *
   * @param aAnnotation The annotation that will be added to the data model.
   * @return This data model builder
   */
  public TLcdDataModelBuilder annotate( ILcdAnnotation aAnnotation ) {
    validate();
    model.addAnnotation( aAnnotation );
    return this;
  }

  /**
   * Associates the given display name provider with the data model.
   *
   * @param aProvider The <code>ILcdDataModelDisplayNameProvider</code> for the data model.
   * @return This data model builder
   */
  public TLcdDataModelBuilder displayNameProvider( ILcdDataModelDisplayNameProvider aProvider ) {
    validate();
    model.setDisplayNameProvider( aProvider );
    return this;
  }

  /**
   * Creates annotations for a data model. The {@link #annotateFromFactory(DataModelAnnotationFactory)} method can be used to register
   * a data model annotation factory. Upon creation of the data model from the data model builder, the factory will be asked to create
   * an annotation for the data model.
   */
  public interface DataModelAnnotationFactory<T extends ILcdAnnotation> {

    /**
     * When the {@link TLcdDataModelBuilder#createDataModel} is called, this method is invoked.
     *
     * @param aDataModelElement The annotated data model element.
     *
     * @return The new annotation, or {@code null} if no annotation is added
     */
    T createAnnotation( TLcdDataModel aDataModelElement );
  }
}
