/*
 * Creates instances by invoking a stored constructor with the requested data type as its only
 * argument, so each new object receives its type at creation.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataType;

import java.lang.reflect.Constructor;

/**
 * Data object factory which relies on calling a constructor.
 */
class ConstructorDataObjectFactory implements ILcdDataObjectFactory {

  private Constructor<? extends ILcdDataObject> constructor;

  public ConstructorDataObjectFactory(Constructor<? extends ILcdDataObject> aConstructor) {
    constructor = aConstructor;
  }

  @Override
  public ILcdDataObject newInstance(TLcdDataType aDataType) {
    try {
      return constructor.newInstance(aDataType);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
