/*
 * Untyped data object that defaults to the abstract query type.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

/**
 * General purpose data object.
 */
public class GenericDataObject extends TLcdDataObject {

  public GenericDataObject() {
    this( CswDataTypes.abstractQueryType );
  }

  public GenericDataObject( TLcdDataType aDataType ) {
    super( aDataType );
  }
}
