/*
 * Serves as the layer tree renderer's action listener; a firing does nothing while the renderer's
 * tree is still null.
 */
package com.luciad.view.gxy.layertree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Repaints the owner's tree when fired.
class RepaintActionListener2 implements ActionListener {

  final LayerTreeRenderer owner;

  RepaintActionListener2(LayerTreeRenderer layerTreeRenderer) {
    owner = layerTreeRenderer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (owner.tree != null) {
      owner.tree.repaint();
    }
  }
}
