/*
 * Keeps a button's icon in step with keep-active mode. While keep-active is on and the tool is
 * active, the button shows its plain icon with the host's overlay icon painted on top; otherwise
 * it shows the plain icon. The listener registers itself with the owner's change support, holds
 * the button only weakly, and unregisters once the button has been collected.
 */
package com.luciad.internal.lucy.map.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Icon;

class ButtonIconUpdater implements PropertyChangeListener {

  private Icon originalIcon;
  private WeakReference<AbstractButton> buttonRef;
  final KeepActiveSupport owner;

  public ButtonIconUpdater(KeepActiveSupport keepActiveSupport, AbstractButton button) {
    this.owner = keepActiveSupport;
    this.buttonRef = new WeakReference<AbstractButton>(button);
    owner.changeSupport.addPropertyChangeListener(this);
  }

  private void updateIcon(AbstractButton button) {
    // The plain icon is re-captured only when none is stored yet or the button currently shows a
    // non-overlay icon, so an overlay is never wrapped inside another overlay.
    if (originalIcon == null || !(button.getIcon() instanceof OverlayIcon)) {
      originalIcon = button.getIcon();
    }
    Icon op = owner.isKeepActive() && owner.activeTool.isActive() ? new OverlayIcon(originalIcon, owner.host.getOverlayIcon()) : originalIcon;
    button.setIcon(op);
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    if (
            "keepActive".equals(propertyChangeEvent.getPropertyName()) ||
                    "active".equals(propertyChangeEvent.getPropertyName())) {
      AbstractButton button = buttonRef.get();
      // The button was garbage collected, so the listener removes itself instead of updating.
      if (button == null) {
        owner.changeSupport.removePropertyChangeListener(this);
      } else {
        updateIcon(button);
      }
    }
  }
}
