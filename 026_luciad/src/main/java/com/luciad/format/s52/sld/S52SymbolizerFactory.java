/*
 * Creates data objects for the S52 symbolizer type; the requested type is not used and each call
 * returns a new S52Symbolizer.
 */
package com.luciad.format.s52.sld;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataType;

class S52SymbolizerFactory implements ILcdDataObjectFactory {
  @Override
  public ILcdDataObject newInstance(TLcdDataType tLcdDataType) {
    return new S52Symbolizer();
  }
}
