/*
 * Creates a plain TLcdDataObject of the requested type; CachingDataObjectFactory shares a single
 * instance of this factory for types whose instance class is ILcdDataObject.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

/**
 * Default implementation of {@link com.luciad.datamodel.ILcdDataObjectFactory}
 * that returns {@link TLcdDataObject}
 */
class DefaultDataObjectFactory implements ILcdDataObjectFactory {

  @Override
  public ILcdDataObject newInstance(TLcdDataType aDataType) {
    return new TLcdDataObject(aDataType);
  }
}
