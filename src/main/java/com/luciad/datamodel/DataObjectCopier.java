/*
 * Reuses an earlier copy from the copies map, or else makes a new instance of the same data type
 * and registers it before its values are copied, so cycles end.
 */
package com.luciad.datamodel;

import java.util.Map;

class DataObjectCopier implements ValueCopier {
  @Override
  public Object copy(Object value, Map<Object, Object> copies) {
    ILcdDataObject copy = (ILcdDataObject) copies.get(value);
    if (copy != null) {
      return copy;
    }
    else {
      copy = ((ILcdDataObject) value).getDataType().newInstance();
      copies.put(value, copy);
    }
    DataObjectValuesCopier.copyValues((ILcdDataObject) value, copy, copies);
    return copy;
  }
}
