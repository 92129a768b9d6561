/*
 * Keeps one list and the manager in step in both directions. Manager events become
 * AddConnectionsTask or RemoveConnectionsTask runs through invokeNowOrLater. Edits to the list
 * arrive in listChanged, are buffered until an event is not adjusting, and are then sent to the
 * manager in one call. The updating and syncing flags stop each direction from echoing the other's
 * changes back.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.Preconditions;
import com.luciad.util.a.B;
import com.luciad.util.a.j;
import com.luciad.util.a.q;
import com.luciad.util.a.v;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

final class WeakConnectionListListener extends WeakConnectionListener<q<Connection>> implements j<Connection> {
  private final ConnectionManager manager;

  final String typeFilter;

  WeakConnectionListListener(q<Connection> aList, ConnectionManager aManager, String aTypeFilter) {
    super(aList);
    manager = aManager;
    typeFilter = aTypeFilter;
  }

  @Override
  protected void applyAdded(q<Connection> aList, ConnectionManager aManager, Connection... aConnections) {
    // update the list on the EDT
    TLcdAWTUtil.invokeNowOrLater(new AddConnectionsTask(this, aConnections, aList));
  }

  @Override
  protected void applyRemoved(q<Connection> aList, ConnectionManager aManager, Connection... aConnections) {
    // update the list on the EDT
    TLcdAWTUtil.invokeNowOrLater(new RemoveConnectionsTask(this, aConnections, aList));
  }

  /**
   * True while listChanged is pushing list edits to the manager; the tasks check it and skip the
   * manager's resulting notification.
   */
  boolean updating = false;

  /**
   * True while a task is applying manager changes to the list; listChanged ignores the events
   * raised then.
   */
  boolean syncing = false;

  /**
   * Holds connections from adjusting events until the first event that is not adjusting flushes
   * them in one manager call.
   */
  private final List<Connection> addedBuffer = new ArrayList<Connection>();
  private final List<Connection> removedBuffer = new ArrayList<Connection>();

  @Override
  public void listChanged(B<Connection> aEvent) {
    Preconditions.checkTrue(EventQueue.isDispatchThread(),
            "The TLcdArrayList containing the connection containers should only be updated on the EDT, and not on thread [" +
            Thread.currentThread().getName() +
            ']');
    if (!syncing) {
      // Saved and restored rather than reset to false, so a nested call leaves the flag as the
      // outer call set it.
      boolean previouslyUpdating = updating;
      updating = true;
      try {
        v event = aEvent.gfi();
        Connection connection = aEvent.bEm();

        switch (event) {
        case VgQ:
          addedBuffer.add(connection);
          if (!aEvent.isAdjusting()) {
            manager.addConnections(addedBuffer.toArray(new Connection[addedBuffer.size()]));
            addedBuffer.clear();
          }
          break;
        case VgR:
          removedBuffer.add(connection);
          if (!aEvent.isAdjusting()) {
            manager.removeConnections(removedBuffer.toArray(new Connection[removedBuffer.size()]));
            removedBuffer.clear();
          }
        }
      } finally {
        updating = previouslyUpdating;
      }
    }
  }
}
