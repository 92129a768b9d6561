/*
 * Lists the layers of a layered view as a vertical column of check boxes that show or hide them.
 * Each layered change rebuilds the whole list, and clicking a box flips every layer whose label
 * equals the box's text.
 */
package com.luciad.internal.intersection.demo;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class LayerVisibilityPanel extends JPanel implements ILcdLayeredListener, ActionListener {

  private ILcdLayered layers;

  /**
   * Rebuilding from scratch keeps the boxes in step with the current layer order and visibility.
   */
  private void refreshCheckBoxes() {
    removeAll();
    int layerCount = layers.getLayerCount();
    for (int i = 0; i < layerCount; i++) {
      ILcdLayer layer = layers.getLayerAt(i);
      JCheckBox box = new JCheckBox(layer.getLabel(), layer.isVisible());
      box.addActionListener(this);
      add(box);
    }
    revalidate();
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {
    refreshCheckBoxes();
  }

  public LayerVisibilityPanel(ILcdLayered aLayered) {
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    layers = aLayered;
    refreshCheckBoxes();
    layers.addLayeredListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    int layerCount = layers.getLayerCount();
    ILcdLayer layer;
    for (int i = 0; i < layerCount; i++) {
      layer = layers.getLayerAt(i);
      // A check box with no set action command reports its text, so layers that share a label
      // toggle together.
      if (layer.getLabel().equals(e.getActionCommand())) {
        layer.setVisible(!layer.isVisible());
      }
    }
  }
}
