package com.luciad.internal.samples.common.gui;

import com.luciad.gui.GraphicsUtil;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.UIManager;

/**
 * Property change listener that calls {@link javax.swing.SwingUtilities#updateComponentTreeUI(Component)}
 * when the look and feel changes and removes itself when the component that it's listening for
 * is garbage collected.
 * The component is only weakly referenced, so the listener does not keep it alive.
 */
class LookAndFeelListener implements PropertyChangeListener {
  private final WeakReference<Component> componentRef;

  LookAndFeelListener(Component aComponent) {
    componentRef = new WeakReference<Component>(aComponent);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {

    Component component = componentRef.get();
    if (component != null) {
      // A null property name means several properties changed, so it is treated like a
      // look-and-feel change.
      if (aPropertyChangeEvent.getPropertyName() == null ||
          "lookAndFeel".equals(aPropertyChangeEvent.getPropertyName())) {
        // The tree update is queued rather than run inside the UIManager notification.
        GraphicsUtil.runLater(new ComponentUiUpdateTask(this, component));
      }
    } else {
      // The listener is removed on the first event after the component has been collected.
      UIManager.removePropertyChangeListener(this);
    }
  }
}
