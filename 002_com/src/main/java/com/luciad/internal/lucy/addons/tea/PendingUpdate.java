/*
 * One queued addition from a worker: a single element, or a List or Object[] when fIsCollection is
 * set.
 */
package com.luciad.internal.lucy.addons.tea;

class PendingUpdate {

  final TeaUpdateWorker owner;

  boolean fIsCollection;

  Object value;

  PendingUpdate(TeaUpdateWorker owner) {
    this.owner = owner;
  }

}
