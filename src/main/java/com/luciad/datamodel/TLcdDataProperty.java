package com.luciad.datamodel;

import com.luciad.internal.dataobjects.DataModelUtils;

import java.util.Collection;
import java.util.Objects;

/**
 * Represents a <code>TLcdDataType</code>'s property.
 * For example:
 <pre>
 TLcdDataType personDataType = ...; // a valid type that has a 'firstname' property
 TLcdDataProperty property = personDataType.getDeclaredProperty( "firstname" );
 </pre>
 *
 * @see com.luciad.datamodel.TLcdDataType
 */
public final class TLcdDataProperty implements ILcdAnnotatedElement {
  /**
   * Sentinel for "no default value", compared by identity, so an explicit null default still
   * counts as defined.
   */
  private static final Object NO_DEFAULT = new Object();

  /**
   * Specifies the kind of collection of values that a property can hold.
   */
  public enum CollectionType {
    /**
     * A type of collection that represents an ordered list of values.
     */
    LIST,

    /**
     * A type of collection that represents a set of values.
     */
    SET,

    /**
     * A type of collection that represents a map of values associated
     * with their respective keys.
     */
    MAP
  }

  private TLcdDataType declaringType;
  private String name;
  private String sourceName;
  private TLcdDataType type;
  private int index;

  private boolean nullable;
  private boolean contained;
  private boolean mandatory;
  private CollectionType collectionType;
  private TLcdDataType mapKeyType;
  private Object defaultValue;

  /**
   * Properties are created only through TLcdDataTypeBuilder.addProperty. A new property is
   * nullable and contained, not mandatory and not a collection, and has no default. Its source
   * name equals its name. The index stays 0 until the declaring type is resolved.
   */
  TLcdDataProperty(TLcdDataType aDeclaringType, String aName, TLcdDataType aType) {
    DataModelUtils.checkName("property", aName);
    declaringType = aDeclaringType;
    name = aName;
    // With the source name equal to the name, TLcdDataType.checkSourceNames skips this property
    // and getProperty matches it by either string.
    sourceName = name;
    type = aType;
    setNullable(true);
    contained = true;
    defaultValue = NO_DEFAULT;
  }

  /**
   * Returns the type that declared this property.
   *
   * @return the type that declared this property
   */
  public TLcdDataType getDeclaringType() {
    return declaringType;
  }

  /**
   * Determines whether a default value is defined for this property.
   *
   * @return {@code true} if a default value is defined for this property;
   *         or {@code false} if no default value is defined.
   */
  public boolean hasDefaultValue() {
    // Identity check against the sentinel: after setDefaultValue(null) this returns true while
    // getDefaultValue still returns null.
    return defaultValue != NO_DEFAULT;
  }

  /**
   * Returns the default value for this property.
   *
   * @return the default value for this property; or {@code null} if no default value is defined.
   */
  public Object getDefaultValue() {
    // Null here means either no default or a null default; use hasDefaultValue to tell the two
    // apart.
    return defaultValue == NO_DEFAULT ? null : defaultValue;
  }

  void setDefaultValue(Object aDefaultValue) {
    defaultValue = aDefaultValue;
  }

  void setType(TLcdDataType aType) {
    type = aType;
  }

  /**
   * For internal use by TLcdDataType
   */
  void setIndex(int aIndex) {
    index = aIndex;
  }

  void setNullable(boolean aNullable) {
    nullable = aNullable;
  }

  void setMandatory(boolean aMandatory) {
    mandatory = aMandatory;
  }

  void setSourceName(String aSourceName) {
    sourceName = Objects.requireNonNull(aSourceName, "source name cannot be null.");
  }

  /**
   * Returns the index of the property within the declaring type.
   *
   * @return the index of the property within the declaring type
   */
  public int getIndex() {
    return index;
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
   * The name of the property in the source data set.
   * Generally, this is the same as {@link #getName() getName},
   * unless a different source name was set.
   *
   * @return The name in the source.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Returns the type of the property.
   *
   * @return the type of the property
   */
  public TLcdDataType getType() {
    return type;
  }

  /**
   * Determines whether the property is a collection.
   *
   * @return {@code true} if the property is a collection; {@code false} otherwise.
   */
  public boolean isCollection() {
    // A property is a collection exactly when a collection type is set; setMapType also sets it,
    // to MAP.
    return collectionType != null;
  }

  /**
   * Returns the collection type for this property.
   *
   * @return the {@code CollectionType} value.
   */
  public CollectionType getCollectionType() {
    return collectionType;
  }

  /**
   * Returns the key type of this property when it is a map.
   *
   * @return the key type of this property; or {@code null} if this property is not a map.
   */
  public TLcdDataType getMapKeyType() {
    return mapKeyType;
  }

  /**
   * Determines whether a property can hold a {@code null} value.
   *
   * @return {@code true} if this property is allowed to be null.
   */
  public boolean isNullable() {
    return nullable;
  }

  /**
   * Determines whether a property is mandatory.
   *
   * @return {@code true} if this property is mandatory.
   */
  boolean isMandatory() {
    return mandatory;
  }

  @Override
  public String toString() {
    return getDeclaringType() + "." + getName();
  }

  @Override
  public <T extends ILcdAnnotation> T getAnnotation(Class<T> aType) {
    // Annotations live in the declaring type's data model, keyed by this property, so they follow
    // this property's equals and hashCode.
    return declaringType.getDataModel().getAnnotationFor(this, aType);
  }

  @Override
  public boolean isAnnotationPresent(Class<? extends ILcdAnnotation> aType) {
    return declaringType.getDataModel().isAnnotationPresentFor(this, aType);
  }

  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    return declaringType.getDataModel().getAnnotationsFor(this);
  }

  @Override
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation aAnnotation) {
    return declaringType.getDataModel().addAnnotationFor(this, aAnnotation);
  }

  @Override
  public <T extends ILcdAnnotation> T removeAnnotation(Class<T> aType) {
    return declaringType.getDataModel().removeAnnotationFor(this, aType);
  }

  /**
   * Returns whether this property is contained. Properties are contained by default.
   *
   * @return whether this property is contained.
   */
  public boolean isContained() {
    return contained;
  }

  void setContained(boolean aContained) {
    contained = aContained;
  }

  @Override
  public int hashCode() {
    // Only the declaring type and index take part; name, type and flags do not. Two declared
    // properties of the same type both still have index 0 before it is resolved, so they hash and
    // compare equal until then.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((declaringType == null) ? 0 : declaringType.hashCode());
    result = prime * result + index;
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

    TLcdDataProperty other = (TLcdDataProperty) obj;

    if (declaringType == null) {
      if (other.declaringType != null) {
        return false;
      }
    } else if (!declaringType.equals(other.declaringType)) {
      return false;
    }
    // Index alone separates properties of one declaring type, so it must be final before
    // properties are compared or used as keys.
    if (index != other.index) {
      return false;
    }
    return true;
  }

  void setCollectionType(CollectionType aCollectionType) {
    collectionType = aCollectionType;
  }

  void setMapType(TLcdDataType aKeyType) {
    // Sets the collection type and the key type together. A later setCollectionType changes the
    // kind but leaves mapKeyType as it was.
    collectionType = CollectionType.MAP;
    mapKeyType = aKeyType;
  }

  /**
   * Returns the property's display name.
   *
   * @return the property's display name
   */
  public String getDisplayName() {
    // The text comes from the data model's display name provider, not from this property.
    return getDeclaringType().getDataModel().getDisplayNameProvider().getDisplayName(this);
  }
}
