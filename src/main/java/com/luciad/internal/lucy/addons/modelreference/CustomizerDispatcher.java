/*
 * Shows one customizer at a time in the center of a border-layout panel and picks it for each
 * bean. If a registered factory accepts the bean, it builds the customizer; otherwise the default
 * customizer given at construction is used. Each swap detaches the forwarding listener and removes
 * the old component before the new customizer is attached. As a result, only one child is shown,
 * and only the visible customizer's property changes are re-fired as this panel's own events.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.internal.lucy.gui.CompositeCustomizerFactory;
import com.luciad.lucy.gui.ILcyCustomizerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class CustomizerDispatcher extends JPanel implements Customizer {

  /**
   * Used when no factory accepts the bean; updateUI refreshes its look even while it is not shown.
   */
  private final Customizer defaultCustomizer;

  private CompositeCustomizerFactory customizerRegistry = new CompositeCustomizerFactory();
  private Customizer currentCustomizer;
  private PropertyChangeListener propertyForwarder = new PropertyForwarder();

  public CustomizerDispatcher(Customizer aDefaultCustomizer) {
    super(new BorderLayout());
    defaultCustomizer = aDefaultCustomizer;
  }

  @Override
  public void setObject(Object aBean) {
    if (currentCustomizer != null) {
      currentCustomizer.removePropertyChangeListener(propertyForwarder);
      remove((Component) currentCustomizer);
    }

    Customizer customizer;
    // Factories are asked first, so a null bean reaches a factory-built customizer if one accepts
    // null, then keeps the current customizer, and only then falls back to the default.
    if (customizerRegistry != null && customizerRegistry.canCreateCustomizer(aBean)) {
      customizer = customizerRegistry.createCustomizer(aBean);
    } else if (aBean == null && currentCustomizer != null) {
      // Keep the current customizer when the bean was deselected (null).
      customizer = currentCustomizer;
    } else {
      customizer = defaultCustomizer;
    }
    // The chosen customizer gets the bean before the listener is attached, so events fired while
    // it loads the bean are not forwarded.
    customizer.setObject(aBean);
    customizer.addPropertyChangeListener(propertyForwarder);
    currentCustomizer = customizer;

    add((Component) currentCustomizer, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  public void addCustomizerFactory(ILcyCustomizerFactory aCustomizerFactory) {
    customizerRegistry.addCustomizerFactory(aCustomizerFactory);
  }

  @Override
  public void updateUI() {
    super.updateUI();
    if (defaultCustomizer != null) {
      SwingUtilities.updateComponentTreeUI((Component) defaultCustomizer);
    }
  }

  public void removeCustomizerFactory(ILcyCustomizerFactory aCustomizerFactory) {
    customizerRegistry.removeCustomizerFactory(aCustomizerFactory);
  }

  private class PropertyForwarder implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Listeners registered on this panel see the child's edits without needing to know which
      // customizer is active.
      firePropertyChange(aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue());
    }
  }
}
