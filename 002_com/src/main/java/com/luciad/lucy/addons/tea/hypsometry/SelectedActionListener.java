/*
 * Applies changes of the stored selected-action value to the radio buttons of a weakly referenced
 * HypsometryPanel.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * This class listens to changes of the value of the property that corresponds to the selected radio button.
 */
class SelectedActionListener implements PropertyChangeListener {

  private WeakReference panelRef = null;

  public SelectedActionListener(HypsometryPanel aPanel) {
    panelRef = new WeakReference(aPanel);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    HypsometryPanel panel = (HypsometryPanel) panelRef.get();
    ALcyProperties props = (ALcyProperties) aEvent.getSource();
    if (panel == null) {
      // Unregisters itself once the panel is no longer reachable.
      props.removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      // The panel's selection listener is detached around selectAction and reattached afterwards,
      // so it is not invoked while the stored value is applied.
      panel.removeListener(panel.selectionListener);
      // An absent value defaults to the elevation action.
      panel.selectAction(props.getInt(aEvent.getPropertyName(), TLcyHypsometryAddon.SELECTED_ELEVATION_ACTION));
      panel.addListener(panel.selectionListener);
    }
  }

}
