package com.luciad.internal.util.collections;

import java.util.Set;

/**
 * A set containing the elements which are present in one or more of the given sets.
 */
public class UnionSet<E> extends ConcatenatedCollection<E> implements Set<E> {

  private final Set<E>[] sets;

  public UnionSet(Set<E>... sets) {
    super(sets);
    this.sets = sets;
  }

  /**
   * Tests membership set by set, stopping at the first match.
   */
  public boolean contains(Object o) {
    for (Set<E> set : sets) {
      if (set.contains(o)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a view, so later changes to s1 or s2 show through.
   */
  public static <E> Set<E> union(Set<E> s1, Set<E> s2) {
    return new UnionSet<E>(s1, s2);
  }
}
