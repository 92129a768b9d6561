/*
 * Weak reference used as a key element in WeakKeyMap. It remembers the KeyList that contains it so
 * that the map can remove that entry after the referent is collected.
 */
package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class WeakKeyRef<U> extends WeakReference<U> {
  final WeakKeyMap owner;
  private int hash;
  private KeyList keyList;

  public WeakKeyRef(WeakKeyMap aOwner, Object aRef, KeyList aKeyList, ReferenceQueue aQueue) {
    super((U) aRef, aQueue);
    owner = aOwner;
    // The hash is taken once here, so it stays stable after the referent is cleared. aRef must be
    // non-null.
    hash = aRef.hashCode();
    keyList = aKeyList;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public boolean equals(Object aOther) {
    Object a = get();
    Object b = aOther instanceof WeakKeyRef ? ((WeakKeyRef) aOther).get() : aOther;
    // Compares referents, or the plain object when the other side is not a WeakKeyRef. A cleared
    // reference equals nothing, not even itself.
    return a != null && a.equals(b);
  }

  public KeyList getKeyList() {
    return keyList;
  }
}
