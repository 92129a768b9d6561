/*
 * Replays connections reported by the manager onto one target. It does nothing while the owner is
 * pushing target changes to the manager, and otherwise raises the owner's syncing flag so the
 * target's resulting events are not sent back.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.util.a.q;

class AddConnectionsTask implements Runnable {
  final Connection[] connections;
  final q target;
  final WeakConnectionListListener owner;

  AddConnectionsTask(WeakConnectionListListener aOwner, Connection[] aConnections, q aTarget) {
    owner = aOwner;
    connections = aConnections;
    target = aTarget;
  }

  @Override
  public void run() {
    if (!owner.updating) {
      boolean previouslySyncing = owner.syncing;
      owner.syncing = true;
      try {
        for (Connection connection : connections) {
          //remove before adding (will do nothing if we are adding the connection for the first time)
          target.remove(connection);
          // With a null filter every connection is re-added; otherwise a connection of another
          // type gets only the remove call.
          if (owner.typeFilter == null || owner.typeFilter.equals(connection.getConnectionType())) {
            target.add(connection);
          }
        }
      } finally {
        owner.syncing = previouslySyncing;
      }
    }
  }
}
