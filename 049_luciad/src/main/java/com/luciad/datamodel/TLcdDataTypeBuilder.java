package com.luciad.datamodel;

import com.luciad.util.ILcdDeepCloneable;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This builder creates TLcdDataType objects.
 * @see TLcdDataModelBuilder
 */
public class TLcdDataTypeBuilder {

  private TLcdDataType type;
  private TLcdDataModelBuilder dataModelBuilder;
  private Collection<TypeAnnotationFactory<?>> typeAnnotationFactories;
  private Map<TLcdDataProperty, Collection<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>>> propertyAnnotationFactories;

  /**
   * Factory to create annotations based on data object types
   */
  public interface TypeAnnotationFactory<T extends ILcdAnnotation> {
    /**
     * Creates an annotation based on the given data type object.
     *
     * @param aType Data type used to create the annotation
     * @return Annotation that can be added to the data type object.
     */
    T createAnnotation(TLcdDataType aType);
  }

  /**
   * Empty immutable collections are shared until the first factory is added, so lightweight types
   * allocate nothing.
   */
  TLcdDataTypeBuilder(TLcdDataModelBuilder aDataModelBuilder, TLcdDataType aType) {
    type = aType;
    dataModelBuilder = aDataModelBuilder;
    typeAnnotationFactories = Collections.emptyList();
    propertyAnnotationFactories = Collections.emptyMap();
  }

  /**
   * Sets the super type for the type under construction.
   * @param aSuperType The data type to provide the super type.
   * @return This instance.
   * @see com.luciad.datamodel.TLcdDataType#getSuperType()
   */
  public TLcdDataTypeBuilder superType(TLcdDataType aSuperType) {
    validate();
    type.setSuperType(aSuperType);
    // Throws NullPointerException for a null super type, even though setSuperType itself accepts
    // null.
    dataModelBuilder.addDependency(aSuperType.getDataModel());
    return this;
  }

  /**
   * Sets the super type for the type under construction.
   * @param aName The name of the data type to provide the super type. This can be either a fully qualified type name in the format 'DataModel.Type'
   *              or a type name within the current data model.
   * @return This instance.
   * @see com.luciad.datamodel.TLcdDataType#getSuperType()
   */
  public TLcdDataTypeBuilder superType(String aName) {
    return superType(dataModelBuilder.typeBuilder(aName));
  }

  /**
   * Sets the super type for the type under construction.
   * @param aTypeBuilder The data type builder to provide the super type.
   * @return This instance.
   * @see com.luciad.datamodel.TLcdDataType#getSuperType()
   */
  public TLcdDataTypeBuilder superType(TLcdDataTypeBuilder aTypeBuilder) {
    return superType(aTypeBuilder.type);
  }

  /**
   * Configures whether the type under construction is primitive.
   * A primitive type cannot have properties.
   * @param aIsPrimitive 'true' if the type under construction should be primitive, 'false' otherwise.
   * @return This instance.
   * @see com.luciad.datamodel.TLcdDataType#isPrimitive()
   */
  public TLcdDataTypeBuilder primitive(boolean aIsPrimitive) {
    validate();
    type.setPrimitive(aIsPrimitive);
    return this;
  }

  /**
   * Sets the instance class for the type under construction.
   * <p/>
   * If the given class is an enum, its constants become the possible values of the type.
   *
   * @param aInstanceClass The Java class to associate with the type being build.
   * @return This instance.
   * @see #possibleValues(Set)
   * @see com.luciad.datamodel.TLcdDataType#getInstanceClass
   */
  public TLcdDataTypeBuilder instanceClass(Class<?> aInstanceClass) {
    validate();
    // Rejects deep-cloneable classes only when no instance class has been set yet and a cloner was
    // already assigned. Checking this before setInstanceClass matters, because that call replaces
    // the cloner.
    if (type.getInstanceClass() == null && type.getCloner() != null && ILcdDeepCloneable.class.isAssignableFrom(aInstanceClass)) {
      throw new IllegalArgumentException("Can't assign instanceclass " + aInstanceClass
                                             .getName() + " to type " + type.getName() + " because the instance class already implements "
                                             + ILcdDeepCloneable.class);
    }
    type.setInstanceClass(aInstanceClass);
    if (aInstanceClass.isEnum()) {
      // Enum constants become the possible values, which also makes the type primitive and
      // discards its properties.
      possibleValues(aInstanceClass.getEnumConstants());
    }
    return this;
  }

  /**
   * Returns the name of the type that is under construction by this builder.
   *
   * @return The name of the type under construction
   */
  public String getName() {
    return type.getName();
  }

  /**
   * Configures whether the type under construction is abstract, meaning instances of it cannot be created.
   * @param aIsAbstract 'true' if the type under construction should be abstract, 'false' otherwise.
   * @return This instance.
   * @see com.luciad.datamodel.TLcdDataType#isAbstract
   */
  public TLcdDataTypeBuilder abstractType(boolean aIsAbstract) {
    validate();
    type.setAbstract(aIsAbstract);
    return this;
  }

  /**
   * Associates this type with a finite set of values. These values could be just logical objects like Strings,
   * but might also be instances of the instance class of this type.
   * All values within the set must be assignable to the specified {@link #instanceClass(Class)}. Duplicate values are ignored.
   * Also sets the type to primitive.
   * @param aObjects The list of values that this type can have.
   * @return This instance.
   * @see com.luciad.datamodel.TLcdDataType#getPossibleValues
   */
  public TLcdDataTypeBuilder possibleValues(Object... aObjects) {
    validate();
    type.setPossibleValues(aObjects);
    // Forces the type to be primitive after the values are stored; this clears any properties
    // added earlier.
    type.setPrimitive(true);
    return this;
  }

  /**
   * Associates this type with a finite set of values. These values could be just logical objects like Strings,
   * but might also be instances of the instance class of this type.
   * All values within the set must be assignable to the specified {@link #instanceClass(Class)}. Duplicate values are ignored.
   * Also sets the type to primitive.
   * <b>Warning:</b>If the instanceClass is an {@link Enum}, the elements of the set must be contained in the specified enum class.
   *
   * @param aValues The set of values that this type can have. All values can be assigned to the specified class.
   * @return This instance.
   * @see com.luciad.datamodel.TLcdDataType#getPossibleValues
   */
  public TLcdDataTypeBuilder possibleValues(Set<?> aValues) {
    validate();
    type.setPossibleValues(aValues);
    type.setPrimitive(true);
    return this;
  }

  //////////////
  // Property //
  //////////////

  /**
   * Adds a new property with the given name and type to the object type.
   * @param aName The name for the new property.
   * @param aType The type for the new property.
   * @return A builder to further configure the property.
   */
  public TLcdDataPropertyBuilder addProperty(String aName, TLcdDataType aType) {
    validate();
    // Fails with an exception once the type is primitive or finalized, because the property list
    // is then immutable.
    TLcdDataProperty property = new TLcdDataProperty(type, aName, aType);
    type.addProperty(property);
    dataModelBuilder.addDependency(aType.getDataModel());
    return new TLcdDataPropertyBuilder(this, property);
  }

  /**
   * Adds a new property with the given name and type to the object type.
   * @param aName The name for the new property.
   * @param aType The name of the type for the new property. This can be either a fully qualified type name in the format 'DataModel.Type'
   *              or a type name within the current data model.
   * @return A builder to further configure the property.
   */
  public TLcdDataPropertyBuilder addProperty(String aName, String aType) {
    return addProperty(aName, dataModelBuilder.typeBuilder(aType));
  }

  /**
   * Returns a list of all property builders.
   * The sequence of properties will be the same list as {@link TLcdDataType#getProperties()} from the current data type.
   * Create operations on this list will throw exceptions.
   * @return A list of property builders.
   */
  public List<TLcdDataPropertyBuilder> getDataPropertyBuilders() {
    return new AbstractList<TLcdDataPropertyBuilder>() {
      public TLcdDataPropertyBuilder propertyBuilderAt(int aIndex) {
        // Builds a new builder object on every access, so two calls for the same index may not be
        // equal.
        return new TLcdDataPropertyBuilder(TLcdDataTypeBuilder.this, type.getProperties().get(aIndex));
      }

      @Override
      public int size() {
        return type.getProperties().size();
      }

      @Override
      public TLcdDataPropertyBuilder get(int x0) {
        return propertyBuilderAt(x0);
      }
    };
  }

  /**
   * Returns the property builder for the property with the given name.
   * Warning: caution is advised when mixing the usage of this method and use of {@link #getDataPropertyBuilders()}.
   * The returned instances of TLcdDataPropertyBuilder may or may not be equal as per {@link Object#equals(Object)}.
   *
   * @param aPropertyName the name of the property for which to get the property builder.
   * @return A property builder, or null if no such property exists on this type.
   * @see TLcdDataType#getProperty(String)
   */
  public TLcdDataPropertyBuilder getDataPropertyBuilder(String aPropertyName) {
    TLcdDataProperty property = type.getProperty(aPropertyName);
    if (property != null) {
      return new TLcdDataPropertyBuilder(this, property);
    } else {
      return null;
    }
  }

  /**
   * Adds a new property with the given name and type to the object type,
   * where the type is given by a {@link TLcdDataTypeBuilder}.
   * @param aName The name for the new property.
   * @param aTypeBuilder A type builder that describes the new property's type.
   * @return A builder to further configure the property.
   */
  public TLcdDataPropertyBuilder addProperty(String aName, TLcdDataTypeBuilder aTypeBuilder) {
    return addProperty(aName, aTypeBuilder.type);
  }

  ////////////////
  // Management //
  ////////////////

  boolean isValid() {
    return type != null;
  }

  private void validate() {
    if (!isValid()) {
      throw new IllegalArgumentException(
          "This builder can no longer be used to change the type because the model has already been created");
    }
  }

  /**
   * Evaluates the annotation factories lazily, while type is still set, and only then clears it;
   * after this every mutating method throws.
   */
  void invalidate() {
    if (type != null) {
      // Add annotations before invalidating the type!
      for (TypeAnnotationFactory<?> f : typeAnnotationFactories) {
        ILcdAnnotation annotation = f.createAnnotation(type);
        if (annotation != null) {
          type.addAnnotation(annotation);
        }
      }
      for (Map.Entry<TLcdDataProperty, Collection<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>>> entry : propertyAnnotationFactories
          .entrySet()) {
        for (TLcdDataPropertyBuilder.PropertyAnnotationFactory<?> f : entry.getValue()) {
          ILcdAnnotation annotation = f.createAnnotation(entry.getKey());
          if (annotation != null) {
            entry.getKey().addAnnotation(annotation);
          }
        }
      }
    }
    // invalidate the type at the end
    type = null;
  }

  TLcdDataType getType() {
    return type;
  }

  /**
   * @return the builder that this type belongs to.
   */
  public TLcdDataModelBuilder getDataModelBuilder() {
    return dataModelBuilder;
  }

  TLcdDataTypeBuilder setCloner(ValueCopier aCloner) {
    // The reverse of the check in instanceClass: a deep-cloneable instance class cannot be given a
    // custom cloner, but null is always accepted.
    if (aCloner != null && type.getInstanceClass() != null && ILcdDeepCloneable.class.isAssignableFrom(
        type.getInstanceClass())) {
      throw new IllegalArgumentException("Type " + type.getName() + " can't have a custom cloner assigned to" +
                                             " it because its implementation class already implements " + ILcdDeepCloneable
          .class);
    }
    type.setCloner(aCloner);
    return this;
  }

  /**
   * Sets the data object factory to use when instances are created of this type.
   * @param aFactory The data object factory to use.
   * @return This instance
   * @see com.luciad.datamodel.TLcdDataType#newInstance
   */
  public TLcdDataTypeBuilder dataObjectFactory(ILcdDataObjectFactory aFactory) {
    validate();
    type.setDataObjectFactory(aFactory);
    return this;
  }

  /**
   * Associates a new annotation instance with this type.
   * No two annotations that are applied to the same java type can have the same annotation class.
   * This method silently replaces any existing annotation with the class of the given annotation.
   * If the type builder is no longer valid {@link #isValid()}, an IllegalArgumentException is thrown.
   *
   * @param aAnnotation An annotation object that matches the model that will be created.
   * @return This TLcdDataTypeBuilder object.
   */
  public TLcdDataTypeBuilder annotate(ILcdAnnotation aAnnotation) {
    validate();
    type.addAnnotation(aAnnotation);
    return this;
  }

  /**
   * Associates a new annotation instance with this type. The actual annotation instance will be created lazily,
   * based on the given factory.
   * When this type builder is invalidated, the factory will be evaluated.
   * No two annotations that are applied to the same java type can have the same annotation class.
   * This method silently replaces any existing annotation with the same class of the given annotation if necessary.
   * If the type builder is no longer valid {@link #isValid()}, an IllegalArgumentException is thrown.
   *
   * @param aAnnotationFactory A factory to make an annotation instance that matches the model that will be created.
   * @return This TLcdDataTypeBuilder object.
   */
  public TLcdDataTypeBuilder annotateFromFactory(TypeAnnotationFactory<?> aAnnotationFactory) {
    validate();
    // Replaces the shared empty list on the first use, before adding to it.
    if(typeAnnotationFactories.isEmpty()) {
      typeAnnotationFactories = new ArrayList<TypeAnnotationFactory<?>>();
    }
    typeAnnotationFactories.add(aAnnotationFactory);
    return this;
  }

  void addPropertyAnnotationFactory(TLcdDataProperty aProperty, TLcdDataPropertyBuilder.PropertyAnnotationFactory<?> aAnnotationFactory) {
    if(propertyAnnotationFactories.isEmpty()) {
      //prevent unnecessary memory allocation for most lightweight models
      propertyAnnotationFactories = new IdentityHashMap<TLcdDataProperty, Collection<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>>>();
    }
    Collection<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>> annotations = propertyAnnotationFactories.get(aProperty);
    if(annotations == null) {
      annotations = new ArrayList<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>>();
      propertyAnnotationFactories.put(aProperty, annotations);
    }
    annotations.add(aAnnotationFactory);
  }
}
