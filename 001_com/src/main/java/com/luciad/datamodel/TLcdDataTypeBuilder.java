package com.luciad.datamodel;

import com.luciad.util.ILcdDeepCloneable;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Builder for a {@link TLcdDataType}.
 * After a data model is created using the {@link TLcdDataModelBuilder#createDataModel()} (for some or all types),
 * all types defined in that data model will become unusable for further model building.
 *
 */
public class TLcdDataTypeBuilder {

  private TLcdDataType type;
  private final TLcdDataModelBuilder modelBuilder;
  private Collection<TypeAnnotationFactory<?>> typeAnnotationFactories;
  private Map<TLcdDataProperty, Collection<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>>> propertyAnnotationFactories;

  /**
   * Constructs a new TypeBuilder for the given data type and model builder.
   *
   * @param aDataModelBuilder the model to put the constructed type into.
   * @param aType             the type that this builder builds.
   */
  TLcdDataTypeBuilder(TLcdDataModelBuilder aDataModelBuilder, TLcdDataType aType) {
    this.type = aType;
    this.modelBuilder = aDataModelBuilder;
    // Both factory collections start empty and immutable, so invalidate() has nothing to apply
    // unless they are replaced.
    typeAnnotationFactories = Collections.emptyList();
    propertyAnnotationFactories = Collections.emptyMap();
  }

  /**
   * Sets the super type.
   *
   * @param aSuperType the super type.
   * @return this instance.
   */
  public TLcdDataTypeBuilder superType(TLcdDataType aSuperType) {
    validate();
    type.setSuperType(aSuperType);
    // Records the super type's model as a dependency of the model being built.
    modelBuilder.addDependency(aSuperType.getDataModel());
    return this;
  }

  /**
   * Declares whether this type is primitive or not.
   *
   * @param aIsPrimitive whether this type is primitive.
   * @return this instance.
   */
  public TLcdDataTypeBuilder primitive(boolean aIsPrimitive) {
    validate();
    type.setPrimitive(aIsPrimitive);
    return this;
  }

  /**
   * Declares the instance class.
   * <p>
   * By default, the Java class is
   * inherited from the {@link TLcdDataType#getSuperType() super type}.
   * </p>
   *
   * @param aInstanceClass a new instance class to use.
   * @return this instance.
   */
  public TLcdDataTypeBuilder instanceClass(Class<?> aInstanceClass) {
    validate();
    // Rejects a deep-cloneable instance class only while no instance class is set but a cloner
    // already is.
    if (type.getInstanceClass() == null && type.getCloner() != null && ILcdDeepCloneable.class.isAssignableFrom(aInstanceClass)) {
      throw new IllegalArgumentException(
          "Cannot assign instance class " + aInstanceClass.getName() + " to type " + type.getName() + " because the instance class already implements " + ILcdDeepCloneable.class
      );
    }
    type.setInstanceClass(aInstanceClass);
    // Enum classes get their constants as possible values, which also makes the type primitive.
    if (aInstanceClass.isEnum()) {
      possibleValues((Object[]) aInstanceClass.getEnumConstants());
    }
    return this;
  }

  /**
   * Returns the name of this type.
   *
   * @return the name.
   */
  public String getName() {
    return type.getName();
  }

  @Override
  public String toString() {
    return type == null ? "Invalidated TypeBuilder" : "TypeBuilder[" + type.getName() + "]";
  }

  /**
   * Declares whether this type is abstract or not.
   *
   * @param aIsAbstract whether this is abstract.
   * @return this instance.
   */
  public TLcdDataTypeBuilder abstractType(boolean aIsAbstract) {
    validate();
    type.setAbstract(aIsAbstract);
    return this;
  }

  /**
   * Sets the possible values that this data type may have.
   * This method automatically declares the type to be a primitive type.
   * This allows interpretation of the instance class as a sensible 'value'.
   * Caution should be taken if primitive types are reused in different models.
   * In that case the same primitive types should also declare same possible values,
   * as no validation versus consistency will be done.
   *
   * @param aObjects the possible values.
   * @return this instance.
   */
  public TLcdDataTypeBuilder possibleValues(Object... aObjects) {
    validate();
    type.setPossibleValues(aObjects);
    // The order matters only in that the type ends up primitive; any properties added before are
    // dropped by setPrimitive.
    type.setPrimitive(true);
    return this;
  }

  /**
   * Declares a new property with the given name and the given type on this
   * data type. The property type can be any normal data type.
   *
   * @param aName name of the property, may not be empty.
   * @param aType the type of the property.
   * @return a builder for the newly created property.
   */
  public TLcdDataPropertyBuilder addProperty(String aName, TLcdDataType aType) {
    validate();
    // Name validation happens here and throws IllegalArgumentException before the property is
    // added.
    TLcdDataProperty property = new TLcdDataProperty(type, aName, aType);
    type.addProperty(property);
    // The property type's model becomes a dependency of the model under construction.
    modelBuilder.addDependency(aType.getDataModel());
    return new TLcdDataPropertyBuilder(this, property);
  }

  /**
   * Declares a new property with the given name and the given type on this
   * data type. The property type can be any normal data type.
   *
   * @param aName        name of the property, may not be empty.
   * @param aTypeBuilder the type builder defining the type of the property.
   * @return a builder for the newly created property.
   */
  public TLcdDataPropertyBuilder addProperty(String aName, TLcdDataTypeBuilder aTypeBuilder) {
    // Reads the other builder's type directly; if that builder is already invalid, the null type
    // fails in addProperty.
    return addProperty(aName, aTypeBuilder.type);
  }

  /**
   * Indicates whether this builder is still valid. A builder becomes invalid
   * once the data model has been created for the model builder.
   *
   * @return <code>true</code> if this builder is valid, <code>false</code> otherwise.
   */
  boolean isValid() {
    return type != null;
  }

  private void validate() {
    if (!isValid()) {
      throw new IllegalArgumentException(
          "This builder can no longer be used to change the type because the model has already been created"
      );
    }
  }

  /**
   * Invalidates this type builder after applying the lazily defined annotations.
   * Further changes through this builder are rejected.
   */
  void invalidate() {
    // Annotations are created only on the first call; later calls just keep the builder invalid.
    if (this.type != null) {
      for (TypeAnnotationFactory<?> f : typeAnnotationFactories) {
        ILcdAnnotation annotation = f.createAnnotation(type);
        // A factory may return null to skip its annotation.
        if (annotation != null) {
          type.addAnnotation(annotation);
        }
      }
      for (Map.Entry<TLcdDataProperty, Collection<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>>> pe : propertyAnnotationFactories
          .entrySet()) {
        for (TLcdDataPropertyBuilder.PropertyAnnotationFactory<?> f : pe.getValue()) {
          ILcdAnnotation annotation = f.createAnnotation(pe.getKey());
          if (annotation != null) {
            pe.getKey().addAnnotation(annotation);
          }
        }
      }
    }
    // Clearing the type is what makes isValid false and freezes this builder and its property
    // builders.
    type = null;
  }

  /**
   * Defines the factory to use built new instances of this data type.
   *
   * @param aFactory the factory to use.
   * @return this instance.
   */
  public TLcdDataTypeBuilder dataObjectFactory(ILcdDataObjectFactory aFactory) {
    validate();
    type.setObjectFactory(aFactory);
    return this;
  }

  /**
   * Annotates the data model with the given annotation for this type.
   *
   * @param aAnnotation the annotation to add.
   * @return this instance.
   */
  public TLcdDataTypeBuilder annotate(ILcdAnnotation aAnnotation) {
    validate();
    type.addAnnotation(aAnnotation);
    return this;
  }

  /**
   * Factory that can lazily define annotations on types once the final model is created.
   *
   * @param <T> the type of the annotation that it generates.
   */
  public interface TypeAnnotationFactory<T extends ILcdAnnotation> {

    /**
     * Creates the annotation for the given type.
     * Return <code>null</code> when no annotation should be created.
     *
     * @param type the type to create the annotation for.
     * @return The annotation to create.
     */
    T createAnnotation(TLcdDataType type);
  }
}
