/*
 * Leaf map for DisposableNestedMap. It forwards each removal callback from WeakKeyMap to the tree
 * root's onRemove, where Disposable values are queued.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collection.WeakKeyMap;

class RemovalNotifyingMap extends WeakKeyMap<Object, Object> {

  final DisposableNestedMap owner;

  RemovalNotifyingMap(DisposableNestedMap owner, int keyCount) {
    super(keyCount);
    this.owner = owner;
  }

  @Override
  protected void onRemove(Object k, Object v) {
    owner.root.onRemove(k, v);
  }
}
