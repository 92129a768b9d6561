package com.luciad.datamodel;

/**
 * A factory for creating instances of {@code TLcdDataObject}.
 * The class is package private.
 *
 */
class DefaultDataObjectFactory implements ILcdDataObjectFactory {
  @Override
  public ILcdDataObject newInstance(TLcdDataType type) {
    // Primitive types are rejected; only non-primitive types yield a TLcdDataObject.
    if (type.isPrimitive()) {
      throw new IllegalArgumentException("This factory can't create an instance of type " + type.getName());
    }
    return new TLcdDataObject(type);
  }
}
