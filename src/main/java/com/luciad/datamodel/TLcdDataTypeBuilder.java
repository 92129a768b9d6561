package com.luciad.datamodel;

import com.luciad.util.ParameterizedCloneable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builder for {@link com.luciad.datamodel.TLcdDataType}s.
 * <p>
 * See {@link TLcdDataModelBuilder} for more information.
 * </p>
 */
public class TLcdDataTypeBuilder {

  /**
   * Factory interface class for {@link ILcdAnnotation} instances. Custom annotation classes can implement this
   * to automatically create associated annotations for a data type when the data model under construction is built.
   *
   * @param <T> The {@link ILcdAnnotation} subtype to create.
   */
  public interface TypeAnnotationFactory<T extends ILcdAnnotation> {
    /**
     * Creates a new annotation for the given data type.
     * @param aDataType The data type to create the annotation for.
     * @return The new annotation instance.
     */
    public T createAnnotation(TLcdDataType aDataType);
  }

  private final TLcdDataModelBuilder dataModelBuilder;

  /**
   * Null after invalidate; that is what isValid tests.
   */
  TLcdDataType type;
  private Collection<TypeAnnotationFactory<?>> typeAnnotationFactories;
  private Map<TLcdDataProperty, Collection<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>>> propertyAnnotationFactories;

  TLcdDataTypeBuilder(TLcdDataModelBuilder aDataModelBuilder, TLcdDataType aType) {
    this.type = aType;
    this.dataModelBuilder = aDataModelBuilder;
    // Shared empty collections until the first factory is registered, so types without factories
    // allocate nothing.
    this.typeAnnotationFactories = Collections.emptyList();
    this.propertyAnnotationFactories = Collections.emptyMap();
  }

  /**
   * Sets the super type of the type this builder is creating. It can be <code>DataObject</code> for a custom type.
   *
   * @param aSuperType the supertype for this builder's type
   * @return this builder
   */
  public TLcdDataTypeBuilder superType(TLcdDataType aSuperType) {
    validate();
    type.setSuperType(aSuperType);
    // Records the super type's data model as a dependency of the model being built.
    dataModelBuilder.addDependency(aSuperType.getDataModel());
    return this;
  }

  /**
   * Sets the super type of the type this builder is creating. It can be <code>DataObject</code> for a custom type.
   *
   * @param aSuperTypeName the name of the super type, looked up through the data model builder.
   * @return this builder
   */
  public TLcdDataTypeBuilder superType(String aSuperTypeName) {
    // The name is resolved by the data model builder.
    return superType(dataModelBuilder.typeBuilder(aSuperTypeName));
  }

  /**
   * Sets the super type of the type this builder is creating. It can be <code>DataObject</code> for a custom type.
   *
   * @param aSupertypeBuilder the supertype's builder
   * @return this builder
   */
  public TLcdDataTypeBuilder superType(TLcdDataTypeBuilder aSupertypeBuilder) {
    return superType(aSupertypeBuilder.type);
  }

  /**
   * Primitive types are values within the Java world, such as <code>int</code>, <code>double</code> and <code>String</code>.
   *
   * @param aPrimitive whether this type will behave as a value.
   * @return this builder
   */
  public TLcdDataTypeBuilder primitive(boolean aPrimitive) {
    validate();
    type.setPrimitive(aPrimitive);
    return this;
  }

  /**
   * Assigns a Java Class to the type this builder is creating.
   * <p>
   * If the given class is an <code>Enum</code>,
   * then the type has its possible values set accordingly.
   * </p>
   *
   * @param aInstanceClass the class to be assigned to this type
   * @return this builder
   * @throws IllegalArgumentException if the type has a cloner but no instance class yet, and the given class
   *                                  implements {@link ParameterizedCloneable}
   */
  public TLcdDataTypeBuilder instanceClass(Class<?> aInstanceClass) {
    validate();
    // A cloner set before any instance class cannot be combined with a ParameterizedCloneable
    // class; cloner() enforces the same rule in the other order.
    if (type.getInstanceClass() == null && type.getCloner() != null && ParameterizedCloneable.class.isAssignableFrom(aInstanceClass)) {
      throw new IllegalArgumentException("Cannot assign instance class " + aInstanceClass.getName() + " to type " + type.getName() + " because the instance class already implements " + ParameterizedCloneable.class);
    }
    // This replaces any cloner with the one for the new class.
    type.setInstanceClass(aInstanceClass);
    if (aInstanceClass.isEnum()) {
      // For an enum class, its constants become the possible values, which also makes the type
      // primitive.
      possibleValues(aInstanceClass.getEnumConstants());
    }
    return this;
  }

  /**
   * Returns the name of this <code>TLcdDataType</code>.
   *
   * @return the name of this <code>TLcdDataType</code>
   */
  public String getName() {
    return type.getName();
  }

  @Override
  public String toString() {
    // Safe to call after invalidation, when type is null.
    return type == null ? "Invalidated TypeBuilder" : "TypeBuilder[" + type.getName() + "]";
  }

  /**
   * Determines whether this data type should be abstract. An abstract data type cannot
   * be instantiated.
   *
   * @param aAbstract {@code true}, if this data type is abstract; {@code false}, otherwise.
   * @return This builder.
   */
  public TLcdDataTypeBuilder abstractType(boolean aAbstract) {
    validate();
    type.setAbstract(aAbstract);
    return this;
  }

  /**
   * Adds a number of enumeration values to the type being created.
   *
   * @param aPossibleValues A set of possible values for this type that also sets it as a primitive.
   * @return This builder.
   */
  public TLcdDataTypeBuilder possibleValues(Object... aPossibleValues) {
    validate();
    type.setPossibleValues(aPossibleValues);
    // Forcing primitive discards any properties added so far and moves a DATA_OBJECT super type to
    // OBJECT.
    type.setPrimitive(true);
    return this;
  }

  /**
   * Adds a number of enumeration values to the type being created.
   *
   * @param aPossibleValues A set of possible values for this type that also sets it as a primitive.
   * @return This builder.
   */
  public TLcdDataTypeBuilder possibleValues(Set<?> aPossibleValues) {
    validate();
    type.setPossibleValues(aPossibleValues);
    type.setPrimitive(true);
    return this;
  }

  /**
   * Adds a property to the <code>TLcdDataType</code>.
   *
   * @param aPropName the name of the property
   * @param aDataType the type of the property
   * @return a builder for the newly created property.
   */
  public TLcdDataPropertyBuilder addProperty(String aPropName, TLcdDataType aDataType) {
    validate();
    // The property keeps index 0 until the type resolves.
    TLcdDataProperty property = new TLcdDataProperty(type, aPropName, aDataType);
    type.addProperty(property);
    // The property type's model becomes a dependency of the model being built.
    dataModelBuilder.addDependency(aDataType.getDataModel());
    return new TLcdDataPropertyBuilder(this, property);
  }

  /**
   * Adds a property to the <code>TLcdDataType</code>.
   * This is similar to
   <pre>
   addProperty(aPropName, getDataModelBuilder().typeBuilder(<i>typeName</i>));
   </pre>
   *
   * @param aPropName the name of the property
   * @param aDataTypeName the name of the type of the property.
   * @return a builder for the newly created property.
   */
  public TLcdDataPropertyBuilder addProperty(String aPropName, String aDataTypeName) {
    return addProperty(aPropName, dataModelBuilder.typeBuilder(aDataTypeName));
  }

  /**
   * Returns a list of property builders associated with this type builder.
   *
   * @return a list of property builders.
   */
  public List<TLcdDataPropertyBuilder> getDataPropertyBuilders() {
    return new PropertyBuilderList(this);
  }

  /**
   * Returns a property builder for the given property. Returns
   * null if the property doesn't exist.
   *
   * @param aPropertyName The name of the property to build.
   * @return A property builder for the given property; null if the property doesn't exist.
   */
  public TLcdDataPropertyBuilder getDataPropertyBuilder(String aPropertyName) {
    // Uses getProperty, so inherited properties and source names match too. A new builder is
    // returned on each call.
    TLcdDataProperty property = type.getProperty(aPropertyName);
    return property != null ? new TLcdDataPropertyBuilder(this, property) : null;
  }

  /**
   * Adds a property to the <code>TLcdDataType</code>.
   *
   * @param aPropName the name of the property
   * @param aType the builder of the type of the property
   * @return a builder for the newly created property.
   */
  public TLcdDataPropertyBuilder addProperty(String aPropName, TLcdDataTypeBuilder aType) {
    return addProperty(aPropName, aType.type);
  }

  boolean isValid() {
    return this.type != null;
  }

  private void validate() {
    if (!isValid()) {
      throw new IllegalArgumentException("This builder can no longer be used to change the type because the model has already been created");
    }
  }

  // creates the annotations of the registered factories, then detaches the builder from its type
  void invalidate() {
    if (this.type != null) {
      // Factories run while type is still set, since they need it; afterwards the builder is
      // detached. A second call only clears type again.
      for (TypeAnnotationFactory<?> dataTypeAnnotationFactory : typeAnnotationFactories) {
        ILcdAnnotation annotation = dataTypeAnnotationFactory.createAnnotation(type);
        // A factory may return null to add nothing.
        if (annotation != null) {
          type.addAnnotation(annotation);
        }
      }
      for (Map.Entry<TLcdDataProperty, Collection<TLcdDataPropertyBuilder.PropertyAnnotationFactory<?>>> tLcdDataPropertyListEntry : propertyAnnotationFactories.entrySet()) {
        for (TLcdDataPropertyBuilder.PropertyAnnotationFactory<?> propertyAnnotationFactory : tLcdDataPropertyListEntry.getValue()) {
          ILcdAnnotation annotation = propertyAnnotationFactory.createAnnotation(tLcdDataPropertyListEntry.getKey());
          if (annotation != null) {
            tLcdDataPropertyListEntry.getKey().addAnnotation(annotation);
          }
        }
      }
    }
    this.type = null;
  }

  TLcdDataType getType() {
    return type;
  }

  /**
   * Returns the <code>DataModelBuilder</code> from which this one originates.
   *
   * @return the <code>DataModelBuilder</code> from which this one originates
   */
  public TLcdDataModelBuilder getDataModelBuilder() {
    return dataModelBuilder;
  }

  TLcdDataTypeBuilder cloner(ValueCopier aCloner) {
    // A null cloner is always accepted; a custom one is refused when the instance class is
    // ParameterizedCloneable.
    if (aCloner != null && type.getInstanceClass() != null && ParameterizedCloneable.class.isAssignableFrom(type.getInstanceClass())) {
      throw new IllegalArgumentException("Type " + type.getName() + " can't have a custom cloner assigned to it because its implementation class already implements " + ParameterizedCloneable.class);
    }
    type.setCloner(aCloner);
    return this;
  }

  /**
   * Defines the data object factory of this {@code TLcdDataTypeBuilder}'s
   * {@link com.luciad.datamodel.TLcdDataType type}.
   *
   * @param aDataObjectFactory the Data Object Factory.
   * @return This builder.
   */
  public TLcdDataTypeBuilder dataObjectFactory(ILcdDataObjectFactory aDataObjectFactory) {
    validate();
    type.setDataObjectFactory(aDataObjectFactory);
    return this;
  }

  /**
   * Annotates the type being built with the given annotation.
   *
   * See {@link #annotateFromFactory(TypeAnnotationFactory)}, {@link TLcdDataPropertyBuilder#annotate(ILcdAnnotation)}
   * and {@link TLcdDataPropertyBuilder#annotateFromFactory(TLcdDataPropertyBuilder.PropertyAnnotationFactory)}.
   *
   * @param aAnnotation The new annotation.
   * @return This builder.
   */
  public TLcdDataTypeBuilder annotate(ILcdAnnotation aAnnotation) {
    validate();
    // Unlike TLcdDataPropertyBuilder.annotate, the annotation is added at once, not at model
    // creation.
    type.addAnnotation(aAnnotation);
    return this;
  }

  /**
   * Annotates the type being built.
   * <p>
   *   The factory creates the annotation when this builder is invalidated,
   *   which happens when the data model is created.
   * </p>
   *
   * See {@link #annotate(ILcdAnnotation)}, {@link TLcdDataPropertyBuilder#annotate(ILcdAnnotation)}
   * and {@link TLcdDataPropertyBuilder#annotateFromFactory(TLcdDataPropertyBuilder.PropertyAnnotationFactory)}.
   *
   * @param aAnnotationFactory The factory to use to create the annotation.
   * @return This builder.
   */
  public TLcdDataTypeBuilder annotateFromFactory(TypeAnnotationFactory<?> aAnnotationFactory) {
    validate();
    // The shared empty list cannot be added to, so a real list replaces it on first use.
    if (typeAnnotationFactories.isEmpty()) {
      typeAnnotationFactories = new ArrayList<>();
    }
    typeAnnotationFactories.add(aAnnotationFactory);
    return this;
  }

  /**
   * No validate here; the calling property builder already checked validity.
   */
  void addPropertyAnnotationFactory(TLcdDataProperty aProperty, TLcdDataPropertyBuilder.PropertyAnnotationFactory<?> aPropertyAnnotationFactory) {
    if (propertyAnnotationFactories.isEmpty()) {
      // Keyed by identity: declared properties of one type all have index 0 until resolve, so
      // equals-based keys would merge their factories.
      propertyAnnotationFactories = new IdentityHashMap<>();
    }
    propertyAnnotationFactories
        .computeIfAbsent(aProperty, p -> new ArrayList<>())
        .add(aPropertyAnnotationFactory);
  }
}
