/*
 * Removal counterpart of AddConnectionsTask: it replays reported removals onto one target, is
 * skipped while the owner is pushing its own changes, and otherwise sets the owner's syncing flag
 * so the resulting events are not forwarded again.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.util.a.q;

class RemoveConnectionsTask implements Runnable {
  final Connection[] connections;
  final q target;

  final WeakConnectionListListener owner;

  RemoveConnectionsTask(WeakConnectionListListener aOwner, Connection[] aConnections, q aTarget) {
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
          target.remove(connection);
        }
      } finally {
        owner.syncing = previouslySyncing;
      }
    }
  }
}
