/*
 * Listens for property changes and, on each event, reloads the customizer panel's settings editor
 * from its display settings on the AWT event thread.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.gui.TLcdAWTUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CustomizerPanelUiUpdater implements PropertyChangeListener {
  /**
   * The panel registers this listener on whichever DisplaySettings object it is currently editing.
   */
  final TLcyS101DisplaySettingsCustomizerPanel customizerPanel;

  CustomizerPanelUiUpdater(TLcyS101DisplaySettingsCustomizerPanel customizerPanel) {
    this.customizerPanel = customizerPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Any property change refreshes the whole editor, not only the changed property.
    TLcdAWTUtil.invokeNowOrLater(customizerPanel.settingsEditor::updateUIFromDisplaySettings);
  }
}
