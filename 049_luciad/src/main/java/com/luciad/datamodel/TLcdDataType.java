package com.luciad.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances of this class represent object types, which are similar to Java classes.
 * An object type is composed of a name, a super type and any number of {@link TLcdDataProperty}s.
 *
 * Most object types represent composite data, like 'vehicle' or 'person'.
 * These types will have properties, like 'license number' or 'birth date'.
 *
 * Some object types cannot have properties; Numbers, strings, booleans, etc. are such primitive types.
 * Primitive types can define a set of possible values.
 * For example, the possible values of a 'Boolean' type are 'true' and 'false'.
 *
 * Through {@link TLcdDataTypeBuilder#possibleValues(Object...)}, the value domain of a type can be restricted.
 */
public final class TLcdDataType implements ILcdAnnotatedElement{

  /**
   * Null until setSuperType is called for types built by the private constructor path; the public
   * constructors set it to a core type.
   */
  private TLcdDataType superType;
  private Class<?> instanceClass;
  private TLcdDataModel dataModel;
  private String name;
  /**
   * Mutable while the builder adds properties; initializeProperties replaces it with an
   * unmodifiable view over propertyArray.
   */
  private List<TLcdDataProperty> properties;
  /**
   * Indexed by TLcdDataProperty.getIndex(), so hasProperty can look a property up without scanning
   * the list.
   */
  private TLcdDataProperty[] propertyArray;
  private boolean abstractFlag;
  private boolean primitiveFlag;
  private ILcdDataObjectFactory dataObjectFactory;
  private Set<Object> possibleValues;
  /**
   * Falls back to the super type's cloner in initializeProperties when none was set on this type.
   */
  private ValueCopier cloner;

  // Validates the name and registers the new type with its data model.
  private TLcdDataType(TLcdDataModel aDataModel, String aName) {
    // Validate before addType so that a type with an invalid name is never registered in the
    // model.
    validateName(aName);
    dataModel = aDataModel;
    name = aName;
    // Registers this type during construction, so the model sees it before its remaining fields
    // are set by the calling constructor.
    dataModel.addType(this);
  }

  /**
   * Accepts only letters, digits and '_'; "My_Type2" passes, while "My.Type" and "" throw.
   */
  private void validateName(String aName) {
    if (aName == null || aName.length() == 0) {
      throw new IllegalArgumentException("The name of a type can't be empty");
    }
    for (int i = 0; i < aName.length(); i++) {
      if (!Character.isLetterOrDigit(aName.charAt(i)) && aName.charAt(i) != '_') {
        throw new IllegalArgumentException("The character '" + aName.charAt(i) + "' is not allowed in the name of a type: " + aName);
      }
    }
  }

  /**
   * Creates a new primitive type with the given instance class and the 'Object' type as super type.
   */
  TLcdDataType(TLcdDataModel aDataModel, String aName, Class<?> aInstanceClass) {
    this(aDataModel, aName);
    // Must run before the super type is assigned: setPrimitive only rewrites a DATA_OBJECT_TYPE
    // super type, and here the super type is set explicitly afterwards.
    setPrimitive(true);
    setInstanceClass(aInstanceClass);
    superType = TLcdCoreDataTypes.OBJECT_TYPE;
  }

  /**
   * Creates a new type that is non-primitive. This is a so called data object type, meaning its super type is
   * the data object type.
   */
  TLcdDataType(TLcdDataModel aDataModel, String aName, ILcdDataObjectFactory aFactory) {
    this(aDataModel, aName);
    properties = new ArrayList<TLcdDataProperty>();
    dataObjectFactory = aFactory;
    superType = TLcdCoreDataTypes.DATA_OBJECT_TYPE;
  }

  /**
   * Finalizes the type once it has been built: it inherits the instance class, primitiveness and
   * cloner, and prepends the inherited properties. It assumes that getSuperType() is non-null when
   * the instance class or cloner is still unset.
   */
  void initializeProperties() {
    if (getInstanceClass() == null) {
      instanceClass = getSuperType().getInstanceClass();
    }
    // A subtype of a primitive type becomes primitive too, even if it was never marked that way.
    if (getSuperType() != null && getSuperType().isPrimitive()) {
      primitiveFlag = true;
    }
    if (cloner == null) {
      cloner = getSuperType().getCloner();
    }

    // Primitive types keep their empty property list and get no propertyArray, so hasProperty
    // always returns false for them.
    if (isPrimitive()) {
      return;
    }
    // The list is only an ArrayList while the type is still being built; a second call would find
    // the unmodifiable list and skip this step.
    if (properties instanceof ArrayList) {
      ((ArrayList<TLcdDataProperty>) properties).ensureCapacity(getSuperType().getProperties().size() + properties.size());
    }

    int i = 0;
    if (getSuperType() != null) {
      // Inherited properties go first, in super type order, so that indices match the super
      // type's. With a super type of 3 properties and 2 declared ones, the declared ones end up at
      // indices 3 and 4.
      for (TLcdDataProperty superProperty : getSuperType().getProperties()) {
        properties.add(i++, superProperty);
      }
      // Only the declared properties are re-indexed; inherited ones keep the indices their
      // declaring type gave them.
      for (i = getSuperType().getProperties().size(); i < properties.size(); i++) {
        properties.get(i).setIndex(i);
      }
    }
    propertyArray = new TLcdDataProperty[properties.size()];
    properties.toArray(propertyArray);
    // From here on the property list cannot change; addProperty would throw
    // UnsupportedOperationException.
    properties = Collections.unmodifiableList(Arrays.asList(propertyArray));
  }

  /**
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#dataObjectFactory(ILcdDataObjectFactory)
   */
  void setDataObjectFactory(ILcdDataObjectFactory aObjectFactory) {
    dataObjectFactory = aObjectFactory;
  }

  /**
   * Changes whether the type is primitive. A primitive type has no properties of its own.
   * @param aValue 'true' if this type has no properties; 'false' if the type can have properties.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#primitive
   */
  void setPrimitive(boolean aValue) {
    primitiveFlag = aValue;
    if (primitiveFlag) {
      // Drops any properties that were already added; the empty list is immutable, so later
      // addProperty calls fail.
      properties = Collections.emptyList();

      // Primitive types cannot descend from the data object type, so the default super type is
      // moved to OBJECT_TYPE. An explicitly chosen super type is left as it is.
      if (superType == TLcdCoreDataTypes.DATA_OBJECT_TYPE) {
        superType = TLcdCoreDataTypes.OBJECT_TYPE;
      }
    }
  }

  /**
   * Returns the super type of this type, or 'null' if the type does not have a super type.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#superType
   */
  public TLcdDataType getSuperType() {
    return superType;
  }

  /**
   * Changes the super type of this type.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#superType
   */
  void setSuperType(TLcdDataType aSuperType) {
    superType = aSuperType;
    if (aSuperType != null) {
      // Deriving from OBJECT_TYPE itself also makes this type primitive, and a non-primitive super
      // type resets the flag to false.
      setPrimitive(aSuperType.isPrimitive() || aSuperType == TLcdCoreDataTypes.OBJECT_TYPE);
    }
  }

  /**
   * Changes the instance class for this type.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#instanceClass(Class)
   */
  void setInstanceClass(Class<?> aInstanceClass) {
    instanceClass = aInstanceClass;
    // Replaces any cloner set earlier, so setCloner must come after setInstanceClass if it is to
    // take effect.
    cloner = CloneStrategies.cloneStrategyFor(aInstanceClass);
  }

  /**
   * Changes the abstractness of this type.
   * @param aAbstract 'true' if this type will be abstract; 'false' if this type is concrete.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#abstractType
   */
  void setAbstract(boolean aAbstract) {
    abstractFlag = aAbstract;
  }

  /**
   * Returns the list of properties that were explicitly declared as properties of this type, and that were not inherited properties.
   * @return A list containing the declared properties of this type.
   */
  public List<TLcdDataProperty> getDeclaredProperties() {
    if (getSuperType() == null) {
      return getProperties();
    }
    // Works because inherited properties occupy the leading positions of the list; this requires
    // initializeProperties to have run.
    return getProperties().subList(getSuperType().getProperties().size(), getProperties().size());
  }

  /**
   * Returns the instance class of this type; that is, the Java class used for instances of the type.
   * @return A class or interface.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#instanceClass(Class)
   */
  public Class<?> getInstanceClass() {
    return instanceClass;
  }

  /**
   * The model this types belongs to.
   * @return The data model this tye belongs to.
   */
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * The name of this type.
   * @return The name of the type.
   * @see com.luciad.datamodel.TLcdDataModelBuilder#typeBuilder(String)
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the list of all possible properties of this type. This includes the properties inherited from the super type of this type.
   * If this type is primitive, the returned list will be empty.
   * @return A list of data properties.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#addProperty(String, com.luciad.datamodel.TLcdDataType)
   * @see com.luciad.datamodel.TLcdDataPropertyBuilder
   */
  public List<TLcdDataProperty> getProperties() {
    return properties;
  }

  /**
   * Looks up the declared property with the given name.
   * Only the properties declared by this type are searched, not the inherited ones.
   * @param aPropertyName The name of the data property to search for.
   * @return The data property with the given name, if it exists. Returns 'null' if no property with the given name was found.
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
   * Looks up the property with the given name.
   * This method will search in the declared properties first, and look for a property in the superType if no such property was found.
   * If the type has properties with duplicate names because a super type and its subtype both declare a property 'foo',
   * this method will return the property of the subtype.
   *
   * @param aPropertyName The name of the data property to search for.
   * @return The data property with the given name, if it exists. Returns 'null' if no property with the given name was found.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#addProperty(String, com.luciad.datamodel.TLcdDataType)
   */
  public TLcdDataProperty getProperty(String aPropertyName) {
    List<TLcdDataProperty> properties = getProperties();
    // Scans backwards so that a subtype's property shadows a super type property of the same name,
    // as documented.
    for (int i = properties.size() - 1; i >= 0; i--) {
      TLcdDataProperty p = properties.get(i);
      if (p.getName().equals(aPropertyName)) {
        return p;
      }
    }
    return null;
  }

  /**
   * Returns the abstractness of this type, which determines whether it is allowed to create an instance of this type or not.
   * @return 'true' if this type is abstract; 'false' if there are no restrictions to create an instance of this type.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#abstractType
   */
  public boolean isAbstract() {
    return abstractFlag;
  }

  /**
   * Returns the primitiveness of this type, which determines whether this type can have properties or not.
   * @return 'true' if this type has no properties; 'false' if the type can have properties.
   * @see com.luciad.datamodel.TLcdDataTypeBuilder#primitive
   */
  public boolean isPrimitive() {
    return primitiveFlag;
  }

  /**
   * Returns whether this type is the data object type or one of its subtypes.
   * @return 'true' if instances of this type are data objects; 'false' otherwise.
   */
  public boolean isDataObjectType() {
    return TLcdCoreDataTypes.DATA_OBJECT_TYPE.isAssignableFrom(this);
  }

  /**
   * Returns whether a given object is compatible with this type.
   *
   * All values are compatible with 'Type.Object'.
   * For values that are data objects, when this type is not primitive, this method will check whether this type is assignable from
   * the type of that data object (which is obtained through {@link ILcdDataObject#getDataType()}).
   * For other values, this method will check whether the instance class of this type is assignable from the class of this value.
   * @param aObject The object that will be checked for compatibility with this type.
   * @return 'true' of the object is compatible; 'false' otherwise.
   * @see #isAssignableFrom
   */
  public boolean isInstance(Object aObject) {
    if (aObject == null) {
      return false;
    }
    if (this == TLcdCoreDataTypes.OBJECT_TYPE) {
      return true;
    }
    // For data objects, the check uses the data model's type hierarchy instead of the Java class.
    if (!isPrimitive() && aObject instanceof ILcdDataObject) {
      return isAssignableFrom(((ILcdDataObject) aObject).getDataType());
    }
    // Throws NullPointerException if no instance class was ever set or inherited.
    return getInstanceClass().isAssignableFrom(aObject.getClass());
  }

  /**
   * Returns whether 'this' and the given type are compatible.
   *
   * If 'this' and the given type are the same, or if the given type is a subtype of 'this', then the types are compatible.
   * For example, consider the following data types:
   *
   * <pre>
   * Base
   * | \
   * Sub1 Sub2
   *
   * Base.isAssignableFrom(Sub1) -> 'true'
   * Sub1.isAssignableFrom(Base) -> 'false'
   * Sub1.isAssignableFrom(Sub2) -> 'false'
   * </pre>
   *
   * For a property that has type 'Base', values of types 'Base' and 'Sub1' are acceptable.
   * If a property had type 'Sub1', only values of type 'Sub1' are acceptable, but not values of type 'Base' and 'Sub2'.
   * @param aType The type that will be checked for compatibility with this type.
   * @return 'true' of the types are compatible; 'false' otherwise.
   * @see #isInstance
   */
  public boolean isAssignableFrom(TLcdDataType aType) {
    // Walks up the super type chain, including aType itself; equality is by model and name.
    for (; aType != null; aType = aType.getSuperType()) {
      if (aType.equals(this)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a new instance of this type.
   * @return A new instance of this type.
   */
  public ILcdDataObject newInstance() {
    checkInstantiable();
    // Throws NullPointerException when no data object factory was set; primitive types built by
    // the primitive constructor have none.
    return dataObjectFactory.newInstance(this);
  }

  void checkInstantiable() {
    if (isAbstract()) {
      throw new IllegalArgumentException("Can't create a new instance of the abstract type " + getName());
    }
    if (isPrimitive()) {
      throw new IllegalArgumentException("Can't create a new instance of the primitive type " + getName());
    }
  }

  /**
   * Returns whether this type has an enumeration of potential values.
   * @return 'true' if this type is associated with an enumeration; 'false' if this type is not an enumeration.
   */
  public boolean isEnumeration() {
    return getPossibleValues() != null;
  }

  /**
   * Returns the annotation with the given class, if it is present for this type.
   * @param aAnnotationType Type of the annotation to search for.
   * @return The annotation, if it exists. Returns 'null' if no annotation could be found with the given class.
   */
  @Override
  public <T extends ILcdAnnotation> T getAnnotation(Class<T> aAnnotationType) {
    return dataModel.getTypeAnnotation(this, aAnnotationType);
  }

  /**
   * Returns whether an annotation exists for this type with the given class.
   * @param aAnnotationType Type of the annotation to check for presence.
   * @return 'true' if an annotation of the given class with this type exists; 'false' otherwise.
   */
  @Override
  public boolean isAnnotationPresent(Class<? extends ILcdAnnotation> aAnnotationType) {
    return dataModel.isTypeAnnotationPresent(this, aAnnotationType);
  }

  /**
   * Returns a collection of all annotations for this data type.
   * @return A collection of annotation objects.
   */
  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    return dataModel.getTypeAnnotations(this);
  }

  /**
   * Associates a new annotation with this type.
   * No two annotations can have the same annotation class.
   * This method silently replaces any existing annotation with the class of the given annotation.
   * @param aAnnotation Annotation that needs to be added
   * @return Returns the added annotation if it was added successfully
   *         Returns the annotation which was previously added to this type with the same type,
   *         if another annotation was added previously.
   */
  @Override
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation aAnnotation) {
    return dataModel.addTypeAnnotation(this, aAnnotation);
  }

  /**
   * Removes the given annotation from this type's annotation list if it exists.
   * Nothing happens if the annotation did not exist as part of this type's annotation collection.
   * @param aAnnotationClass Type of the annotation to remove from the list of annotations of this type.
   * @return The annotation that was removed from the collection if it existed.
   *         Returns 'null' if the annotation was not part of the collection.
   */
  @Override
  public <T extends ILcdAnnotation> T removeAnnotation(Class<T> aAnnotationClass) {
    return dataModel.removeTypeAnnotation(this, aAnnotationClass);
  }

  /**
   * Returns the potential values of this type if it is an enumeration.
   * See {@link com.luciad.datamodel.TLcdDataTypeBuilder#possibleValues} for more information.
   *
   * @return An unmodifiable set of instances, or 'null' if this type is not an enumeration.
   */
  public Set<?> getPossibleValues() {
    return possibleValues;
  }

  void setPossibleValues(Object... aObjects) {
    Set valuesSet = new HashSet();
    // Backed by a list, so iteration keeps the caller's order. The separate HashSet performs the
    // duplicate checks because ValueSet.add never rejects anything.
    possibleValues = new ValueSet<Object>(aObjects.length);
    for (Object o : aObjects) {
      if (valuesSet.add(o)) {
        possibleValues.add(o);
      }
    }
    possibleValues = Collections.unmodifiableSet(possibleValues);
  }

  void setPossibleValues(Set<?> aValues) {
    // Copies into a HashSet, so the original order of the given set is not kept.
    possibleValues = Collections.unmodifiableSet(new HashSet<Object>(aValues));
  }

  // Minimal set implementation; only used as intermediate between the abstract default array list implementation and our unmodifiable wrapper set.
  private static class ValueSet<T> extends ArrayList<T> implements Set<T> {
    private ValueSet(int initialCapacity){
      super(initialCapacity);
    }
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
    // Consistent with equals: both use only the data model and the name.
    final int prime = 31;
    int result = 1;
    result = prime * result + dataModel.hashCode();
    result = prime * result + name.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TLcdDataType other = (TLcdDataType) obj;
    return dataModel.equals(other.dataModel) && name.equals(other.name);
  }

  /**
   * Sets the cloner to use when cloning values of this type.
   */
  void setCloner(ValueCopier aCloner) {
    cloner = aCloner;
  }

  /**
   * Returns the cloner to use when cloning values of this type.
   */
  ValueCopier getCloner() {
    return cloner;
  }

  /**
   * Clones a value of this type through the associated cloner.
   * <p/>
   * If no cloner was specified at creation time, the parent type's cloner will be used.
   *
   * @param aValue           The value to clone
   * @param alreadyCopied    A mapping of already copied instances.
   *
   * @return The cloned value.
   */
  Object cloneValue(Object aValue, Map<Object, Object> alreadyCopied) {
    return cloner.copyValue(aValue, alreadyCopied);
  }

  /**
   * Returns the display name for this object type.
   * The display name is meant to be a human readable string.
   *
   * @return The display name used to represent this object type.
   * @see TLcdDataModel#getDisplayNameProvider()
   * @see TLcdDataModelDisplayNameProvider
   */
  public String getDisplayName() {
    return getDataModel().getDisplayNameProvider().getDisplayName(this);
  }

  /**
   * Returns a representation of given value that is compatible with this object type.
   * If the value does not fit the data model or are not within the type's value domain, an {@code IllegalArgumentException}
   * will be thrown.
   *
   * @param aValue The value to return the display name for.
   * @return The display name used to represent the given value.
   * @see TLcdDataModel#getDisplayNameProvider()
   * @see TLcdDataModelDisplayNameProvider
   */
  public String getDisplayName(Object aValue) {
    // A data object must have exactly this type, not a subtype. Passing a null value throws
    // NullPointerException here instead of IllegalArgumentException.
    if (isDataObjectType() && ((ILcdDataObject) aValue).getDataType() != this || isPrimitive() && !getInstanceClass().isAssignableFrom(aValue.getClass()) || isEnumeration() && !getPossibleValues().contains(aValue)) {
      throw new IllegalArgumentException("Value is not within this type's value domain (type: " + toString() + ", value: " + aValue + ")");
    }

    return getDataModel().getDisplayNameProvider().getDisplayName(this, aValue);
  }

  /**
   * Whether this type has a given property, by this property object.
   *
   * <p> This methods checks the properties of this type and any of its super types.
   * It cannot be used to check the declared properties of this type.
   * For that see {@link com.luciad.datamodel.TLcdDataType#hasDeclaredProperty}.
   *
   * @param aProperty the checked property
   * @return true if this type has the property, false otherwise
   * @see com.luciad.datamodel.TLcdDataType#hasDeclaredProperty
   * @see com.luciad.datamodel.TLcdDataType#getProperties()
   */
  public final boolean hasProperty(TLcdDataProperty aProperty) {
    if (propertyArray == null) {
      return false;
    }
    try {
      // Relies on the index being valid in this type's array; a matching index can still hold a
      // different property, hence the comparison.
      TLcdDataProperty property = propertyArray[aProperty.getIndex()];
      // note: this is a deep comparison if the identity check fails.
      return property == aProperty || property.equals(aProperty);
    } catch (ArrayIndexOutOfBoundsException e) {
      // Catches both exception types; the first is the subclass that array access throws.
      return false;
    } catch (IndexOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Whether this type has a given declared property, by this property object.
   *
   * <p> This methods specifically checks the declared properties of this type, not the properties of its super types.
   * It checks whether the declaring type of the property equals this type.
   *
   * @param aProperty the checked property
   * @return true if this type has the property, false otherwise
   * @see com.luciad.datamodel.TLcdDataType#hasProperty
   * @see com.luciad.datamodel.TLcdDataType#getDeclaredProperties()
   */
  public final boolean hasDeclaredProperty(TLcdDataProperty aProperty) {
    // note that we only allow declared properties with this specific type.
    return this.equals(aProperty.getDeclaringType());
  }

}
