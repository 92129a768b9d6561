/*
 * Data object over the status type that holds three plain data object entries, bound to the first
 * three properties that type declares and exposed through matching getter and setter pairs.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class RequestOperations extends TLcdDataObject {

  TLcdDataProperty firstEntry;
  TLcdDataProperty secondEntry;
  TLcdDataProperty thirdEntry;

  public RequestOperations() {
    this(SchemaTypes.STATUS_TYPE);
  }

  public RequestOperations(TLcdDataType aDataType) {
    super(aDataType);
    // Entry names follow position only: first, second and third map to declared indexes 0, 1 and 2
    // of the status type.
    firstEntry = SchemaTypes.STATUS_TYPE.getDeclaredProperties().get(0);
    secondEntry = SchemaTypes.STATUS_TYPE.getDeclaredProperties().get(1);
    thirdEntry = SchemaTypes.STATUS_TYPE.getDeclaredProperties().get(2);
  }


  public PlainDataObject getFirstEntry(){
    // The stored value is cast, so a value under this property that is not a PlainDataObject
    // raises ClassCastException here.
    return ((PlainDataObject) getValue(firstEntry));
  }

  public void setFirstEntry(PlainDataObject aFirstEntry){
    setValue(firstEntry, aFirstEntry);
  }

  public PlainDataObject getSecondEntry(){
    return ((PlainDataObject) getValue(secondEntry));
  }

  public void setSecondEntry(PlainDataObject aSecondEntry){
    setValue(secondEntry, aSecondEntry);
  }

  public PlainDataObject getThirdEntry(){
    return ((PlainDataObject) getValue(thirdEntry));
  }

  public void setThirdEntry(PlainDataObject aThirdEntry){
    setValue(thirdEntry, aThirdEntry);
  }


}
