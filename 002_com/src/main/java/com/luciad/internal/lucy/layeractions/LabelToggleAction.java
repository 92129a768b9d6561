/*
 * On press, copies the toggle's new selected state into the labeled flag of the panel's selected
 * layer.
 */
package com.luciad.internal.lucy.layeractions;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LabelToggleAction implements ActionListener {
  final LabelToggleButton button;

  LabelToggleAction(LabelToggleButton aButton) {
    button = aButton;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    ILcdLayer selectedLayer = button.viewSelection.getSelectedLayer();
    // Other layer types are left unchanged.
    if (selectedLayer != null && selectedLayer instanceof ILcdGXYLayer) {
      ((ILcdGXYLayer) selectedLayer).setLabeled(button.isSelected());
    }
  }
}
