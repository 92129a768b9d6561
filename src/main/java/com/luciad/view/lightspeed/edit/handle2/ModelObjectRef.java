/*
 * Groups a model reference, an object of type T and an Integer index into one value. Each field is
 * set only by the constructor with no null checks, so any of them, including the boxed index, may
 * be null.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.model.ILcdModelReference;

public class ModelObjectRef<T> {

  private ILcdModelReference fModelReference;
  private T object;
  private Integer index;

  public ModelObjectRef(ILcdModelReference aModelReference, T aObject, Integer aIndex) {
    fModelReference = aModelReference;
    object = aObject;
    index = aIndex;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public T getObject() {
    return object;
  }

  public Integer getIndex() {
    return index;
  }
}
