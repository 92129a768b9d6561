/*
 * Keeps a ColorChooserButton in step with its properties. The color key sets the button's color,
 * falling back to its default color, and the enabled key, when one is set, sets whether the button
 * is enabled.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ColorPropertyHandler implements PropertyChangeListener {

  private WeakReference<ColorChooserButton> ownerRef = null;

  public ColorPropertyHandler(ColorChooserButton aOwner) {
    ownerRef = new WeakReference<ColorChooserButton>(aOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    ColorChooserButton owner = ownerRef.get();
    // The owner is held weakly; after it is collected, the next event removes this listener from
    // its source.
    if (owner == null) {
      Object src = aEvent.getSource();
      ((ALcyProperties) src).removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      if (aEvent.getPropertyName().equals(owner.propertyName)) {
        // The button's color listener is detached while the stored color is applied, so the update
        // does not fire that listener.
        owner.removePropertyChangeListener(owner.colorListener);
        owner.setColor(owner.properties.getColor(aEvent.getPropertyName(), owner.defaultColor));
        owner.addPropertyChangeListener(owner.colorListener);
      }
      if (aEvent.getPropertyName().equals(owner.enabledProperty)) {
        owner.setEnabled(owner.properties.getBoolean(owner.enabledProperty, true));
      }
    }
  }
}
