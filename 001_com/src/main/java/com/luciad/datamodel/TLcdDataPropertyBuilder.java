package com.luciad.datamodel;

/**
 * Builder for a {@link TLcdDataProperty}.
 *
 */
public class TLcdDataPropertyBuilder {

  private TLcdDataProperty property;
  private TLcdDataTypeBuilder typeBuilder;

  /**
   * Constructs a new TypePropertyBuilder for a new property.
   *
   * @param aTypeBuilder builder for the type that this builder builds a property for.
   * @param aProperty    property that this builder builds.
   */
  TLcdDataPropertyBuilder(TLcdDataTypeBuilder aTypeBuilder, TLcdDataProperty aProperty) {
    this.property = aProperty;
    this.typeBuilder = aTypeBuilder;
  }

  /**
   * Sets the default value for this property.
   * This is used as the initial value for new instances of the type that declares the property.
   * By default, new properties have no default value.
   *
   * @param aValue a default value.
   * @return this instance.
   */
  public TLcdDataPropertyBuilder defaultValue(Object aValue) {
    // Every mutator checks the type builder first, so properties are frozen once the data model is
    // created.
    validate();
    this.property.setDefaultValue(aValue);
    return this;
  }

  /**
   * Sets whether this can have a null-value, or whether it should be excluded.
   * By default, properties can have a null-value.
   *
   * @param aValue whether this can have a null-value.
   * @return this instance.
   */
  public TLcdDataPropertyBuilder nullable(boolean aValue) {
    validate();
    this.property.setNullable(aValue);
    return this;
  }

  /**
   * Returns the name of the property that this builder is building.
   *
   * @return the name.
   */
  public String getName() {
    return property.getName();
  }

  /**
   * Returns the {@link TLcdDataTypeBuilder builder} from the declaring {@link TLcdDataType type }.
   *
   * @return the {@link TLcdDataTypeBuilder builder }
   */
  public TLcdDataTypeBuilder getDeclaringTypeBuilder() {
    // Used as the qualifying prefix for display name keys.
    return typeBuilder;
  }

  /**
   * Sets the type of the collection to use to store the values of this property.
   *
   * @param aCollectionType the type of collection to use to store the values of this property.
   * @return this instance.
   */
  public TLcdDataPropertyBuilder collectionType(TLcdDataProperty.CollectionType aCollectionType) {
    validate();
    property.setCollectionType(aCollectionType);
    return this;
  }

  /**
   * Validates whether this type is settable. A type becomes unsettable
   * after the data model has been created.
   */
  private void validate() {
    // The type builder turns invalid when invalidate() clears its type during model creation.
    if (!typeBuilder.isValid()) {
      throw new IllegalArgumentException(
          "Can't change " +
          property +
          " after its data model has been created."
      );
    }
  }

  /**
   * Factory that can lazily define annotations on properties once the final model is created.
   *
   * @param <T> the type of the annotation that it generates.
   */
  public interface PropertyAnnotationFactory<T extends ILcdAnnotation> {

    /**
     * Creates the annotation for the given property.
     * Return {@code null} when no annotation should be created.
     *
     * @param aProperty the property to create the annotation for.
     * @return The annotation to create.
     */
    T createAnnotation(TLcdDataProperty aProperty);
  }
}
