/*
 * Returns every data type and data object unchanged; the processor builder uses it as its default
 * transformer.
 */
package com.luciad.tiled3d.processor;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;

class PassThroughObjectTransformer implements ObjectTransformer{
  @Override
  public TLcdDataType transformDataType(TLcdDataType dataType) {
    return dataType;
  }

  @Override
  public ILcdDataObject transformDataObject(ILcdDataObject dataObject) {
    return dataObject;
  }
}
