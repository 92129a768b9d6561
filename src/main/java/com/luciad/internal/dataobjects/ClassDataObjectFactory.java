/*
 * Creates instances by calling the instance class's no-argument constructor; the data type passed
 * to newInstance is not used.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object factory which relies on calling a default constructor on an instance class.
 */
class ClassDataObjectFactory implements ILcdDataObjectFactory {

  private Class<? extends ILcdDataObject> instanceClass;

  public ClassDataObjectFactory(Class<? extends ILcdDataObject> aInstanceClass) {
    // Interfaces are rejected when the factory is made, so such a type fails once here rather than
    // on every newInstance.
    if (aInstanceClass.isInterface()) {
      throw new UnsupportedOperationException("Can't create a default object factory for the type with as instance class the interface " + aInstanceClass.getName());
    }
    instanceClass = aInstanceClass;
  }

  @Override
  public ILcdDataObject newInstance(TLcdDataType aDataType) {
    try {
      return instanceClass.newInstance();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
