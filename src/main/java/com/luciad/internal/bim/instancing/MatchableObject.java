/*
 * By default an object is not instanceable and never matches. Natural ordering compares instance
 * keys, so compareTo needs a ParametricObject argument and throws ClassCastException otherwise.
 */
package com.luciad.internal.bim.instancing;

import org.hiranabe.vecmath.Matrix4d;

public interface MatchableObject extends Comparable {

  default boolean isInstanceable() {
    return false;
  }

  default String getInstanceKey() {
    return "";
  }

  default boolean matches(Object other, Matrix4d thisInverseTransform, Matrix4d otherInverseTransform, double eps) {
    return false;
  }

  default int compareInstanceKey(ParametricObject other) {
    return getInstanceKey().compareTo(other.getInstanceKey());
  }

  @Override
  default int compareTo(Object o) {
    return compareInstanceKey((ParametricObject) o);
  }

}
