/*
 * Annotation that holds one data type reference, which can be replaced at any time and is null
 * unless supplied.
 */
package com.luciad.internal.format.asterix.datamodel;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;

/**
 * DataType annotation for ASTERIX extensions.
 */
public class AsterixDataTypeAnnotation implements ILcdAnnotation {

  private TLcdDataType dataType;

  public AsterixDataTypeAnnotation() {
    // The data type stays null until setDataType is called.
    this(null);
  }

  public AsterixDataTypeAnnotation(TLcdDataType aDataType) {
    this.dataType = aDataType;
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  public void setDataType(TLcdDataType aDataType) {
    this.dataType = aDataType;
  }

}
