/*
 * Data object bound to OwsDataModel.noValuesType by default or to a given type, with no accessors
 * of its own.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

public class NoValuesObject extends TLcdDataObject {


  public NoValuesObject() {
    this(OwsDataModel.noValuesType);
  }

  public NoValuesObject( TLcdDataType aType ) {
    super(aType);
  }
}
