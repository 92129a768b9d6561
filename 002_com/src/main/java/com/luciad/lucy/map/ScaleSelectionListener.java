/*
 * Applies a scale picked or typed in ScaleComboBox to the view.
 */
package com.luciad.lucy.map;

import com.luciad.view.MapScale;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ScaleSelectionListener implements ItemListener {

  final ScaleComboBox owner;

  ScaleSelectionListener(ScaleComboBox owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Deselection events are ignored, so each change is applied only once.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      Number scale = (Number) owner.getSelectedItem();
      if (scale != null) {
        owner.removeListeners();
        owner.setScale(new MapScale(scale.doubleValue()));
        owner.addListeners();

        // Reads the scale back from the view, so the combo shows the value the view actually took.
        owner.refreshSelection();
      } else {
        ScaleComboBox.LOGGER.error("itemStateChanged: Parsed scale was null!");
      }
    }
  }

}
