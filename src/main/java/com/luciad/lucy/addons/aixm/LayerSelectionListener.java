/*
 * Keeps the owner's selection array and layer choosers in step with indexed checkboxes, then
 * enables the window's OK buttons only while at least one type stays selected.
 */
package com.luciad.lucy.addons.aixm;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;

class LayerSelectionListener implements ItemListener {
  final UpdateDataSourceHandler owner;

  LayerSelectionListener(UpdateDataSourceHandler aAixmUpdateHandler) {
    owner = aAixmUpdateHandler;
  }

  @Override
  public void itemStateChanged(ItemEvent aItemEvent) {
    // The checkbox index picks the same slot in both selectedTypes and layerChoosers, so both
    // arrays must cover every index.
    com.luciad.internal.lucy.addons.aixm.AixmHandlers.IndexedCheckBox source = (com.luciad.internal.lucy.addons.aixm.AixmHandlers.IndexedCheckBox) aItemEvent.getSource();
    // determine new state
    owner.selectedTypes[source.getIndex()] = (aItemEvent.getStateChange() == ItemEvent.SELECTED);
    owner.layerChoosers[(source.getIndex())].setEnabled((aItemEvent.getStateChange() == ItemEvent.SELECTED));

    // enable / disable OK button
    boolean enable = (owner.countSelectedTypes() > 0);
    Window w = com.luciad.gui.TLcdAWTUtil.findParentWindow((Component) aItemEvent.getSource());
    // Buttons are found by their translated label, so this lookup matches only if the dialog uses
    // the same TLcyLang strings.
    JButton okForAllButton = com.luciad.internal.lucy.addons.aixm.AixmHandlers.findButton(w, com.luciad.lucy.util.language.TLcyLang.getString("OK for All"));
    // Either button may be absent from the window, so each is looked up and null-checked on its
    // own.
    if (okForAllButton != null) {
      okForAllButton.setEnabled(enable);
    }
    JButton OkButton = com.luciad.internal.lucy.addons.aixm.AixmHandlers.findButton(w, com.luciad.lucy.util.language.TLcyLang.getString("OK"));
    if (OkButton != null) {
      OkButton.setEnabled(enable);
    }
  }
}
