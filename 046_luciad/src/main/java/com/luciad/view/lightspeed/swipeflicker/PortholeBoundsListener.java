/*
 * Invalidates the owner's porthole when a "width" or "height" property changes, but only while the
 * owner is attached to a view.
 */
package com.luciad.view.lightspeed.swipeflicker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PortholeBoundsListener implements PropertyChangeListener {

  final PortholeTool owner;

  PortholeBoundsListener( PortholeTool controller ) {
    this.owner = controller;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    if (owner.getView() != null) {
      if ("width".equals(evt.getPropertyName()) || "height".equals(evt.getPropertyName())) {
        owner.porthole.invalidate();
      }
    }
  }
}
