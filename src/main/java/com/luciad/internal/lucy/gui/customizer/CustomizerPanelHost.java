/*
 * Wraps an ILcyCustomizerPanel in a JPanel so it can act as a java.beans Customizer. The wrapped
 * panel fills the center. Its property changes are passed on as this component's own, except that
 * pending changes are applied at once.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

abstract class CustomizerPanelHost extends JPanel implements Customizer {
  protected final ILcyCustomizerPanel customizerPanel;

  public CustomizerPanelHost(ILcyCustomizerPanel aCustomizerPanel) {
    customizerPanel = aCustomizerPanel;

    setLayout(new BorderLayout());
    // The wrapped panel must also be an AWT Component, or this cast throws a ClassCastException.
    add((Component) customizerPanel, BorderLayout.CENTER);

    customizerPanel.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // When the pending-changes flag turns true, the changes are applied immediately. The event
        // that follows has a null property name, which by the java.beans convention means that
        // unspecified properties changed.
        if ("changesPending".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
          customizerPanel.applyChanges();
          firePropertyChange(null, null, null);
        } else {
          firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
      }
    });
  }
}
