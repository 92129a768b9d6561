/*
 * Weakly listens on the customizer's properties and reloads its editors when any of the four
 * selection color keys under the prefix changes. Events that arrive while the customizer is
 * applying its own edits are ignored, so an apply does not reload the pickers partway through.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class SelectionColorChangeHandler extends ALcdWeakPropertyChangeListener {

  private final String prefix;

  public SelectionColorChangeHandler(SelectionColorCustomizer aCustomizer) {
    super(aCustomizer);
    prefix = aCustomizer.prefix;
  }

  protected void onColorPropertyChanged(SelectionColorCustomizer aStyleSettingsCustomizer, PropertyChangeEvent aPropertyChangeEvent) {
    String propertyName = aPropertyChangeEvent.getPropertyName();
    // applyingChanges is true during applyChangesImpl, whose own puts fire these same events.
    if (!aStyleSettingsCustomizer.applyingChanges) {
      if ((prefix + "selection.fillColor").equals(propertyName) ||
          (prefix + "selection.lineColor").equals(propertyName) ||
          (prefix + "selection.textColor").equals(propertyName) ||
          (prefix + "selection.iconColor").equals(propertyName)) {
        aStyleSettingsCustomizer.updateCustomizerPanelFromObject();
      }
    }
  }

  protected void propertyChangeImpl(Object aObject, PropertyChangeEvent aPropertyChangeEvent) {
    onColorPropertyChanged((SelectionColorCustomizer) aObject, aPropertyChangeEvent);
  }
}
