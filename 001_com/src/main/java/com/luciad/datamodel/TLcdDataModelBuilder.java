package com.luciad.datamodel;

import com.luciad.internal.datamodel.TLinDataModelBuilderAccessor;
import com.luciad.internal.datamodel.TLinReflectionBasedDataObjectFactory;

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
 * Builder for creating a {@link TLcdDataModel}. This will add all declared
 * types to it and this model will depend on all dependencies declared
 * in it.
 */
public class TLcdDataModelBuilder {

  private TLcdDataModel dataModel;
  private ILcdDataObjectFactory factory;
  private Set<TLcdDataModelBuilder> dataModelBuilders;
  private Map<String, TLcdDataTypeBuilder> typeBuilders;

  private List<DataModelAnnotationFactory<?>> annotationFactories;

  static {
    // Exposes the package-private getDataModel to the internal package as soon as this class is
    // loaded.
    TLinDataModelBuilderAccessor.setAccessor( TLcdDataModelBuilder::getDataModel );
  }

  /**
   * Creates a data model builder for building a data model with the specified name
   * @param aName the name of the data model
   */
  public TLcdDataModelBuilder( String aName ) {
    this( aName, new TLinReflectionBasedDataObjectFactory() );
  }

  /**
   * Creates a data model builder for building a data model with the specified name
   * @param aName the name of the data model
   * @param aFactory  the data object factory
   */
  public TLcdDataModelBuilder( String aName, ILcdDataObjectFactory aFactory ) {
    this( aName, aFactory, new HashSet<TLcdDataModelBuilder>() );
  }

  private TLcdDataModelBuilder( String aName, ILcdDataObjectFactory aFactory, Set<TLcdDataModelBuilder> aDataModelBuilders ) {
    dataModel = new TLcdDataModel( aName );
    // Every built model depends on the core types by default.
    dataModel.addDeclaredDependency( TLcdCoreDataTypes.getDataModel() ); // add core primitive types as a default dependency
    factory = aFactory;
    typeBuilders = new HashMap<String, TLcdDataTypeBuilder>();
    annotationFactories = new ArrayList<DataModelAnnotationFactory<?>>();
    dataModelBuilders = aDataModelBuilders;
    // All builders in one set are finished together by createDataModel; the public constructors
    // each start a new set holding only this builder.
    dataModelBuilders.add( this );
  }

  /**
   * Creates the {@link TLcdDataModel}.
   * @return a data model with the given name
   * @throws IllegalArgumentException if the data model has already been created with this builder
   */
  public TLcdDataModel createDataModel() {
    if ( dataModel == null )
      throw new IllegalArgumentException( "This builder can only be used once to create a datamodel" );

    // Held locally because dataModel is cleared before returning, which marks the builder as used.
    TLcdDataModel result = dataModel;

    // Types from every builder in the set are initialized before any builder is invalidated, so
    // types can refer across models in the set.
    initializeAllTypes();

    for ( TLcdDataModelBuilder builder : dataModelBuilders ) {
      builder.initialize();
    }

    // Cleared after the loop; clearing it first would leave initialize with no models to resolve.
    dataModelBuilders.clear();

    dataModel = null;
    return result;
  }

  private void initialize() {
    // A builder that was already invalidated is skipped, so initialize runs at most once per
    // builder.
    if ( typeBuilders == null )
      return;

    for ( TLcdDataModelBuilder dataModelBuilder : dataModelBuilders ) {
      dataModelBuilder.getDataModel().resolveDependencies();
    }

    for ( TLcdDataTypeBuilder typeBuilder : typeBuilders.values() ) {
      typeBuilder.invalidate();
    }

    typeBuilders = null;

    for ( DataModelAnnotationFactory<?> f : annotationFactories ) {
      // Annotations are created after dependencies are resolved and type builders are invalidated,
      // so each factory sees the final model.
      ILcdAnnotation annotation = f.createAnnotation( dataModel );
      if ( annotation != null ) {
        dataModel.addAnnotation( annotation );
      }
    }
  }

  private Set<TLcdDataType> collectDeclaredTypes() {
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    for ( TLcdDataModelBuilder dataModelBuilder : dataModelBuilders ) {
      result.addAll( dataModelBuilder.dataModel.getDeclaredTypes() );
    }
    return result;
  }

  private void initializeAllTypes() {
    Set<TLcdDataType> typesToInitialize = collectDeclaredTypes();
    // Each pass removes at least the chosen type, so the loop ends even when the supertype chain
    // leaves the set.
    while ( !typesToInitialize.isEmpty() ) {
      initializeTypeWithSupertypes(
          typesToInitialize.iterator().next(),
          typesToInitialize
      );
    }
  }

  private void initializeTypeWithSupertypes( TLcdDataType aType, Set<TLcdDataType> aTypesToInitialize ) {
    // Initializes the supertype first, so e.g. for B extends A both in the set, A is initialized
    // before B. A cycle of supertypes inside the set would recurse without end.
    if ( aTypesToInitialize.contains( aType.getSuperType() ) ) {
      initializeTypeWithSupertypes( aType.getSuperType(), aTypesToInitialize );
    }

    aType.initializeProperties();
    aTypesToInitialize.remove( aType );
  }

  /**
   * Returns the type builder for a type with the given name.
   * @param aName the name of the type
   * @return a builder for a type with the given name
   * @throws IllegalArgumentException if either the type builder is not valid anymore
   * or if a type with the same name already exists in the data model under construction
   */
  public TLcdDataTypeBuilder typeBuilder( String aName ) {
    validate();
    TLcdDataTypeBuilder result = typeBuilders.get( aName );
    // The same builder is returned for repeated names; throwing is only for a name declared
    // without a builder still held.
    if ( result == null ) {
      if ( dataModel.getDeclaredType( aName ) != null )
        throw new IllegalArgumentException( "A type with name " + aName + " was already created" );
      result = new TLcdDataTypeBuilder( this, new TLcdDataType( dataModel, aName, factory ) );
      typeBuilders.put( aName, result );
    }
    return result;

  }


  /**
   * Adds the specified data model as a dependency. The data types present in the this data model can be referenced
   * by the data model being built.
   * @param aDataModel the data model to be added as a dependency
   * @return this data model builder
   * @throws IllegalArgumentException if the data model has already been created with this builder
   */
  public TLcdDataModelBuilder addDependency( TLcdDataModel aDataModel ) {
    validate();
    // a data model cannot depend on itself
    if ( aDataModel == dataModel )
      return this;

    dataModel.addDeclaredDependency( aDataModel );

    return this;
  }

  /**
   * Verifies that the data model builder can be used. This is the case when it is not invalidated, i.e., when
   * {@link #createDataModel} has not yet been called
   * @throws IllegalArgumentException if the data model builder can no longer be used
   */
  private void validate() {
    if ( typeBuilders == null )
      throw new IllegalArgumentException( "This builder can no longer be used to change the data model because the model has already been created" );
  }

  TLcdDataModel getDataModel() {
    return dataModel;
  }

  public String toString() {
    return "DataModelBuilder for " + dataModel;
  }

  // other helper methods

  /**
   * Creates a data model that depends on all specified data models.
   * @param aDataModels the data models to depend on
   * @return Returns an anonymous data model that depends on all specified data models.
   */
  public static TLcdDataModel createAnonymousDataModel( Collection<TLcdDataModel> aDataModels ) {
    TLcdDataModel result = new TLcdDataModel( null );

    for ( TLcdDataModel dataModel : aDataModels ) {
      result.addDeclaredDependency( dataModel );
    }

    // A model with no name and no dependencies gives the hash and equality of its empty dependency
    // set.
    result.resolveDependencies();

    return result;
  }

  /**
   * Creates a data model that depends on all specified data models. Equivalent to {@link #createAnonymousDataModel(java.util.Collection)}.
   * But in the case that only a single data model remains after removing the models on which others depend,
   * that data model is returned instead.
   * @param aDataModels the data models to depend on
   * @return Returns an anonymous data model that depends on all specified data models. Can be an actual data model instead.
   */
  public static TLcdDataModel createUnionDataModel( Collection<TLcdDataModel> aDataModels ) {
    Collection<TLcdDataModel> dependencies = new LinkedHashSet<TLcdDataModel>();
    for ( TLcdDataModel m : aDataModels ) {
      if ( dependencies.contains( m ) )
        continue;
      boolean add = true;
      // Example: for inputs A then B where B depends on A, A is dropped and only B remains and is
      // returned directly. A later input already covered by a kept model is skipped.
      for ( Iterator<TLcdDataModel> it = dependencies.iterator(); it.hasNext(); ) {
        TLcdDataModel dep = it.next();
        if ( m.getDependencies().contains( dep ) ) {
          it.remove();
        } else if ( dep.getDependencies().contains( m ) ) {
          add = false;
          break;
        }
      }
      if ( add )
        dependencies.add( m );
    }

    // With zero inputs this still returns a new anonymous model with no dependencies.
    return dependencies.size() == 1 ?
           dependencies.iterator().next() :
           createAnonymousDataModel( dependencies );
  }

  /**
   * Sets the display name provider for the data model created by this builder
   *
   * @param aProvider the display name provider to use.
   * @return this data model builder
   * @throws IllegalArgumentException if the data model has already been created with this builder
   */
  public TLcdDataModelBuilder displayNameProvider( ILcdDataModelDisplayNameProvider aProvider ) {
    validate();
    dataModel.setDisplayNameProvider( aProvider );
    return this;
  }

  public interface DataModelAnnotationFactory<T extends ILcdAnnotation> {

    /**
     * Creates the annotation that must be associated with given data model.
     *
     * @param aDataModel the data model to annotate
     * @return the annotation, or {@code null} if no annotation is to be added
     */
    T createAnnotation( TLcdDataModel aDataModel );
  }
}
