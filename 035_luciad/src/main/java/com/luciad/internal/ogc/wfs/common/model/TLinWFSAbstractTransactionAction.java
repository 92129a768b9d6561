/*
 * Data object that holds a handle string shared by transaction actions. TLinWFSDelete extends it,
 * and the no-argument constructor binds it to the abstract transaction action type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWFSAbstractTransactionAction extends TLcdDataObject {

  public TLinWFSAbstractTransactionAction () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.AbstractTransactionActionType );
  }

  public TLinWFSAbstractTransactionAction ( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Taken from position 0 of the fixed abstract type's declared properties, not from aType, so
   * subclasses read and write the handle through this same property object.
   */
  TLcdDataProperty HANDLE_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.AbstractTransactionActionType.getDeclaredProperties().get( 0 );

  public String getHandle() {
    return (String) getValue( HANDLE_PROPERTY );
  }

  public void setHandle( String aValue ) {
    setValue( HANDLE_PROPERTY, aValue );
  }

}
