package com.luciad.lucy.addons.previewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener that forwards changes of the "active" property to the add-on as "applicationPaneActive" changes.
 * A new PropertyChangeEvent is created because both the name and the source of the event differ.
 */
class ActivePropertyForwarder implements PropertyChangeListener {

  final TLcyPreviewAddOn addOn;

  ActivePropertyForwarder(TLcyPreviewAddOn aPreviewAddOn) {
    addOn = aPreviewAddOn;
  }

  /**
   * Other property names are ignored. The forwarded event carries the add-on as its source and
   * keeps the original old and new values.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    if ("active".equals(aEvt.getPropertyName())) {
      addOn.firePropertyChange(new PropertyChangeEvent(
          addOn,
          "applicationPaneActive",
          aEvt.getOldValue(),
          aEvt.getNewValue()
          )
      );
    }
  }
}
