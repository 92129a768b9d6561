/*
 * The list type that WeakKeyMap uses as its HashMap keys. Equality and hashing come from the
 * ArrayList elements.
 */
package com.luciad.internal.util;

import java.util.ArrayList;

class KeyList<E> extends ArrayList<E> {
  final WeakKeyMap owner;

  KeyList(WeakKeyMap aOwner) {
    super();
    owner = aOwner;
  }

}
