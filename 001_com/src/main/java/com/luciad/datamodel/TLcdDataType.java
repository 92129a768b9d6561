package com.luciad.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defines a type in a datamodel. A {@link TLcdDataType}
 * defines optional super data types, an instance class for primitve types, and property definitions.
 * <p>
 * An {@link ILcdDataObject} can be created using a {@link #newInstance()} call.
 * </p>
 *
 */
public final class TLcdDataType implements ILcdAnnotatedElement {

  private TLcdDataType superType;
  private Class<?> instanceClass;
  private TLcdDataModel dataModel;
  private String fName;
  private List<TLcdDataProperty> properties;
  // an array version of the properties of this data type.
  // this array is filled with the most specific property at the most specific index.
  private TLcdDataProperty[] propertyArray;
  private boolean abstractFlag;
  private boolean primitiveFlag;
  private ILcdDataObjectFactory objectFactory;
  private Set<Object> possibleValues;
  private ValueCloner cloner;

  /**
   * Constructs a new DataType.
   *
   * @param aDataModel the datamodel in which this type is declared.
   * @param aName      the name of the type.
   */
  private TLcdDataType(TLcdDataModel aDataModel, String aName) {
    validateName(aName);
    this.dataModel = aDataModel;
    this.fName = aName;
    this.dataModel.declareType(this);
  }

  private void validateName(String aName) {
    if (aName == null || aName.length() == 0) {
      throw new IllegalArgumentException("The name of a type can't be empty");
    } else {
      for (int i = 0; i < aName.length(); i++) {
        if (!Character.isLetterOrDigit(aName.charAt(i)) && aName.charAt(i) != '_') {
          throw new IllegalArgumentException("The character '" + aName.charAt(i) + "' is not allowed in the name of a type: " + aName);
        }
      }
    }
  }

  /**
   * Constructs a new DataType for a single value type. Single value types derive from the object type.
   *
   * @param aDataModel      the datamodel in which this type is declared.
   * @param aName           the name of the type.
   * @param aInstanceClass  the instance class of this type.
   */
  TLcdDataType(TLcdDataModel aDataModel,
               String aName,
               Class<?> aInstanceClass) {
    this(aDataModel, aName);
    setPrimitive(true);
    setInstanceClass(aInstanceClass);
    // Primitive types always start under OBJECT_TYPE, never DATA_OBJECT_TYPE.
    this.superType = TLcdCoreDataTypes.OBJECT_TYPE;
  }

  /**
   * Constructs a new DataType for a data object type. Data object types do not have a defined instance class.
   *
   * @param aDataModel the datamodel in which this type is declared.
   * @param aName      the name of the type.
   * @param aFactory   a data object factory that can instantiate this data type.
   */
  TLcdDataType(TLcdDataModel aDataModel,
               String aName,
               ILcdDataObjectFactory aFactory) {
    this(aDataModel, aName);
    this.properties = new ArrayList<TLcdDataProperty>();
    this.objectFactory = aFactory;
    // Object types start under DATA_OBJECT_TYPE until setSuperType changes it.
    this.superType = TLcdCoreDataTypes.DATA_OBJECT_TYPE;
  }

  /**
   * Must run after the super type is initialized, since it reads the super type's instance class,
   * cloner and final property list.
   */
  void initializeProperties() {
    // automatically copy the instance class of the super type to this type
    // if none is defined.
    if (getInstanceClass() == null) {
      // Throws NullPointerException if there is no super type and no instance class.
      instanceClass = getSuperType().getInstanceClass();
    }
    // automatically set the primitive flag if the super type of this type is a primitive.
    if (getSuperType() != null && getSuperType().isPrimitive() == true) {
      primitiveFlag = true;
    }
    // inherit the cloner of the super type if none is set.
    if (cloner == null) {
      // Set only if neither setInstanceClass nor setCloner supplied one.
      cloner = getSuperType().getCloner();
    }
    // Primitive types don't provide properties.
    if (isPrimitive()) {
      return;
    }
    // Grows once to the final size before the inherited properties are inserted at the front.
    if (properties instanceof ArrayList && getSuperType() != null) {
      ((ArrayList<TLcdDataProperty>) properties).ensureCapacity(getSuperType().getProperties().size() + properties.size());
    }
    // First place the inherited properties into the index.
    int i = 0;
    if (getSuperType() != null) {
      // Inherited properties go first in the super type's order, so they keep the indexes they
      // have there.
      for (TLcdDataProperty superProperty : getSuperType().getProperties()) {
        properties.add(i++, superProperty);
      }
      // Only declared properties are renumbered; with 3 inherited and 2 declared, the declared
      // ones get indexes 3 and 4.
      for (i = getSuperType().getProperties().size(); i < properties.size(); i++) {
        properties.get(i).setIndex(i);
      }
    }
    propertyArray = new TLcdDataProperty[properties.size()];
    properties.toArray(propertyArray);
    // From here on addProperty throws, because the list is unmodifiable.
    properties = Collections.unmodifiableList(Arrays.asList(propertyArray));
  }

  void setObjectFactory(ILcdDataObjectFactory aObjectFactory) {
    this.objectFactory = aObjectFactory;
  }

  void setPrimitive(boolean aValue) {
    primitiveFlag = aValue;
    if (primitiveFlag) {
      // Replaces any properties already added, including ones added through the builder.
      properties = Collections.emptyList();
      // a primitive type can't derive from the data object type,
      // so it derives from the object type instead.
      if (superType == TLcdCoreDataTypes.DATA_OBJECT_TYPE) {
        superType = TLcdCoreDataTypes.OBJECT_TYPE;
      }
    }
  }

  /**
   * Returns the super type of this type.
   * <p>
   * All properties of a type are inherited by its subtypes.
   * </p>
   *
   * @return the super type of this type.
   */
  public TLcdDataType getSuperType() {
    return superType;
  }

  /**
   * Sets the super type.
   *
   * @param aSuperType the super type.
   */
  void setSuperType(TLcdDataType aSuperType) {
    this.superType = aSuperType;
    if (aSuperType != null) {
      // A type under OBJECT_TYPE or under a primitive type becomes primitive; otherwise the
      // primitive flag is cleared.
      setPrimitive(aSuperType.isPrimitive() || aSuperType == TLcdCoreDataTypes.OBJECT_TYPE);
    }
  }

  /**
   * Set the instance class for this type.
   *
   * @param aInstanceClass the instance class to use.
   */
  void setInstanceClass(Class<?> aInstanceClass) {
    this.instanceClass = aInstanceClass;
    // Replacing the instance class also replaces any cloner set earlier.
    this.cloner = ClonerRegistry.forClass(aInstanceClass);
  }

  /**
   * Declares whether this type is abstract or not.
   *
   * @param aAbstract whether this type is abstract.
   */
  void setAbstract(boolean aAbstract) {
    abstractFlag = aAbstract;
  }

  /**
   * Returns the properties that were declared in this type.
   *
   * @return the properties that were declared in this type.
   */
  public List<TLcdDataProperty> getDeclaredProperties() {
    if (getSuperType() == null) {
      return getProperties();
    } else {
      // Declared properties are the tail after the super type's properties, matching the order set
      // in initializeProperties.
      return getProperties().subList(getSuperType().getProperties().size(), getProperties().size());
    }
  }

  /**
   * Returns the instance class of this type if available.
   * Returns {@code null} if this type is not backed by a Java class.
   *
   * @return the instance class.
   */
  public Class<?> getInstanceClass() {
    return this.instanceClass;
  }

  /**
   * Returns the datamodel in which this type is declared.
   *
   * @return the datamodel.
   */
  public TLcdDataModel getDataModel() {
    return this.dataModel;
  }

  /**
   * Returns the name of this data type.
   *
   * @return the name of this data type.
   */
  public String getName() {
    return fName;
  }

  /**
   * Returns all the properties. This includes all properties from the super type as well.
   *
   * @return the properties of this data type.
   */
  public List<TLcdDataProperty> getProperties() {
    return this.properties;
  }

  /**
   * Returns the declared property with the given name. If not found, this will return {@code null}.
   *
   * @param aPropertyName the name of the property to find.
   * @return the actually declared property with the given name or {@code null} if no such property
   * could be found.
   */
  public TLcdDataProperty getDeclaredProperty(String aPropertyName) {
    for (TLcdDataProperty p : getDeclaredProperties()) {
      if (p.getName().equals(aPropertyName)) {
        return p;
      }
    }
    return null;
  }

  /**
   * Returns the property with the given name. If not found, this will return <code>null</code>.
   * If properties are overridden, this method will return the most specific property that
   * matches the given name.
   *
   * @param aPropertyName the name of the property to find.
   * @return the actually declared property with the given name or <code>null</code> if no such property
   * could be found.
   */
  public TLcdDataProperty getProperty(String aPropertyName) {
    List<TLcdDataProperty> properties = getProperties();
    // Searches from the end, so an overriding property in a subtype wins over the inherited one
    // with the same name.
    for (int i = properties.size() - 1; i >= 0; i--) {
      TLcdDataProperty p = properties.get(i);
      if (p.getName().equals(aPropertyName)) {
        return p;
      }
    }
    return null;
  }

  /**
   * Returns whether this type is abstract.
   *
   * @return whether this type is abstract.
   */
  public boolean isAbstract() {
    return abstractFlag;
  }

  /**
   * Indicates whether this data type represents a primitive type.
   * A primitive type can be either a built-in Java type, or a
   * user-defined single valued object. In a compiled model,
   * it can be represented in target languages as a reusable
   * value object, in which case it is safe to make defensive copies.
   *
   * @return <code>true</code> if this data type is primitive,
   * <code>false</code> otherwise.
   */
  public boolean isPrimitive() {
    return primitiveFlag;
  }

  /**
   * Returns whether the other type can be used as a subtype in place of this type.
   *
   * @param aType a type to test for look for semantic compatibility
   * @return true if an aType can be used as a subtype in place of this type.
   */
  public boolean isAssignableFrom(TLcdDataType aType) {
    TLcdDataType type = aType;
    // Walks the super type chain and compares with equals, which uses data model and name.
    while (type != null) {
      if (type.equals(this)) {
        return true;
      }
      type = type.getSuperType();
    }
    return false;
  }

  /**
   * Creates a new data object of this type if possible.
   * The data type should not be abstract.
   *
   * @return an instance of this data type.
   */
  public ILcdDataObject newInstance() {
    checkInstantiable();
    // Throws NullPointerException if no object factory was set.
    return objectFactory.newInstance(this);
  }

  void checkInstantiable() {
    if (isAbstract()) {
      throw new java.lang.IllegalArgumentException("Can't create a new instance of the abstract type " + getName());
    }
    if (isPrimitive()) {
      throw new java.lang.IllegalArgumentException("Can't create a new instance of the primitive type " + getName());
    }
  }

  /**
   * Returns the annotation from this type if available.
   *
   * @param aAnnotationType the annotation type that we are referencing.
   * @return the annotation from this type if available.
   */
  public <T extends ILcdAnnotation> T getAnnotation(Class<T> aAnnotationType) {
    return dataModel.getAnnotation(this, aAnnotationType);
  }

  /**
   * Adds an annotation to this type. The annotation is stored in the data model of this type.
   *
   * @param aAnnotation the annotation to insert.
   * @param <T>         the type of the annotation.
   * @return the annotation as returned by the data model.
   */
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation aAnnotation) {
    return dataModel.putAnnotation(this, aAnnotation);
  }

  /**
   * Sets the possible values that this datatype may have.
   *
   * @param aObjects the possible values.
   */
  void setPossibleValues(Object... aObjects) {
    Set<Object> valuesSet = new HashSet<Object>();
    // An ArrayList that also implements Set, so values keep their given order; duplicates are
    // dropped by the HashSet check.
    possibleValues = new ValueSet<Object>(aObjects.length);
    for (Object o : aObjects) {
      if (valuesSet.add(o)) {
        possibleValues.add(o);
      }
    }
    possibleValues = Collections.unmodifiableSet(possibleValues);
  }

  /**
   * Relies on setPossibleValues for uniqueness; the add method of the list itself does not reject
   * duplicates.
   */
  private static class ValueSet<T> extends ArrayList<T> implements Set<T> {

    private ValueSet(int initialCapacity) {
      super(initialCapacity);
    }
  }

  /**
   * Adds a property to this type. The property will be added at the last position in the internal list of properties.
   *
   * @param aProperty the property to add.
   */
  void addProperty(TLcdDataProperty aProperty) {
    properties.add(aProperty);
  }

  @Override
  public String toString() {
    return getDataModel().getName() + "." + getName();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + dataModel.hashCode();
    result = prime * result + fName.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    TLcdDataType other = (TLcdDataType) obj;
    // Types are equal when data model and name match; both must be non-null.
    return dataModel.equals(other.dataModel) && fName.equals(other.fName);
  }

  /**
   * Sets the cloner to be used by this type.
   *
   * @param aCloner the cloner.
   */
  void setCloner(ValueCloner aCloner) {
    this.cloner = aCloner;
  }

  ValueCloner getCloner() {
    return this.cloner;
  }

  Object cloneValue(Object aValue, Map<Object, Object> aObjectDictionary) {
    return this.cloner.cloneValue(aValue, aObjectDictionary);
  }

  /**
   * Returns true if this type has the given property.
   * The order in which properties have been added is disregarded.
   *
   * @param aProperty the property to check.
   * @return true if this type has the given property.
   */
  public final boolean hasProperty(TLcdDataProperty aProperty) {
    try {
      // Looks only at the given property's index; a foreign property with an equal declaring type
      // and index also counts.
      TLcdDataProperty property = propertyArray[aProperty.getIndex()];
      return (property == aProperty) || property.equals(aProperty);
    } catch (IndexOutOfBoundsException e) {
      //the passed in property has probably a different declaring type, returning false is correct.
      return false;
    }
  }

}
