package com.luciad.util.lifecycle;

import java.util.List;

/**
 * Implemented by objects that hold references to other objects that they depend on.
 */
public interface HasDependents {
  /**
   * @return a list of objects that this object depends upon.
   */
  List<Object> getDependentObjects();
}
