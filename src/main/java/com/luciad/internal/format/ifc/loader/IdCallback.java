/*
 * Notified with an entity id when EntityLoader's resolvePending finds that id registered.
 */
package com.luciad.internal.format.ifc.loader;

@FunctionalInterface
interface IdCallback {

  void onResolved(Integer entityId);
}
