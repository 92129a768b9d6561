/*
 * On any property change of the displayed S-52 settings, this listener runs a
 * CustomizerRefreshTask built from itself through TLcdAWTUtil.invokeNowOrLater, so the work
 * happens on the AWT event thread whichever thread fired the event.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.gui.TLcdAWTUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CustomizerPropertyListener implements PropertyChangeListener {
  final S52DisplaySettingsCustomizer customizer;

  CustomizerPropertyListener(S52DisplaySettingsCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    TLcdAWTUtil.invokeNowOrLater(new CustomizerRefreshTask(this));
  }
}
