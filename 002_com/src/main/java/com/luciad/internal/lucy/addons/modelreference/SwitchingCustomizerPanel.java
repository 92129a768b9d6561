package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.internal.lucy.gui.HandlerRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <p>Customizer panel that switches between customizers depending on the object
 * type.</p>
 *
 * <p>To use your own customizer, register it using {@link
 * #registerCustomizer}.</p>
 */
class SwitchingCustomizerPanel extends JPanel implements Customizer {

  private final Customizer defaultCustomizer;
  private HandlerRegistry customizerRegistry = new HandlerRegistry();
  private Customizer currentCustomizer;
  private PropertyChangeListener propertyListener = new PropertyChangeForwarder();

  /**
   * Creates a new customizer panel with the given default customizer. It is
   * used when there isn't a more specific one registered.
   *
   * @param aDefault the default customizer.
   */
  public SwitchingCustomizerPanel(Customizer aDefault) {
    super(new BorderLayout());
    defaultCustomizer = aDefault;
  }

  /**
   * Called when the object to be customized has changed.
   *
   * @param aObject the new object to customize.
   */
  @Override
  public void setObject(Object aObject) {
    // Detach the old customizer first so it stops forwarding events and is not added twice.
    if (currentCustomizer != null) {
      currentCustomizer.removePropertyChangeListener(propertyListener);
      remove((Component) currentCustomizer);
    }
    Customizer customizerToUse;
    // A registered handler wins. A null object keeps the current customizer, and anything else
    // gets the default.
    if (customizerRegistry != null && customizerRegistry.canHandle(aObject)) {
      customizerToUse = customizerRegistry.getHandler(aObject);
    } else if (aObject == null && currentCustomizer != null) {
      // If there's no object, keep the current customizer
      customizerToUse = currentCustomizer;
    } else {
      customizerToUse = defaultCustomizer;
    }
    // The object is set before the listener is attached, so events fired during setObject are not
    // forwarded.
    customizerToUse.setObject(aObject);
    customizerToUse.addPropertyChangeListener(propertyListener);
    currentCustomizer = customizerToUse;
    add((Component) currentCustomizer, BorderLayout.CENTER);

    // Needed after swapping children so layout and painting pick up the new customizer.
    revalidate();
    repaint();
  }

  /**
   * Register a customizer to be used when the specified object type should be
   * customized.
   *
   * @param aCustomizer a new customizer.
   */
  public void registerCustomizer(com.luciad.lucy.gui.J aCustomizer) {
    customizerRegistry.addHandler(aCustomizer);
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // JPanel's constructor calls updateUI before defaultCustomizer is assigned, hence the null
    // check. The default customizer may not be a child at the moment, so it is updated separately.
    if (defaultCustomizer != null) {
      SwingUtilities.updateComponentTreeUI((Component) defaultCustomizer);
    }
  }

  /**
   * Unregister a customizer to be used when the specified object type should be
   * customized.
   *
   * @param aCustomizer a customizer.
   */
  public void unregisterCustomizer(com.luciad.lucy.gui.J aCustomizer) {
    customizerRegistry.removeHandler(aCustomizer);
  }

  /**
   * Forwards property changes of the current customizer as property changes of this panel.
   */
  class PropertyChangeForwarder implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      // Re-fired with this panel as the source. JComponent drops events whose old and new values
      // are equal and non-null.
      firePropertyChange(aPropertyChangeEvent.getPropertyName(), aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
    }
  }
}
