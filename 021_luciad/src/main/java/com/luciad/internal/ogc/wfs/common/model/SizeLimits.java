/*
 * Data object over the transaction summary type that holds four Long limits, minimum and maximum
 * width and height, bound to declared positions 0 to 3.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class SizeLimits extends TLcdDataObject {

  TLcdDataProperty minWidth;
  TLcdDataProperty maxWidth;
  TLcdDataProperty minHeight;
  TLcdDataProperty maxHeight;

  public SizeLimits() {
    this(SchemaTypes.TRANSACTION_SUMMARY_TYPE);
  }

  public SizeLimits(TLcdDataType aDataType) {
    super(aDataType);
    // The order is min width, max width, min height, max height; swapping two declared properties
    // in that type would swap the values these getters return.
    minWidth = SchemaTypes.TRANSACTION_SUMMARY_TYPE.getDeclaredProperties().get(0);
    maxWidth = SchemaTypes.TRANSACTION_SUMMARY_TYPE.getDeclaredProperties().get(1);
    minHeight = SchemaTypes.TRANSACTION_SUMMARY_TYPE.getDeclaredProperties().get(2);
    maxHeight = SchemaTypes.TRANSACTION_SUMMARY_TYPE.getDeclaredProperties().get(3);
  }


  public Long getMinWidth(){
    // Values are boxed Long, so an unset limit may come back as null, and unboxing it into a long
    // would then throw NullPointerException.
    return ((Long) getValue(minWidth));
  }

  public void setMinWidth(Long aMinWidth){
    setValue(minWidth, aMinWidth);
  }


  public Long getMaxWidth(){
    return ((Long) getValue(maxWidth));
  }

  public void setMaxWidth(Long aMaxWidth){
    setValue(maxWidth, aMaxWidth);
  }


  public Long getMinHeight(){
    return ((Long) getValue(minHeight));
  }

  public void setMinHeight(Long aMinHeight){
    setValue(minHeight, aMinHeight);
  }


  public Long getMaxHeight(){
    return ((Long) getValue(maxHeight));
  }

  public void setMaxHeight(Long aMaxHeight){
    setValue(maxHeight, aMaxHeight);
  }

}
