package com.luciad.datamodel;

import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.util.TLinCollections;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdDeepCloneable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A default implementation of the ILcdDataObject interface.
 * A property value can be set and retrieved via the getValue and setValue methods.
 * Also the {@link #getValue(String)}, {@link #setValue(String, Object)} and {@link #hasValue(String)} method are implemented.
 */
public class TLcdDataObject implements ILcdDataObject, ILcdCloneable, ILcdDeepCloneable {

  private TLcdDataType dataType;
  /**
   * Holds one slot per property of the type, indexed by TLcdDataProperty.getIndex.
   */
  private Object[] values;

  /**
   * Creates a new TLcdDataObject.
   * @param aType The type of the data object
   */
  public TLcdDataObject( TLcdDataType aType ) {
    // Makes sure the property list is complete before the array size is fixed from it.
    aType.ensureInitialized();
    dataType = aType;
    values = new Object[aType.getProperties().size()];
  }

  /**
   * Returns the value of the given TLcdDataProperty of this data object.
   * If this property is a collection property and no value has been set for this collection property, a new List, Set or Map is created and returned.
   * @param aProperty The property to retrieve
   * @return The value of the given property
   */
  @Override
  public Object getValue( TLcdDataProperty aProperty ) {
    checkProperty( aProperty );
    Object result = values[aProperty.getIndex()];
    // A collection property with no value is filled lazily with an empty collection that is
    // stored, so changes to the returned collection stay in this object. A null value of a
    // non-collection property is returned as null.
    if ( result == null ){
      TLcdDataProperty.CollectionType collectionType = aProperty.getCollectionType();
      if ( collectionType != null ) {
        switch ( collectionType ) {
          case LIST :
            result = TLinCollections.newList( aProperty.getType().getInstanceClass() );
            values[aProperty.getIndex()] = result;
            break;
          case SET:
            result = new HashSet();
            values[aProperty.getIndex()] = result;
            break;
          case MAP:
            result = new HashMap();
            values[aProperty.getIndex()] = result;
            break;
          default:
            break;
        }
      }
    }
    return result;
  }

  /**
   * This method checks if the given property is a property of this data object.
   * If the property is not a property of this data object, an IllegalArgumentException is thrown.
   * @param aProperty The property to check
   */
  private void checkProperty( TLcdDataProperty aProperty ) {
    if ( !getDataType().hasProperty( aProperty ) ) {
      throw new IllegalArgumentException( "The property " + aProperty + " is not a property of type " + getDataType().toString() );
    }
  }

  /**
   * Returns the data type of the data object.
   * @return the data type of the data object.
   */
  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Sets the value of the given property to the given value.
   * @param aProperty The property for which to set a value
   * @param aValue the value to be set
   */
  @Override
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    checkProperty( aProperty );
    values[aProperty.getIndex()] = aValue;
  }

  /**
   * Returns if this data object has a value for the given property.
   * @param aProperty The property to check
   * @return True, if this data object has a value for the given property, false otherwise
   */
  @Override
  public boolean hasValue( TLcdDataProperty aProperty ) {
    // Unlike getValue and setValue, this method does not check that the property belongs to this
    // type; a foreign property may read a wrong slot or go out of bounds.
    Object value = values[aProperty.getIndex()];
    if ( value != null ) {
      TLcdDataProperty.CollectionType collectionType = aProperty.getCollectionType();
      if ( collectionType != null ) {
        switch ( collectionType ) {
          case LIST:
          case SET:
            // An empty collection counts as having no value, so the lazily created collections
            // from getValue do not make hasValue true.
            return ( (Collection<?>) value ).size() > 0;
          case MAP:
            return ( (Map<?, ?>) value ).size() > 0;
          default:
            break;
        }
      }
      return true;
    }
    return false;
  }

  @Override
  public TLcdDataObject clone() {
    return clone( new IdentityHashMap() );
  }

  @Override
  public TLcdDataObject clone( Map aObjectDictionary ) {
    ValueCopier cloner = getDataType().getCloner();
    // With the standard cloners the copy is made here field by field; a custom cloner on the type
    // takes over the whole copy.
    if ( cloner == CloneStrategies.deepCloneableCloner || cloner == CloneStrategies.cloneableCloner || cloner == TLcdCoreDataTypes.DATA_OBJECT_TYPE.getCloner() ) {
      return copyWithDictionary( aObjectDictionary );
    } else {
      return (TLcdDataObject) cloner.copyValue( this, aObjectDictionary );
    }
  }

  private TLcdDataObject copyWithDictionary( Map aObjectDictionary ) {
    try {
      // The dictionary maps each original to its copy, so shared and cyclic references are copied
      // once and keep their structure.
      TLcdDataObject result = (TLcdDataObject) aObjectDictionary.get( this );
      if ( result != null ) {
        return result;
      }

      result = (TLcdDataObject) super.clone();
      // Registered before the properties are copied, so that a cycle leading back to this object
      // finds this copy instead of recursing forever.
      aObjectDictionary.put( this, result );
      // A fresh array is needed because super.clone shares the original array.
      result.values = new Object[values.length];
      DataObjectCopier.copyProperties( this, result, aObjectDictionary );

      return result;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  @Override
  public Object getValue( String aPropertyName ) {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  @Override
  public void setValue( String aPropertyName, Object aValue ) {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  @Override
  public boolean hasValue( String aPropertyName ) {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }

  @Override
  public String toString() {
    return getDataType().getName() + "@" + Integer.toHexString( hashCode() );
  }
}
