package com.luciad.datamodel;

/**
 * Defines the properties of an {@link ILcdDataObject}.
 * <p>
 * It can be a single value ({@link #getType()}
 * or a collection of objects of that type ({@link #getCollectionType()}).
 * </p>
 *
 */
public final class TLcdDataProperty implements ILcdAnnotatedElement {

  /**
   * Sentinel that tells "no default set" apart from an explicit null default.
   */
  private static final Object UNSET_DEFAULT = new Object();

  /**
   * Indicates the type of collections to use to store the values of this property.
   */
  public enum CollectionType {
    /**
     * Indicates that values should be stored in a {@link java.util.List}.
     */
    LIST,
    /**
     * Indicates that values should be stored in a {@link java.util.Set}.
     */
    SET,
    /**
     * Indicates that values should be stored in a {@link java.util.Map} using the property's type
     * as the map value type.
     */
    MAP
  }

  private TLcdDataType declaringType;
  private Object defaultValue;
  private int fIndex;
  private String fName;
  private TLcdDataType type;
  private boolean fNullable;
  private CollectionType collectionType;
  private TLcdDataType mapKeyType;
  private boolean valid;

  /**
   * Constructs a new instance of this property type.
   * It is initially nullable.
   *
   * @param aDeclaringType The type that declares this property.
   * @param aName          The property name.
   * @param aType          The type of this property.
   */
  TLcdDataProperty(TLcdDataType aDeclaringType, String aName, TLcdDataType aType) {
    // Throws IllegalArgumentException for null, empty or names with characters other than letters,
    // digits or underscore.
    validateName(aName);
    this.declaringType = aDeclaringType;
    this.fName = aName;
    this.type = aType;
    // Properties start nullable and with no default; builders change these until the model is
    // created.
    this.fNullable = true;
    valid = true;
    defaultValue = UNSET_DEFAULT;
  }

  private void validateName(String aName) {
    if (aName == null || aName.length() == 0) {
      throw new IllegalArgumentException("The name of a property can't be empty");
    } else {
      for (int i = 0; i < aName.length(); i++) {
        if (!Character.isLetterOrDigit(aName.charAt(i)) && aName.charAt(i) != '_') {
          throw new IllegalArgumentException("The character '" + aName.charAt(i) + "' is not allowed in the name of a property: " + aName);
        }
      }
    }
  }

  /**
   * Returns the type that contains this property.
   *
   * @return the declaring type.
   */
  public TLcdDataType getDeclaringType() {
    return declaringType;
  }

  /**
   * Sets the default value to be given to this property in newly created data objects.
   *
   * @param aDefault a default value.
   */
  void setDefaultValue(Object aDefault) {
    this.defaultValue = aDefault;
  }

  /**
   * Returns the default value to be given to this property in newly created data objects.
   *
   * @return the default value, or {@code null} if none was set.
   */
  Object getDefaultValue() {
    return defaultValue == UNSET_DEFAULT ? null : defaultValue;
  }

  /**
   * Indicates whether a default value was set for this property, possibly an explicit null.
   *
   * @return true if a default value was set.
   */
  boolean hasDefaultValue() {
    return defaultValue != UNSET_DEFAULT;
  }

  /**
   * Sets the index.
   *
   * @param aIndex the new index.
   */
  void setIndex(int aIndex) {
    // Set by the declaring type when its property list is finalized; inherited properties keep the
    // index given by their own type.
    this.fIndex = aIndex;
  }

  /**
   * Sets whether this property value can be left without
   * any value and assume a null value.
   *
   * @param aNullable a nullability flag.
   */
  void setNullable(boolean aNullable) {
    this.fNullable = aNullable;
  }

  /**
   * Returns the index of this property. This index may be used to quickly access the property in a
   * data object.
   *
   * @return the index.
   * @see ILcdDataObject#getValue(TLcdDataProperty)
   */
  public int getIndex() {
    return this.fIndex;
  }

  /**
   * Returns the name of this property. Property names are unique inside their declaring type.
   * Types in a class hierarchy may override property names, in this case only the most specific
   * overriding property can be accessed by name on the sub types..
   *
   * @return the name of this property.
   * @see com.luciad.datamodel.TLcdDataType#getProperty(String)
   */
  public String getName() {
    return this.fName;
  }

  /**
   * Returns the type of the property.
   * <p>
   * If this property is a collection from {@link #getCollectionType()},
   * then this represents the type of the items in the collection.
   * </p>
   *
   * @return the type of the property
   */
  public TLcdDataType getType() {
    return this.type;
  }

  /**
   * Returns {@code true} if the property is a collection or map, {@code false} otherwise.
   *
   * @return {@code true} if the property is a collection or map, {@code false} otherwise.
   */
  public boolean isCollection() {
    return collectionType != null;
  }

  /**
   * Returns the {@link CollectionType CollectionType} that holds the value of this property.
   *
   * @return {@code null} if a single value (not a collection) or the enumeration of the
   * collection type that holds the value of this property.
   */
  public CollectionType getCollectionType() {
    return collectionType;
  }

  /**
   * Returns the {@link TLcdDataType TLcdDataType} of the keys if the property's collection type is
   * a {@link CollectionType#MAP MAP}.
   *
   * @return the {@link TLcdDataType TLcdDataType} of keys or {@code null} if the property's
   * collection type is not a {@link CollectionType#MAP MAP}.
   */
  public TLcdDataType getMapKeyType() {
    return mapKeyType;
  }

  /**
   * Indicates if a value for this property may be omitted and left as "null".
   *
   * @return true if a value for this type may be omitted.
   */
  public boolean isNullable() {
    return fNullable;
  }

  @Override
  public String toString() {
    return getDeclaringType() + "." + getName();
  }

  /**
   * {@inheritDoc}
   * <p>
   * Annotations of a property are stored in the data model of the type that declares
   * this property.
   * </p>
   *
   * @param aAnnotation {@inheritDoc}
   * @return {@inheritDoc}
   */
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation aAnnotation) {
    // The annotation is stored in the declaring type's data model, not in this object.
    return declaringType.getDataModel().putAnnotation(this, aAnnotation);
  }

  /**
   * Identity is declaring type plus index only; name and value type do not take part.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (declaringType == null ? 0 : declaringType.hashCode());
    result = prime * result + fIndex;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Two properties at the same index of equal declaring types are equal even if they differ in
    // name or type.
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    TLcdDataProperty other = (TLcdDataProperty) obj;
    if (declaringType == null) {
      if (other.declaringType != null) {
        return false;
      }
    } else if (!declaringType.equals(other.declaringType)) {
      return false;
    }
    if (fIndex != other.fIndex) {
      return false;
    }
    return true;
  }

  void setCollectionType(CollectionType aCollectionType) {
    this.collectionType = aCollectionType;
  }
}
