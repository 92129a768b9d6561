/*
 * Abstract base holding the list of type names, an element-set slot, a ResponseHeader and a
 * Profile. It maps them to four declared properties of the query type. Subclasses such as
 * ConstraintSet build their own views of the element-set slot.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.shared.model.Profile;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Generic type object holding a list of type names.
 */
abstract class TypedNamesBase extends GenericDataObject {

  /**
   * Declared properties 0 through 3 of queryType. elementSetProperty is shared by ConstraintSet's
   * two views of the slot.
   */
  public static final TLcdDataProperty namesProperty = CswDataTypes.queryType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty elementSetProperty = CswDataTypes.queryType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty headerProperty = CswDataTypes.queryType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty profileProperty = CswDataTypes.queryType.getDeclaredProperties().get( 3 );

  public TypedNamesBase() {
    this( CswDataTypes.queryType );
  }

  public TypedNamesBase( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public List<QName> getNames() {
    // Returns null only if the names were never set or were set to null.
    return (List<QName>) getValue( namesProperty );
  }

  public void setNames( List<QName> aValue ) {
    setValue( namesProperty, aValue );
  }

  public ResponseHeader getHeader() {
    return (ResponseHeader) getValue( headerProperty );
  }

  public void setHeader( ResponseHeader aValue ) {
    setValue( headerProperty, aValue );
  }

  public Profile getProfile() {
    return (Profile) getValue( profileProperty );
  }

  public void setProfile( Profile aValue ) {
    setValue( profileProperty, aValue );
  }
}
