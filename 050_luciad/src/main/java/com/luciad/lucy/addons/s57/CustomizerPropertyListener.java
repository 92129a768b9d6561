/*
 * Reacts to property changes on the display settings by handing a CustomizerUpdateTask to
 * TLcdAWTUtil, so the owning panel's customizer is refreshed from the settings.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.gui.TLcdAWTUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener on changes to the <code>TLcdS52DisplaySettings</code> for the customizer.
 */
class CustomizerPropertyListener implements PropertyChangeListener {
  final DisplaySettingsCustomizerPanel panel;

  CustomizerPropertyListener(DisplaySettingsCustomizerPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    // Every event triggers the same full refresh, whatever property changed.
    TLcdAWTUtil.invokeNowOrLater(new CustomizerUpdateTask(this));
  }
}
