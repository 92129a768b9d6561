/*
 * Refreshes the owning opacity slider when a layer's style may have changed: it recomputes the
 * transparency of the slider's model through the owner's opacity action and passes it to
 * updateSliders.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class StyleChangeListener
        implements PropertyChangeListener {

    final OpacitySlider owner;

    StyleChangeListener(OpacitySlider aOwner) {
        this.owner = aOwner;
    }

  public void propertyChange( PropertyChangeEvent aEvent ) {
    String propertyName = aEvent.getPropertyName();
    // A null property name stands for an unspecified set of changed properties, so it is handled
    // like a style change.
    if (propertyName == null || "layerStyle".equals(propertyName) || "style".equals(propertyName)) {
      owner.updateSliders(owner.opacityAction.getTransparency( (List<com.luciad.view.lightspeed.layer.ILspLayer>) owner.getModel() ));
    }
  }
}
