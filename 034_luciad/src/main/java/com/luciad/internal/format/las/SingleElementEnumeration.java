/*
 * Enumerates a single LasModel: hasMoreElements is true until the first nextElement call, which
 * returns the model.
 */
package com.luciad.internal.format.las;

import java.util.Enumeration;

class SingleElementEnumeration implements Enumeration {
  private boolean exhausted;

  final LasModel model;

  SingleElementEnumeration(LasModel pModel) {
    this.model = pModel;
    this.exhausted = false;
  }

  public boolean hasMoreElements() {
    return !this.exhausted;
  }

  public Object nextElement() {
    this.exhausted = true;
    return this.model;
  }
}
