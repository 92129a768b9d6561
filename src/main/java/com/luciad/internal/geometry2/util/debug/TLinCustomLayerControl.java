/*
 * Swing panel with one check box per layer of an ILcdLayered, stacked vertically, where clicking a
 * box toggles that layer's visibility. It listens for layered changes and rebuilds every box on
 * each one.
 */
package com.luciad.internal.geometry2.util.debug;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TLinCustomLayerControl extends JPanel implements ILcdLayeredListener, ActionListener {
  private ILcdLayered layered;

  /**
   * Recreates all boxes from the current layers, each starting at its layer's visibility;
   * revalidate lays out the new children.
   */
  private void rebuildLayerCheckBoxes() {
    removeAll();

    int nbLayers = layered.layerCount();
    for (int i = 0; i < nbLayers; i++) {
      ILcdLayer layer = layered.getLayer(i);
      JCheckBox checkbox = new JCheckBox(layer.getLabel(), layer.isVisible());
      checkbox.addActionListener(this);
      add(checkbox);
    }
    revalidate();
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent layeredEvent) {
    rebuildLayerCheckBoxes();
  }

  public TLinCustomLayerControl(ILcdLayered layered) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.layered = layered;
    rebuildLayerCheckBoxes();

    this.layered.addLayeredListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    int nbLayers = layered.layerCount();
    for (int i = 0; i < nbLayers; i++) {
      ILcdLayer layer = layered.getLayer(i);
      // Matches by label, which is the box's default action command, so layers that share a label
      // are all toggled together.
      if (layer.getLabel().equals(event.getActionCommand())) {
        layer.setVisible(!layer.isVisible());
      }
    }
  }
}
