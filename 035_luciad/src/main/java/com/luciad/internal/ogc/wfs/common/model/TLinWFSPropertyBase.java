/*
 * Base for WFS property objects on PropertyType, exposing a value reference and a value. A nested
 * base class models the value reference itself: an XPath string plus an update action that
 * defaults to replace.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

abstract class TLinWFSPropertyBase extends TLcdDataObject {

  /**
   * Both properties are looked up by index in PropertyType's declared properties, so their order
   * in that type fixes which accessor reads what.
   */
  TLcdDataProperty valueReferenceProperty = SuperWFSDataTypes.PropertyType.getDeclaredProperties().get( 0 );
  TLcdDataProperty VALUE_PROPERTY = SuperWFSDataTypes.PropertyType.getDeclaredProperties().get( 1 );

  public TLinWFSPropertyBase() {
    this( SuperWFSDataTypes.PropertyType );
  }

  public TLinWFSPropertyBase( TLcdDataType aType ) {
    super( aType );
  }

  public TLinWFSProperty.ValueReference getValueReference() {
    return (TLinWFSProperty.ValueReference) getValue( valueReferenceProperty );
  }

  public void setValueReference( TLinWFSProperty.ValueReference aValue ) {
    setValue( valueReferenceProperty, aValue );
  }

  public Object getValue() {
    return getValue( VALUE_PROPERTY );
  }

  public void setValue( Object aValue ) {
    setValue( VALUE_PROPERTY, aValue );
  }

  /**
   * Data object on PropertyType_ValueReference holding the XPath of the targeted property and its
   * update action.
   */
  abstract static class TLinWFSValueReferenceProperty extends TLcdDataObject {

    /**
     * getProperties includes inherited properties, so index 0 here may come from a super type,
     * unlike ACTION_PROPERTY.
     */
    public static final TLcdDataProperty VALUE_PROPERTY = SuperWFSDataTypes.PropertyType_ValueReference.getProperties().get( 0 );

    /**
     * First property declared on the type itself, excluding inherited ones.
     */
    public static final TLcdDataProperty ACTION_PROPERTY = SuperWFSDataTypes.PropertyType_ValueReference.getDeclaredProperties().get( 0 );

    public TLinWFSValueReferenceProperty() {
      this( SuperWFSDataTypes.PropertyType_ValueReference );
    }

    public TLinWFSValueReferenceProperty( TLcdDataType aType ) {
      super( aType );
    }

    public TLcdXMLXPathString getValueObject() {
      return (TLcdXMLXPathString) getValue( VALUE_PROPERTY );
    }

    public void setValueObject( TLcdXMLXPathString aValue ) {
      setValue( VALUE_PROPERTY, aValue );
    }

    /**
     * Returns the update action, or the "replace" action when none is set.
     */
    public ELinWFSUpdateAction getAction() {
      ELinWFSUpdateAction result = (ELinWFSUpdateAction) getValue( ACTION_PROPERTY );
      // Unset and explicitly null actions behave alike: after setAction(null), getAction returns
      // the value for "replace".
      if ( result == null ) {
        return ELinWFSUpdateAction.fromValue( "replace" );
      } else {
        return result;
      }
    }

    public void setAction( ELinWFSUpdateAction aValue ) {
      setValue( ACTION_PROPERTY, aValue );
    }
  }
}
