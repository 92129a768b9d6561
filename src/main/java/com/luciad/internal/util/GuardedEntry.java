package com.luciad.internal.util;

class GuardedEntry<T> {

  /**
   * Parent {@link WeakKeyMap} this reference refers to.
   */
  final WeakKeyMap owner;

  /**
   * Guarded value.
   */
  T value;

  /**
   * The key-list that was used to put this entry in the map.
   */
  private GuardKey list;

  GuardedEntry(final WeakKeyMap owner,
               final Object value,
               final GuardKey list) {
    this.owner = owner;
    this.value = (T) value;
    this.list = list;
  }

  public boolean matchesList(final GuardKey otherList) {
    // Uses element-wise ArrayList equality, so a distinct key with equal elements matches. A null
    // otherList throws NullPointerException.
    return otherList.equals(list);
  }

}
