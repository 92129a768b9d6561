package com.luciad.datamodel;

import java.util.Collection;

/**
 * This class represents a property declaration, consisting of a name and data type. A property is declared in a
 * <code>TLcdDataType</code>.
 * 
 * @see TLcdDataType
 * 
 *
 */
public final class TLcdDataProperty implements ILcdAnnotatedElement {

  /**
   * Marker object used as the default value when no default value is specified. This is a way to allow <code>null</code> as default value.
   */
  private static final Object NO_DEFAULT = new Object();

  private TLcdDataType declaringType;
  /**
   * Holds NO_DEFAULT until a default is set, so an explicit null default can be told apart from no
   * default.
   */
  private Object defaultValue;
  private int fIndex;
  private String fName;
  private TLcdDataType type;
  private boolean fNullable;
  private CollectionType collectionType;
  private boolean readOnly;
  private TLcdDataType mapKeyType;
  private boolean contained;

  /**
   * The type of a collection property: List, Set or Map.
   */
  public enum CollectionType {
    LIST,
    SET,
    MAP
  }

  TLcdDataProperty( TLcdDataType aDeclaringType, String aName, TLcdDataType aType ) {
    checkName( aName );
    this.declaringType = aDeclaringType;
    this.fName = aName;
    type = aType;
    fNullable = true;
    this.contained = true;
    this.defaultValue = NO_DEFAULT;
  }

  private void checkName( String aName ) {
    // Names may contain only letters, digits and '_', so the "." used in toString and in display
    // name keys cannot appear in a name.
    if ( aName == null || aName.length() == 0 ) {
      throw new IllegalArgumentException( "The name of a property can't be empty" );
    }
    for ( int i = 0; i < aName.length(); i++ ) {
      if ( !Character.isLetterOrDigit( aName.charAt( i ) ) && aName.charAt( i ) != '_' ) {
        throw new IllegalArgumentException( "The character '" + aName.charAt( i ) + "' is not allowed in the name of a property: " + aName );
      }
    }
  }

  /**
   * Returns the type in which this property is declared.
   *
   * @return the declaring type of this property
   */
  public TLcdDataType getDeclaringType() {
    return declaringType;
  }

  /**
   * Indicates whether a default value has been specified for this property. If no default value has been specified, calling
   * <code>getDefaultValue</code> will return <code>null</code>.
   */
  public boolean hasDefaultValue() {
    return defaultValue != NO_DEFAULT;
  }

  /**
   * If a default value has been specified for this property, this default value is returned. If none is specified, <code>null</code> is
   * returned.
   */
  public Object getDefaultValue() {
    return defaultValue == NO_DEFAULT ? null : defaultValue;
  }

  void setDefaultValue( Object aDefault ) {
    defaultValue = aDefault;
  }

  void setType( TLcdDataType aType ) {
    type = aType;
  }

  void setIndex( int aIndex ) {
    fIndex = aIndex;
  }

  void setNullable( boolean aNullable ) {
    fNullable = aNullable;
  }

  void setReadOnly( boolean aReadOnly ) {
    readOnly = aReadOnly;
  }

  /**
   * The index of this property in the data object that is used for this property.
   *
   * @return The index of this property in the data object
   */
  public int getIndex() {
    return fIndex;
  }

  /**
   * Returns the name of this property.
   *
   * @return the name of the property.
   */
  public String getName() {
    return fName;
  }

  /**
   * The type of this property.
   *
   * @return the type of this property
   */
  public TLcdDataType getType() {
    return type;
  }

  /**
   * Indicates if this property is a collection property or not.
   * @return true, if this property is a collection property, false otherwise
   */
  public boolean isCollection() {
    return collectionType != null;
  }

  /**
   * The collection type of this property.
   * @return the collection type of this property, <code>null</code> for a non-collection property
   */
  public CollectionType getCollectionType() {
    return collectionType;
  }

  /**
   * If this property is a map property, this method returns the type of the key for the map.
   * @return the type of the key for a map property, <code>null</code> for a non-map property.
   */
  public TLcdDataType getMapKeyType() {
    return mapKeyType;
  }

  /**
   * Indicates whether this property accepts <code>null</code> values.
   * @return true if this property is nullable, false otherwise
   */
  public boolean isNullable() {
    return fNullable;
  }

  boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Returns the name of this property together with the declaring type.
   * The name is provided in the format declaringtype.name
   * @return the name of this property together with the declaring type.
   */
  @Override
  public String toString() {
    return getDeclaringType() + "." + getName();
  }

  /**
   * If the specified annotation exists for this data model element it will be returned.
   */
  @Override
  public <T extends ILcdAnnotation> T getAnnotation( final Class<T> aAnnotationType ) {
    return declaringType.getDataModel().getPropertyAnnotation( this, aAnnotationType );
  }

  /**
   * Reports whether the specified annotation is present for this data model element, or not.
   */
  @Override
  public boolean isAnnotationPresent( final Class<? extends ILcdAnnotation> aAnnotationType ) {
    return declaringType.getDataModel().isPropertyAnnotationPresent( this, aAnnotationType );
  }

  /**
   * Provides access to all annotations of this data model element.
   */
  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    return declaringType.getDataModel().getPropertyAnnotations( this );
  }

  /**
   * Adds an annotation to this data model element.
   *
   * @param aAnnotation The annotation to be added
   */
  @Override
  public <T extends ILcdAnnotation> T addAnnotation( final ILcdAnnotation aAnnotation ) {
    return declaringType.getDataModel().addPropertyAnnotation( this, aAnnotation );
  }

  /**
   * Removes the annotation of the given class from this data model element.
   */
  @Override
  public <T extends ILcdAnnotation> T removeAnnotation( final Class<T> aAnnotationClass ) {
    return declaringType.getDataModel().removePropertyAnnotation( this, aAnnotationClass );
  }

  /**
   * Returns true if and only if this property is configured as being contained.
   * @return true if and only if property is contained
   */
  public boolean isContained() {
    return contained;
  }

  /**
   * Sets the contained mode for this property.
   * @param aValue true if and only if it should be contained
   */
  void setContained( boolean aValue ) {
    this.contained = aValue;
  }

  /**
   * Identity is the declaring type plus the index; the name and type are not part of equals or
   * hashCode.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ( ( declaringType == null ) ? 0 : declaringType.hashCode() );
    result = prime * result + fIndex;
    return result;
  }

  @Override
  public boolean equals( Object obj ) {
    if ( this == obj ) {
      return true;
    }
    if ( obj == null ) {
      return false;
    }
    if ( getClass() != obj.getClass() ) {
      return false;
    }
    TLcdDataProperty other = (TLcdDataProperty) obj;
    if ( declaringType == null ) {
      if ( other.declaringType != null ) {
        return false;
      }
    } else if ( !declaringType.equals( other.declaringType ) ) {
      return false;
    }
    if ( fIndex != other.fIndex ) {
      return false;
    }
    return true;
  }

  void setCollectionType( CollectionType aCollectionType ) {
    this.collectionType = aCollectionType;
  }

  void setMapKeyType( TLcdDataType aKeyType ) {
    // Setting a key type always makes the property a map, whatever collection type was set before.
    this.collectionType = CollectionType.MAP;
    this.mapKeyType = aKeyType;
  }

  /**
   * Returns the display name of the property.
   *
   * @return The property display name.
   */
  public String getDisplayName() {
    return getDeclaringType().getDataModel().getDisplayNameProvider().getDisplayName( this );
  }
}
