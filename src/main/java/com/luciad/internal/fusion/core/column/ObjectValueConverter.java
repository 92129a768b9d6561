/*
 * A BaseValueConverter whose convertIn and convertOut ignore their argument, skip the class check
 * and return null.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdDataType;

public class ObjectValueConverter extends BaseValueConverter {
  public ObjectValueConverter(TLcdDataType aDataType, StorageType aEncoding) {
    super(aDataType, aEncoding);
  }

  @Override
  public Object convertIn(Object aValue) {
    return null;
  }

  @Override
  public Object convertOut(Object aValue) {
    return null;
  }
}
