package com.luciad.format.geojson;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.TLcdPrimaryKeyAnnotation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Default set of encoding rules for a GeoJSON feature.
 * <p>
 * For {@link ILcdDataObject}s, the primary key property of the data type is used as id
 * and is left out of the encoded properties.
 * <p>
 * Override when additional customization is required.
 **/
public class TLcdFeatureMetaDataProvider {

  /**
   * Returns the name of the property holding the id referred to by the id member of a GeoJson feature.
   *
   * @param aDomainObject the feature to extract the id from.
   * @return the name of the primary key property, or null if there is none.
   */
  public String getIdPropertyName( Object aDomainObject ) {
    // Non data objects and data types without a primary key annotation both give null, meaning
    // there is no id member.
    if ( aDomainObject instanceof ILcdDataObject ) {
      TLcdDataProperty idProperty = getPrimaryKeyProperty( (ILcdDataObject) aDomainObject );
      if ( idProperty != null ) {
        return idProperty.getName();
      }
    }
    return null;
  }

  /**
   * Should return a set of all property names contained by the feature.
   * These names will be used to encode the properties into the feature.
   *
   * @param aDomainObject the feature to extract the properties from.
   * @return a set of all property names in the feature excluding the id property name.
   */
  public Set<String> getPropertyNames( Object aDomainObject ) {
    // Non data objects and objects without a data type yield an empty set, so no properties are
    // encoded for them.
    if ( !( aDomainObject instanceof ILcdDataObject ) ) {
      return new HashSet<String>();
    }
    TLcdDataType dt = ( (ILcdDataObject) aDomainObject ).getDataType();
    if ( dt == null ) {
      return new HashSet<String>();
    }
    // Works on a copy, so removing the id property does not alter the data type's own property
    // list.
    List<TLcdDataProperty> properties = new ArrayList<TLcdDataProperty>( dt.getProperties() );
    TLcdDataProperty idProperty = getPrimaryKeyProperty( (ILcdDataObject) aDomainObject );
    if ( idProperty != null ) {
      properties.remove( idProperty );
    }
    // A HashSet is used, so the returned set carries no order.
    Set<String> result = new HashSet<String>( properties.size() );
    for ( TLcdDataProperty property : properties ) {
      result.add( property.getName() );
    }
    return result;
  }

  /**
   * Should return the property value of a given property, contained by the feature.
   *
   * @param aDomainObject the feature to return the property value from.
   * @param aPropertyName the name of the property.
   * @return the property value of the given property in the feature.
   */
  public Object getPropertyValue( Object aDomainObject, String aPropertyName ) {
    if ( !( aDomainObject instanceof ILcdDataObject ) ) {
      // Unlike the name lookups, non data objects are rejected here instead of yielding an empty
      // result.
      throw new IllegalArgumentException( "aDomainObject is not an instance of ILcdDataObject" );
    }
    return ( (ILcdDataObject) aDomainObject ).getValue( aPropertyName );
  }

  private TLcdDataProperty getPrimaryKeyProperty( ILcdDataObject aDataObject ) {
    TLcdDataType dt = aDataObject.getDataType();
    ILcdAnnotation annotation;
    // The key is found through the data type's annotation, not through the object's values. Every
    // object of one type shares the same id property.
    if ( ( annotation = dt.getAnnotation( TLcdPrimaryKeyAnnotation.class ) ) == null ) {
      return null;
    } else {
      TLcdPrimaryKeyAnnotation primaryKeyAnnotation = (TLcdPrimaryKeyAnnotation) annotation;
      return primaryKeyAnnotation.getProperty();
    }
  }
}
