/*
 * An ArrayList that can also be passed where a Set is expected; all behaviour is ArrayList's.
 */
package com.luciad.datamodel;

import java.util.ArrayList;
import java.util.Set;

class SetArrayList<T> extends ArrayList<T> implements Set<T> {
  SetArrayList(int initialCapacity) {
    super(initialCapacity);
  }
}
