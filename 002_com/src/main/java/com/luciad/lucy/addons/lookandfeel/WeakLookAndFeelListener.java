/*
 * Forwards UIManager look and feel changes to one action without keeping that action reachable.
 * After the action has been collected, the next look and feel change removes this listener from
 * UIManager.
 */
package com.luciad.lucy.addons.lookandfeel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.UIManager;

class WeakLookAndFeelListener implements PropertyChangeListener {
  private final WeakReference<LookAndFeelAction> actionRef;

  public WeakLookAndFeelListener(LookAndFeelAction aAction) {
    actionRef = new WeakReference<>(aAction);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // UIManager also reports other property changes; only look and feel changes are passed on.
    if ("lookAndFeel".equalsIgnoreCase(evt.getPropertyName())) {
      final LookAndFeelAction action = actionRef.get();
      if (action != null) {
        action.refreshActive();
      } else {
        UIManager.removePropertyChangeListener(this);
      }
    }
  }
}
