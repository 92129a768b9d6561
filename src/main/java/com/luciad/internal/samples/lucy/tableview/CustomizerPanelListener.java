package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;

/**
 * A <code>PropertyChangeListener</code> which updates <code>ILcyCustomizerPanel</code>
 * properties when the layer it listens to fires a <code>PropertyChangeEvent</code>.
 */
final class CustomizerPanelListener extends ALcdWeakPropertyChangeListener<ILcyCustomizerPanel> {

  /**
   * Creates a new listener.
   */
  CustomizerPanelListener(ILcyCustomizerPanel aCustomizerPanel) {
    super(aCustomizerPanel);
  }

  /**
   * Updates the <code>ILcyCustomizerPanel</code> properties which depend on the layer.
   *
   * @param aCustomizerPanel    the target of the update.
   * @param aPropertyChangeEvent the event fired by the layer.
   */
  protected void updateCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, PropertyChangeEvent aPropertyChangeEvent) {
    String propertyName = aPropertyChangeEvent.getPropertyName();
    // Either property refreshes both values. The keys are the same strings as Swing's Action.NAME
    // and Action.SMALL_ICON.
    if ("icon".equals(propertyName) ||
        "label".equals(propertyName)) {
      // Assumes the event comes from an ILcdLayer; any other source throws ClassCastException.
      ILcdLayer layer = (ILcdLayer) aPropertyChangeEvent.getSource();
      aCustomizerPanel.putValue("Name", layer.getLabel());
      aCustomizerPanel.putValue("SmallIcon", layer.getIcon());
    }
  }

  /**
   * Calls {@link #updateCustomizerPanel(ILcyCustomizerPanel, java.beans.PropertyChangeEvent)}
   */
  @Override
  protected void propertyChangeImpl(ILcyCustomizerPanel o, PropertyChangeEvent event) {
    updateCustomizerPanel(o, event);
  }
}
