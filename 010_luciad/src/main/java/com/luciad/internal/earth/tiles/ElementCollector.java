/*
 * Gathers the elements reported by a spatial model query: each applyOn call unwraps a
 * BoundedElement, adds its element to a TreeSet ordered by the given comparator, and returns true.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.shape.Bounded;
import com.luciad.util.ObjectFunction;

import java.util.Comparator;
import java.util.TreeSet;

class ElementCollector<E extends Bounded> implements ObjectFunction {
  private final TreeSet<E> sorted;

  public ElementCollector(Comparator<E> comparator) {
    sorted = new TreeSet<E>(comparator);
  }

  @SuppressWarnings({"unchecked"})
  public boolean applyOn(Object o) throws IllegalArgumentException {
    sorted.add((E) ((BoundedElement) o).getElement());
    return true;
  }

  public TreeSet<E> getSorted() {
    return sorted;
  }
}
