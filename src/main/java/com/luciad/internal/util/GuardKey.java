package com.luciad.internal.util;

import java.util.ArrayList;

/**
 * Special class only used as array-lists for {@link WeakKeyMap}.<p/>
 *
 * It is basically a array list, but gives access to its parent type.
 *
 */
class GuardKey<E> extends ArrayList<E> {

  /**
   * Parent {@link WeakKeyMap} for this key
   */
  final WeakKeyMap owner;

  /**
   * Equality comes from ArrayList and compares elements only; owner takes no part.
   */
  GuardKey(final WeakKeyMap owner) {
    this.owner = owner;
  }
}
