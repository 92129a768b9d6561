package com.luciad.internal.fusion.core.marshal;

/**
 * A binder that creates no object and resolves objects to themselves.
 */
class NullBinder<O> implements com.luciad.format.xml.bind.i<O> {

  @Override
  public O createObject(com.luciad.format.xml.bind.c aContext) {
    // ShapeDecoder ignores the shape passed to it and returns the one it decodes, so this null is
    // never used there.
    return null;
  }

  @Override
  public O resolveObject(O aInstance, com.luciad.format.xml.bind.c aContext) {
    return aInstance;
  }

}
