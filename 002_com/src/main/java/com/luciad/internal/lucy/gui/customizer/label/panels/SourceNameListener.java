/*
 * Watches the source field's document. On any insertion, removal or attribute change it hands a
 * new ToolTipUpdater to TLcdAWTUtil.f, so the tooltip is read from the field when that updater
 * runs, not from the event.
 */
package com.luciad.internal.lucy.gui.customizer.label.panels;

import com.luciad.gui.TLcdAWTUtil;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SourceNameListener implements DocumentListener {
  final ObjectsCustomizerPanel owner;

  SourceNameListener(ObjectsCustomizerPanel panel){
    owner = panel;
  }

  @Override
  public void insertUpdate(DocumentEvent documentEvent) {
    scheduleTooltipUpdate();
  }

  @Override
  public void removeUpdate(DocumentEvent documentEvent) {
    scheduleTooltipUpdate();
  }

  @Override
  public void changedUpdate(DocumentEvent documentEvent) {
    scheduleTooltipUpdate();
  }

  private void scheduleTooltipUpdate() {
    TLcdAWTUtil.f(new ToolTipUpdater(this));
  }
}
