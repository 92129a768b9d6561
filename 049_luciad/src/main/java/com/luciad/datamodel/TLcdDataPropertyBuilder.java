package com.luciad.datamodel;

/**
 * This builder can be used to further configure properties that are created via the {@link com.luciad.datamodel.TLcdDataTypeBuilder}.
 *
 *
 */
public class TLcdDataPropertyBuilder {

  private TLcdDataProperty property;
  private TLcdDataTypeBuilder typeBuilder;

  TLcdDataPropertyBuilder( TLcdDataTypeBuilder aTypeBuilder, TLcdDataProperty aProperty ) {
    property = aProperty;
    typeBuilder = aTypeBuilder;
  }

  /**
   * Specifies a default value for this property.
   *
   * @return this data property builder
   */
  public TLcdDataPropertyBuilder defaultValue( Object aValue ) {
    validate();
    property.setDefaultValue( aValue );
    return this;
  }

  /**
   * Specifies whether the property can be null or not.
   *
   * @param aValue <code>true</code> when <code>null</code> is allowed for this property.
   *
   * @return this data property builder
   */
  public TLcdDataPropertyBuilder nullable( boolean aValue ) {
    validate();
    property.setNullable( aValue );
    return this;
  }

  public String getName() {
    return property.getName();
  }

  /**
   * Returns the data type builder for the type in which this property was declared.
   *
   * @return the declaring type builder of this property
   */
  public TLcdDataTypeBuilder getDeclaringTypeBuilder() {
    return typeBuilder;
  }

  /**
   * Specifies whether a property is contained or not.
   *
   * @return this data property builder
   */
  public TLcdDataPropertyBuilder contained(boolean aValue) {
    validate();
    property.setContained( aValue );
    return this;
  }

  /**
   * The argument is ignored; the property is always marked read-only.
   */
  TLcdDataPropertyBuilder markReadOnly( boolean aValue ) {
    validate();
    property.setReadOnly( true );
    return this;
  }

  public TLcdDataPropertyBuilder collectionType( TLcdDataProperty.CollectionType aCollectionType ) {
    validate();
    property.setCollectionType( aCollectionType );
    return this;
  }

  public TLcdDataPropertyBuilder map( TLcdDataType aKeyType ) {
    validate();
    property.setMapKeyType( aKeyType );
    return this;
  }

  public TLcdDataPropertyBuilder map( String aTypeName ) {
    // The key type is created by name in the model of the declaring type if it does not exist yet.
    return map( typeBuilder.getDataModelBuilder().typeBuilder( aTypeName ) );
  }

  /**
   * Creates a map with the given key data type.
   *
   * @param aTypeBuilder the type of the key for this map
   * @return this TLcdDataPropertyBuilder
   * @see #map(String)
   */
  public TLcdDataPropertyBuilder map( TLcdDataTypeBuilder aTypeBuilder ) {
    validate();
    property.setMapKeyType( aTypeBuilder.getType() );
    return this;
  }

  /**
   * Adds the given annotation to the property.
   *
   * @param aAnnotation the annotation to add.
   * @return this TLcdDataPropertyBuilder
   */
  public TLcdDataPropertyBuilder annotate( final ILcdAnnotation aAnnotation ) {
    // The same annotation instance is returned for every property the factory is asked about.
    return annotateFromFactory( new PropertyAnnotationFactory<ILcdAnnotation>() {
      @Override
      public ILcdAnnotation createAnnotation( TLcdDataProperty aProperty ) {
        return aAnnotation;
      }
    } );
  }

  /**
   * Registers a factory that can create an annotation for the property.
   *
   * @param aAnnotationFactory The annotation factory
   * @see TLcdDataModelBuilder#annotate(ILcdAnnotation)
   * @return this TLcdDataPropertyBuilder
   */
  public TLcdDataPropertyBuilder annotateFromFactory( PropertyAnnotationFactory<?> aAnnotationFactory ) {
    validate();
    typeBuilder.addPropertyAnnotationFactory( property, aAnnotationFactory );
    return this;
  }

  private void validate() {
    // A property can no longer be changed once the type builder has been invalidated, which
    // happens when its data model is created.
    if ( !typeBuilder.isValid() ) {
      throw new IllegalArgumentException( "Can't change " + property + " after its data model has been created." );
    }
  }

  public interface PropertyAnnotationFactory<T extends ILcdAnnotation> {

    /**
     * Creates an annotation for the given property.
     *
     * @return The new annotation, or {@code null} if no annotation is added.
     */
    T createAnnotation( TLcdDataProperty aProperty );
  }
}
