/*
 * Data object that holds three strings: code, locator and message. Each is stored in the
 * underlying TLcdDataObject under a property fetched by position from the action type. The getters
 * cast the stored value to String, so those properties must hold strings.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWFSAction extends TLcdDataObject {

  public TLinWFSAction () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.ActionType );
  }

  public TLinWFSAction ( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Indexes 0, 1 and 2 must match the declaration order of the action type's properties. If that
   * order changed, code, locator and message would be silently swapped.
   */
  TLcdDataProperty CODE_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.ActionType.getDeclaredProperties().get( 0 );
  TLcdDataProperty LOCATOR_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.ActionType.getDeclaredProperties().get( 1 );
  TLcdDataProperty MESSAGE_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.ActionType.getDeclaredProperties().get( 2 );

  public String getCode() {
    return (String) getValue( CODE_PROPERTY );
  }

  public void setCode( String aValue ) {
    setValue( CODE_PROPERTY, aValue );
  }

  public String getLocator() {
    return (String) getValue( LOCATOR_PROPERTY );
  }

  public void setLocator( String aValue ) {
    setValue( LOCATOR_PROPERTY, aValue );
  }

  public String getMessage() {
    return (String) getValue( MESSAGE_PROPERTY );
  }

  public void setMessage( String aValue ) {
    setValue( MESSAGE_PROPERTY, aValue );
  }

}
