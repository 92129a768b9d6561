package com.luciad.datamodel;

/**
 * Builder for {@link com.luciad.datamodel.TLcdDataProperty} instances.
 */
public class TLcdDataPropertyBuilder {

  /**
   * Factory interface class for {@link ILcdAnnotation} instances. Custom annotation classes can implement this
   * to automatically create associated annotations for a property when the data model under construction is built.
   *
   * @param <T> The {@link ILcdAnnotation} subtype to create.
   */
  public interface PropertyAnnotationFactory<T extends ILcdAnnotation> {
    /**
     * Creates an annotation for the given data property.
     * @param aProperty The property to create the annotation for.
     * @return The new annotation instance.
     */
    public T createAnnotation(TLcdDataProperty aProperty);
  }

  /**
   * Several builders can wrap the same property, since getDataPropertyBuilder creates a new one
   * per call; all of them write to that single property.
   */
  private TLcdDataProperty property;

  private TLcdDataTypeBuilder declaringTypeBuilder;

  TLcdDataPropertyBuilder(TLcdDataTypeBuilder aDeclaringTypeBuilder, TLcdDataProperty aProperty) {
    this.property = aProperty;
    this.declaringTypeBuilder = aDeclaringTypeBuilder;
  }

  /**
   * Sets the default value of this {@code TLcdDataProperty}.
   * This method is equivalent with {@link TLcdDataProperty#setDefaultValue}.
   *
   * @param aValue The default value
   * @return This builder.
   */
  public TLcdDataPropertyBuilder defaultValue(Object aValue) {
    // Every mutator calls validate first, so nothing changes once the declaring type builder has
    // been invalidated by model creation.
    validate();
    property.setDefaultValue(aValue);
    return this;
  }

  /**
   * Sets the nullability of this {@code TLcdDataProperty}.
   * This method is equivalent with {@link TLcdDataProperty#setNullable}.
   *
   * @param aNullable The nullability
   * @return This builder.
   */
  public TLcdDataPropertyBuilder nullable(boolean aNullable) {
    validate();
    property.setNullable(aNullable);
    return this;
  }

  /**
   * Sets the source name of this {@code TLcdDataProperty}.
   * This method is equivalent with {@link TLcdDataProperty#setSourceName}.
   *
   * @param aSourceName The new source name.
   * @return This builder.
   */
  public TLcdDataPropertyBuilder sourceName(String aSourceName) {
    validate();
    property.setSourceName(aSourceName);
    return this;
  }

  /**
   * Returns the name of this {@code TLcdDataProperty}.
   *
   * @return the name of this property.
   */
  public String getName() {
    return property.getName();
  }

  /**
   * Sets whether this {@code TLcdDataProperty} is contained.
   *
   * @param aContained whether the property is contained.
   * @return This builder.
   */
  public TLcdDataPropertyBuilder contained(boolean aContained) {
    validate();
    property.setContained(aContained);
    return this;
  }

  /**
   * Sets whether this {@code TLcdDataProperty} is mandatory.
   *
   * @return This builder.
   */
  TLcdDataPropertyBuilder mandatory(boolean aMandatory) {
    validate();
    property.setMandatory(aMandatory);
    return this;
  }

  /**
   * Sets this {@code TLcdDataProperty} as a collection. This method also
   * allows to specify the CollectionType of the property.
   *
   * @param aCollectionType The type of collection.
   * @return This builder.
   */
  public TLcdDataPropertyBuilder collectionType(TLcdDataProperty.CollectionType aCollectionType) {
    validate();
    property.setCollectionType(aCollectionType);
    return this;
  }

  /**
   * Sets this {@code TLcdDataProperty} as a map (meta collection). This method also
   * allows to specify the type of key to use in the map.
   *
   * @param aKeyType The keyType to use as an index for the map.
   * @return This builder.
   */
  public TLcdDataPropertyBuilder map(TLcdDataType aKeyType) {
    validate();
    property.setMapType(aKeyType);
    return this;
  }

  /**
   * Sets this {@code TLcdDataProperty} as a map (meta collection).
   * The key type is obtained from the data model builder's type builder with the given name.
   *
   * @param aKeyTypeName name of the type to use as key.
   * @return This builder.
   */
  public TLcdDataPropertyBuilder map(String aKeyTypeName) {
    // The name is resolved by the data model builder, then handled like the builder overload.
    return map(declaringTypeBuilder.getDataModelBuilder().typeBuilder(aKeyTypeName));
  }

  /**
   * Sets this {@code TLcdDataProperty} as a map (meta collection).
   * The type of the given builder is used as key type.
   *
   * @param aKeyTypeBuilder The builder for the index type
   * @return This builder.
   */
  public TLcdDataPropertyBuilder map(TLcdDataTypeBuilder aKeyTypeBuilder) {
    validate();
    // Reads the key builder's type at the moment of this call.
    property.setMapType(aKeyTypeBuilder.getType());
    return this;
  }

  /**
   * Annotates the property being built with the given annotation.
   *
   * See {@link #annotateFromFactory(PropertyAnnotationFactory)} and {@link TLcdDataTypeBuilder#annotate(ILcdAnnotation)}.
   *
   * @param aAnnotation the annotation for the property.
   * @return This builder.
   */
  public TLcdDataPropertyBuilder annotate(ILcdAnnotation aAnnotation) {
    // A fixed annotation is still deferred: wrapped in a factory, it is added only at model
    // creation. TLcdDataTypeBuilder.annotate, by contrast, adds its annotation at once.
    return annotateFromFactory(new ConstantAnnotationFactory(this, aAnnotation));
  }

  /**
   * Annotates the property being built.
   * <p>
   *   The factory creates the annotation when the declaring type builder is invalidated,
   *   which happens when the data model is created.
   * </p>
   *
   * See {@link #annotate(ILcdAnnotation)} and {@link TLcdDataTypeBuilder#annotateFromFactory(TLcdDataTypeBuilder.TypeAnnotationFactory)}.
   *
   * @param aPropertyAnnotationFactory the annotation factory for the property annotation.
   * @return This builder.
   */
  public TLcdDataPropertyBuilder annotateFromFactory(PropertyAnnotationFactory<?> aPropertyAnnotationFactory) {
    validate();
    // Factories are kept by the declaring type builder, keyed by this property, and run when that
    // builder is invalidated.
    declaringTypeBuilder.addPropertyAnnotationFactory(property, aPropertyAnnotationFactory);
    return this;
  }

  /**
   * Returns the builder of the {@code TLcdDataType} object that declares
   * this {@code TLcdDataProperty}.
   *
   * @return the builder of the type that declares the property
   */
  public TLcdDataTypeBuilder getDeclaringTypeBuilder() {
    return declaringTypeBuilder;
  }

  /**
   * Validity belongs to the declaring type builder: its type is set to null on invalidation, and
   * every property builder of that type then throws IllegalArgumentException.
   */
  private void validate() {
    if (!declaringTypeBuilder.isValid()) {
      throw new IllegalArgumentException("Can't change " + property + " after its data model has been created.");
    }
  }

}
