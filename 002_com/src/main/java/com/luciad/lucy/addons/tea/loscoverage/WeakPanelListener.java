package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Relayouts the CoveragePropagationPanel once the propagation mode property has changed.
 * Only a weak reference to the panel is kept; when the panel is gone, the listener
 * removes itself from the properties.
 */
class WeakPanelListener implements PropertyChangeListener {

  private WeakReference<CoveragePropagationPanel> panelRef = null;

  public WeakPanelListener(CoveragePropagationPanel aPanel) {
    panelRef = new WeakReference<>(aPanel);
  }

  /**
   * Each call clears the panel before laying it out again, so rows never accumulate across mode
   * changes.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aE) {
    CoveragePropagationPanel lPanel = panelRef.get();
    if (lPanel == null) {
      // The source is assumed to be the properties the listener was registered on, keyed by the
      // same property name.
      ALcyProperties lSource = (ALcyProperties) aE.getSource();
      lSource.removePropertyChangeListener(aE.getPropertyName(), this);
    } else {
      lPanel.removeAll();
      // The new value is assumed to be a String mode; any other type throws a ClassCastException.
      lPanel.applyMode((String) aE.getNewValue());
      lPanel.revalidate();
      lPanel.repaint();
    }
  }
}
