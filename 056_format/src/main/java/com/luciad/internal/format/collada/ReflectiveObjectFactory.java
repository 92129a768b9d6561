/*
 * Creates binding objects of one class through its no-argument constructor, and returns objects
 * unchanged when they are resolved.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.ObjectFactory;

class ReflectiveObjectFactory<T> implements ObjectFactory<T> {
  private final Class<T> type;

  public ReflectiveObjectFactory(Class<T> aType) {
    type = aType;
  }

  public T createObject(BindingContext aBindingContext) {
    try {
      // Instantiation or access failures are swallowed, so the caller receives null instead of an
      // exception.
      return type.newInstance();
    } catch (InstantiationException e) {
      return null;
    } catch (IllegalAccessException e) {
      return null;
    }
  }

  public T resolveObject(T aObject, BindingContext aResolvingContext) {
    return aObject;
  }
}
