/*
 * An enumeration with no elements: hasMoreElements always returns false, and nextElement returns
 * null instead of throwing.
 */
package com.luciad.internal.fusion.tilestore.cache;

import java.util.Enumeration;

class EmptyElementEnumeration implements Enumeration {
  final VectorCoverageModel owner;

  EmptyElementEnumeration(VectorCoverageModel owner) {
    this.owner = owner;
  }

  @Override
  public boolean hasMoreElements() {
    return false;
  }

  @Override
  public Object nextElement() {
    return null;
  }
}
