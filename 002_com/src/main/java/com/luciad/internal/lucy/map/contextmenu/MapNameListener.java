/*
 * Retitles the owner's open application pane when the map name changes, rebuilding the title from
 * the owner's resources.
 */
package com.luciad.internal.lucy.map.contextmenu;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MapNameListener implements PropertyChangeListener {
  final AppPaneController owner;

  MapNameListener(AppPaneController aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // No pane exists before activation or after disposal.
    if ("mapName".equals(evt.getPropertyName()) && owner.appPane != null) {
      owner.appPane.setAppTitle(owner.buildAppTitle(owner.resources));
    }
  }
}
