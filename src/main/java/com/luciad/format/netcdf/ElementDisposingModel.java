/*
 * A bounds-indexed model that, when disposed, also disposes every element implementing Disposable,
 * after the superclass disposal has run.
 */
package com.luciad.format.netcdf;

import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;

import java.util.Enumeration;

/**
 * This model disposes its elements at dispose() time.
 */
class ElementDisposingModel extends TLcd2DBoundsIndexedModel {

  ElementDisposingModel(ILcdBounds aBounds) {
    super(aBounds);
  }

  @Override
  public void dispose() {
    super.dispose();
    // Elements that do not implement Disposable are left untouched.
    Enumeration en = elements();
    while (en.hasMoreElements()) {
      Object o = en.nextElement();
      if (o instanceof Disposable) {
        ((Disposable) o).dispose();
      }
    }
  }
}
