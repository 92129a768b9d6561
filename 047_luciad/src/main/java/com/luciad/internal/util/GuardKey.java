package com.luciad.internal.util;

import java.util.ArrayList;

/**
 * Special class only used as array-lists for {@link GuardedMap}.<p/>
 *
 * It is basically a array list, but gives access to its parent type.
 *
 */
class GuardKey<E> extends ArrayList<E> {

  /**
   * Parent {@link GuardedMap} for this key
   */
  final GuardedMap owner;

  /**
   * Equality comes from ArrayList and compares elements only; owner takes no part.
   */
  GuardKey(final GuardedMap owner) {
    this.owner = owner;
  }
}
