package com.luciad.datamodel;

import com.luciad.internal.dataobjects.DataModelUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Type definition part of a {@linkplain TLcdDataModel data model}.
 * The properties of a <code>DataType</code> are defined by
 * {@linkplain com.luciad.datamodel.TLcdDataProperty DataProperties}, which are added through a
 * {@link com.luciad.datamodel.TLcdDataTypeBuilder}.
 * <p>
 * A <code>DataType</code> can have a super type, from which it inherits the properties.
 * New instances of a data object type are created through {@linkplain #newInstance()}.
 * </p>
 *
 * @see TLcdDataModel
 */
public final class TLcdDataType implements ILcdAnnotatedElement {

  /**
   * Used only to warn about clashing source names in checkSourceNames.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TLcdDataType.class);

  private TLcdDataModel dataModel;

  private String name;
  private Class<?> instanceClass;
  private List<TLcdDataProperty> properties;
  /**
   * Array view of the resolved property list, used for index lookups in hasProperty; built in
   * resolve for non-primitive types.
   */
  private TLcdDataProperty[] propertyArray;
  private TLcdDataType superType;

  private boolean abstractType;
  private ILcdDataObjectFactory dataObjectFactory;

  private Set<Object> possibleValues;
  private boolean primitive;
  private ValueCopier cloner;

  /**
   * The name is checked before the type registers itself with its model, so an invalid name never
   * gets registered.
   */
  private TLcdDataType(TLcdDataModel aDataModel, String aName) {
    DataModelUtils.checkName("type", aName);
    dataModel = aDataModel;
    name = aName;
    dataModel.registerType(this);
  }

  /**
   * Primitive constructor: setPrimitive runs before the super type is set, so the super type
   * becomes OBJECT_TYPE directly.
   */
  TLcdDataType(TLcdDataModel aDataModel, String aName, Class<?> aInstanceClass) {
    this(aDataModel, aName);
    setPrimitive(true);
    setInstanceClass(aInstanceClass);
    superType = TLcdCoreDataTypes.OBJECT_TYPE; // automatically extends Object
  }

  /**
   * Data object types start with a growable list for addProperty and extend DATA_OBJECT_TYPE
   * unless setSuperType changes it.
   */
  TLcdDataType(TLcdDataModel aDataModel, String aName, ILcdDataObjectFactory dataObjectFactory) {
    this(aDataModel, aName);
    properties = new ArrayList<>();
    this.dataObjectFactory = dataObjectFactory;

    superType = TLcdCoreDataTypes.DATA_OBJECT_TYPE; // automatically extends DataObject.
  }

  /**
   * Fills in the instance class, primitiveness and cloner from the super type, then prepends the
   * inherited properties and freezes the list. Reads the super type's full property list, so the
   * super type is expected to be resolved first.
   */
  void resolve() {
    if (getInstanceClass() == null) {
      instanceClass = getSuperType().getInstanceClass();
    }
    if (getSuperType() != null && getSuperType().isPrimitive()) {
      primitive = true;
    }
    if (cloner == null) {
      cloner = getSuperType().getCloner();
    }
    if (isPrimitive()) {
      return; // primitive types don't have properties
    }

    // Presizes for all inherited plus declared properties before the front insertions below.
    if (properties instanceof ArrayList && getSuperType() != null) {
      ((ArrayList<?>) properties).ensureCapacity(getSuperType().getProperties().size() + properties.size());
    }

    // inherited properties come first, declared properties are re-indexed after them
    int i = 0;
    if (getSuperType() != null) {
      for (TLcdDataProperty property : getSuperType().getProperties()) {
        // Inserting at i keeps the inherited order and shifts declared properties back. Example: a
        // super type with 2 properties and 3 declared ones gives 5, with declared indices 2, 3 and
        // 4.
        properties.add(i++, property);
      }
      // Inherited properties are the super type's own objects and keep their indices; only
      // declared ones are re-indexed.
      for (int c = getSuperType().getProperties().size(); c < properties.size(); c++) {
        properties.get(c).setIndex(c);
      }
    }
    propertyArray = new TLcdDataProperty[properties.size()];
    properties.toArray(propertyArray);
    // A fixed-size list over the array, wrapped unmodifiable: addProperty after resolve throws
    // UnsupportedOperationException.
    properties = Collections.unmodifiableList(Arrays.asList(propertyArray));

    checkSourceNames();
  }

  /**
   * Only logs a warning and never rejects the type. Example: a property named "b" with source name
   * "a" warns when a property named "a" exists.
   */
  private void checkSourceNames() {
    Map<String, List<TLcdDataProperty>> propertiesByName = new HashMap<>();
    for (TLcdDataProperty property : properties) {
      propertiesByName.computeIfAbsent(property.getName(), (Function<String, List<TLcdDataProperty>>) k -> new ArrayList<>())
                      .add(property);
    }
    for (TLcdDataProperty property : properties) {
      // Without this skip, every property would match its own name.
      if (property.getSourceName().equals(property.getName())) {
        continue;
      }
      List<TLcdDataProperty> propertiesWithName = propertiesByName.get(property.getSourceName());
      if (propertiesWithName != null && !propertiesWithName.isEmpty()) {
        LOG.warn("Property %s has source name '%s', which is equal to the actual name of at least one other property in this data type: %s. This state is likely to cause confusion or bugs in property-based operations.".formatted(
            property,
            property.getSourceName(),
            Arrays.toString(propertiesWithName.toArray())
        ));
      }
    }
  }

  void setDataObjectFactory(ILcdDataObjectFactory aDataObjectFactory) {
    dataObjectFactory = aDataObjectFactory;
  }

  /**
   * Going primitive discards the property list for an immutable empty one and moves the default
   * DATA_OBJECT super type to OBJECT. Passing false leaves the list as it is.
   */
  void setPrimitive(boolean aPrimitive) {
    primitive = aPrimitive;
    if (primitive) {
      properties = Collections.emptyList();
      if (superType == TLcdCoreDataTypes.DATA_OBJECT_TYPE) {
        superType = TLcdCoreDataTypes.OBJECT_TYPE;
      }
    }
  }

  /**
   * Returns the super type
   *
   * @return the super type
   */
  public TLcdDataType getSuperType() {
    return superType;
  }

  void setSuperType(TLcdDataType aSuperType) {
    superType = aSuperType;
    if (aSuperType != null) {
      // Extending a primitive type or OBJECT_TYPE makes this type primitive; extending any other
      // type clears the flag.
      setPrimitive(aSuperType.isPrimitive() || aSuperType == TLcdCoreDataTypes.OBJECT_TYPE);
    }
  }

  void setInstanceClass(Class<?> aInstanceClass) {
    instanceClass = aInstanceClass;
    // The cloner follows the instance class: a later setInstanceClass replaces a custom cloner set
    // before it.
    cloner = CopyStrategies.copierFor(instanceClass);
  }

  void setAbstract(boolean aAbstract) {
    abstractType = aAbstract;
  }

  /**
   * Returns a list of all declared properties.
   *
   * @return a list of all declared properties
   */
  public List<TLcdDataProperty> getDeclaredProperties() {
    if (getSuperType() == null) {
      return getProperties();

    }
    // Declared properties are the tail after the inherited ones, per the order resolve builds.
    return getProperties().subList(getSuperType().getProperties().size(), getProperties().size());
  }

  /**
   * Returns the instance class of this <code>DataType</code>.
   *
   * @return the instance class of this <code>DataType</code>.
   */
  public Class<?> getInstanceClass() {
    return instanceClass;
  }

  /**
   * Returns the data model to which this type belongs
   *
   * @return the data model to which this type belongs
   */
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Returns the name
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the list of properties, including the inherited ones.
   *
   * @return the list of properties
   */
  public List<TLcdDataProperty> getProperties() {
    return properties;
  }

  /**
   * Returns the property with the given name declared on this type itself.
   * <p>
   * If no property is found, then this method returns <code>null</code>.
   * </p>
   *
   * @param aPropName the name of the property to look for.
   * @return the property if found, <code>null</code> otherwise
   */
  public TLcdDataProperty getDeclaredProperty(String aPropName) {
    for (TLcdDataProperty property : getDeclaredProperties()) {
      if (property.getName().equals(aPropName)) {
        return property;
      }
    }
    return null;
  }

  /**
   * Returns the property of this type, declared or inherited, whose name or source name equals the given name.
   * The last matching property in the list of properties is returned.
   * <p>
   * If no property is found, then this method returns <code>null</code>.
   * </p>
   *
   * @param aPropName the name of the property to look for.
   * @return the property if found, <code>null</code> otherwise
   */
  public TLcdDataProperty getProperty(String aPropName) {
    List<TLcdDataProperty> properties = getProperties();
    // Searches from the end, so a declared property wins over an inherited one; a match on another
    // property's source name also counts.
    for (int i = properties.size() - 1; i >= 0; --i) {
      TLcdDataProperty property = properties.get(i);
      if (property.getName().equals(aPropName) || property.getSourceName().equals(aPropName)) {
        return property;
      }
    }
    return null;
  }

  public final boolean hasProperty(TLcdDataProperty aProperty) {
    if (propertyArray == null) {
      return false;
    }
    try {
      // Looks up by the property's own index. An index beyond this type's range gives false
      // instead of an exception.
      TLcdDataProperty property = propertyArray[aProperty.getIndex()];
      return property == aProperty ||
             property.equals(aProperty);
    } catch (IndexOutOfBoundsException e) {
      return false;
    }
  }

  public final boolean hasDeclaredProperty(TLcdDataProperty aProperty) {
    // True only for properties declared on this type; inherited ones give false.
    return this.equals(aProperty.getDeclaringType());
  }

  /**
   * Determines whether the <code>DataType</code> is considered to be abstract (cannot be instantiated).
   *
   * @return {@code true} if this <code>DataType</code> is considered to be abstract; {@code false} otherwise
   */
  public boolean isAbstract() {
    return abstractType;
  }

  /**
   * Determines whether the <code>DataType</code> is considered to be primitive.
   *
   * @return {@code true} if this <code>DataType</code> is considered to be primitive; {@code false} otherwise
   * @see #newInstance()
   */
  public boolean isPrimitive() {
    return primitive;
  }

  /**
   * Determines whether the <code>DataType</code> is considered to be a <code>DataObject</code> type.
   *
   * @return {@code true} if this <code>DataType</code> is considered to be a <code>DataObject</code> type; {@code false} otherwise
   */
  public boolean isDataObjectType() {
    return TLcdCoreDataTypes.DATA_OBJECT_TYPE.isAssignableFrom(this);
  }

  /**
   * Determines whether the data type is an <code>Enumeration</code> type,
   * that is, whether it has a set of possible values.
   *
   * @return {@code true} if this <code>DataType</code> is considered to be an <code>Enumeration</code> type; {@code false} otherwise
   */
  public boolean isEnumeration() {
    return getPossibleValues() != null;
  }

  /**
   * Determines whether the given value is an instance of this type.
   * <p>
   * <code>null</code> is never an instance. Every other value is an instance of the object type.
   * For a non-primitive type, a <code>DataObject</code> is an instance if its data type is this type or a subtype.
   * Otherwise the value's class must be assignable to the instance class.
   * </p>
   *
   * @param aValue The value of which the <code>DataType</code> is to be checked.
   * @return <code>true</code> if <code>aValue</code> is of this <code>DataType</code>'s value domain;
   * <code>false</code> otherwise.
   */
  public boolean isInstance(Object aValue) {

    if (aValue == null) {
      return false;
    }
    // any
    if (this == TLcdCoreDataTypes.OBJECT_TYPE) {
      return true;
    }

    if (!isPrimitive()) {
      if (aValue instanceof ILcdDataObject) {
        // Data objects are matched by data type, not Java class, so types sharing an instance
        // class stay distinct.
        return isAssignableFrom(((ILcdDataObject) aValue).getDataType());
      }
    }

    return getInstanceClass().isAssignableFrom(aValue.getClass());
  }

  /**
   * Determines whether a <code>DataType</code> has this type as a supertype.
   * <p>
   * This returns <code>true</code> if this <code>DataType</code> is equal to the <code>DataType</code>
   * itself or one of its ancestors.
   * </p>
   *
   * @param aDataType the <code>DataType</code> to check
   * @return {@code true} if aDataType has this <code>DataType</code> as a supertype; {@code false} otherwise
   */
  public boolean isAssignableFrom(TLcdDataType aDataType) {
    // Walks the super type chain with equals; a type is assignable from itself.
    while (aDataType != null) {
      if (aDataType.equals(this)) {
        return true;
      }
      aDataType = aDataType.getSuperType();
    }
    return false;
  }

  /**
   * Creates a new instance of the <code>DataType</code> with its data object factory.
   *
   * @return a new instance of the <code>DataType</code>
   * @throws IllegalArgumentException if the type is abstract or primitive
   */
  public ILcdDataObject newInstance() {
    // Checked first so the factory is never asked for an abstract or primitive instance.
    checkInstantiable();
    return dataObjectFactory.newInstance(this);
  }

  /**
   * Checks if the type can be instantiated.
   *
   * @throws IllegalArgumentException if the type is abstract or primitive, which means that a new instance cannot be created for it
   */
  void checkInstantiable() {
    if (isAbstract()) {
      throw new IllegalArgumentException("Can't create a new instance of the abstract type " + getName());
    }
    if (isPrimitive()) {
      throw new IllegalArgumentException("Can't create a new instance of the primitive type " + getName());
    }
  }

  @Override
  public <T extends ILcdAnnotation> T getAnnotation(Class<T> aType) {
    return dataModel.getAnnotationFor(this, aType);
  }

  @Override
  public boolean isAnnotationPresent(Class<? extends ILcdAnnotation> aType) {
    return dataModel.isAnnotationPresentFor(this, aType);
  }

  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    return dataModel.getAnnotationsFor(this);
  }

  @Override
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation aAnnotation) {
    return dataModel.addAnnotationFor(this, aAnnotation);
  }

  @Override
  public <T extends ILcdAnnotation> T removeAnnotation(Class<T> aType) {
    return dataModel.removeAnnotationFor(this, aType);
  }

  /**
   * Returns all possible values that are valid instances for this <code>DataType</code>.
   * This is relevant only for <code>Enumeration</code> data types.
   *
   * @return the list of possible values; can be <code>null</code> if any value of this <code>DataType</code>'s domain is valid.
   */
  public Set<?> getPossibleValues() {
    return possibleValues;
  }

  void setPossibleValues(Object... aPossibleValues) {
    Set<Object> distinctValues = new HashSet<>();
    // Values are added in argument order; duplicates after the first are skipped.
    possibleValues = new SetArrayList<>(aPossibleValues.length);
    for (Object value : aPossibleValues) {
      if (distinctValues.add(value)) {
        // only unique values are allowed
        possibleValues.add(value);
      }
    }
    possibleValues = Collections.unmodifiableSet(possibleValues);
  }

  void setPossibleValues(Set<?> aValues) {
    // Copies into a new HashSet, so later changes to the caller's set have no effect here.
    possibleValues = Collections.unmodifiableSet(new HashSet<>(aValues));
  }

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
    // Identity is model plus name, matching equals; TLcdDataProperty equality builds on this.
    result = prime * result + dataModel.hashCode();
    result = prime * result + name.hashCode();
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
    return dataModel.equals(other.dataModel) &&
           name.equals(other.name);
  }

  void setCloner(ValueCopier aCloner) {
    cloner = aCloner;
  }

  ValueCopier getCloner() {
    return cloner;
  }

  Object copy(Object obj, Map<Object, Object> aMap) {
    return cloner.copy(obj, aMap);
  }

  /**
   * Returns the display name for this data type.
   *
   * @return the display name for this data type.
   */
  public String getDisplayName() {
    return getDataModel().getDisplayNameProvider().getDisplayName(this);
  }

  /**
   * Returns the display name for the given value of the type.
   *
   * @param aValue the value for which to get the display name.
   * @return the display name for the given value of the type.
   * @throws IllegalArgumentException if the given value is not contained in this enumeration type or domain.
   */
  public String getDisplayName(Object aValue) {
    // Each clause applies only to its kind. A data object must have exactly this type, so subtypes
    // are rejected, unlike isInstance. A primitive value must fit the instance class, and an
    // enumeration value must be one of the possible values.
    if ((isDataObjectType() && ((ILcdDataObject) aValue).getDataType() != this) ||
        (isPrimitive() && !getInstanceClass().isAssignableFrom(aValue.getClass())) ||
        (isEnumeration() && !getPossibleValues().contains(aValue))) {
      throw new IllegalArgumentException("Value is not within this type's value domain (type: " + toString() + ", value: " + aValue + ")");
    }
    return getDataModel().getDisplayNameProvider().getDisplayName(this, aValue);
  }

}
