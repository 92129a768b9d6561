/*
 * Passes every change of a list of connection containers on to a RecentConnectionsActionList.
 */
package com.luciad.internal.lucy.recent;

import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.util.collections.ILcdListListener;
import com.luciad.util.collections.TLcdListEvent;

/**
 * Rebuilds the actions of a recent connections list whenever its list of recent connections
 * changes.
 */
final class RecentItemsListener implements ILcdListListener<ConnectionContainer> {

  private final RecentConnectionsActionList owner;

  RecentItemsListener(RecentConnectionsActionList aOwner) {
    owner = aOwner;
  }

  @Override
  public void listChanged(TLcdListEvent<ConnectionContainer> aListEvent) {
    // The event's details are ignored; the owner rebuilds its actions from its whole recentItems
    // field, whatever was added or removed.
    owner.rebuildActions(owner.recentItems);
  }
}
