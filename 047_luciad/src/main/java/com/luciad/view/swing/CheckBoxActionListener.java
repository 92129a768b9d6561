/*
 * Applies a check box action to the layer the renderer last drew, if that layer is still
 * reachable.
 */
package com.luciad.view.swing;

import com.luciad.view.ILcdLayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener {
  final LayerCellRenderer owner;

  CheckBoxActionListener(LayerCellRenderer layerCellRenderer) {
    this.owner = layerCellRenderer;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    // Detached during the update so nested action events skip this listener.
    owner.checkBox.removeActionListener(this);
    ILcdLayer layerRef = owner.layerRef.get();
    if (layerRef != null) {
      owner.updateLayerFromRenderer(layerRef);
    }
    owner.checkBox.addActionListener(this);
  }
}
