/*
 * Hands each selected GXY layer of a LayerSelectionPanel to the owner's selector through
 * addLayerFromView, skips other selected objects, then hides and disposes the dialog.
 */
package com.luciad.internal.lucy.addons.earth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import com.luciad.internal.lucy.addons.earth.layer.LayerSelectionPanel;
import com.luciad.view.gxy.ILcdGXYLayer;

class RemoveLayersListener
  implements ActionListener {

  final LayerSelectionPanel layerCollection;
  final JDialog dialog;

  final AddTextureListener owner;

  RemoveLayersListener(AddTextureListener pOwner, LayerSelectionPanel layerCollection, JDialog dialog) {
    owner = pOwner;
    this.layerCollection = layerCollection;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ae) {
    Object[] selectedObjects = layerCollection.getSelectedObjects();
    // The selection is walked from its last entry to its first, so the last selected object is
    // handed over first.
    for (int i = selectedObjects.length - 1; i >= 0; --i) {
      Object o = selectedObjects[i];
      if (o instanceof ILcdGXYLayer) {
        owner.selector.addLayerFromView((ILcdGXYLayer) o);
      }
    }
    dialog.setVisible(false);
    dialog.dispose();
  }

}
