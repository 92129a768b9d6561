/*
 * Routes property changes of the preview add-on to the panel, refreshing either the enabled state
 * of its actions or the whole set of actions.
 */
package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
* React on property changes on the preview addon.
*/
class AddOnPropertyListener implements PropertyChangeListener {
  final PreviewAddOnPanel panel;

  AddOnPropertyListener(PreviewAddOnPanel pPanel) {
    panel = pPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ("status".equals(event.getPropertyName())) {
      panel.updateEnabledState();
    } else if ("dateFormat".equals(event.getPropertyName())) {
      // A date format change rebuilds at once, not through the refresh timer.
      panel.rebuildActions();
    }
  }
}
