/*
 * Records each data source of a handled event with ID 1 as a connection with unknown type and
 * favorite state, so merging keeps any stored type and state.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.lucy.c_2;
import com.luciad.lucy.n;

class DataSourceListener implements c_2 {
  final ConnectionManager manager;

  DataSourceListener(ConnectionManager aManager) {
    manager = aManager;
  }

  @Override
  public void dataSourcesHandled(n aEvent) {
    if (aEvent.getID() == 1) {
      for (String dataSource : aEvent.fqV()) {
        manager.addConnections(Connection.forSource(dataSource));
      }
    }
  }
}
