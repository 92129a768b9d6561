/*
 * Base for buttons that act on the selected layer of a LayerControlPanel. The enabled state is
 * recomputed on each "selectedLayer" property change. A click calls actOn only for a selected
 * layer that canActOn accepts, then repaints the list so that changed layers are drawn again.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol;

import com.luciad.view.ILcdLayer;

import javax.swing.JButton;

/**
 * A button of a layer control that acts on the selected layer; it is enabled only while a layer it can act on is
 * selected.
 */
public abstract class SelectedLayerButton extends JButton {

  private final LayerControlPanel fLayerControlPanel;

  protected SelectedLayerButton(String aText, String aToolTip, LayerControlPanel aLayerControlPanel) {
    super(aText);
    fLayerControlPanel = aLayerControlPanel;
    setToolTipText(aToolTip);
    setMargin(LayerControlPanel.BUTTON_INSETS);
    addActionListener(e -> {
      ILcdLayer layer = fLayerControlPanel.getSelectedLayer();
      // Checked again at click time, since canActOn may depend on layer state that changed after
      // the last selection event.
      if (layer != null && canActOn(layer)) {
        actOn(layer);
        fLayerControlPanel.getLayerList().repaint();
      }
    });
    aLayerControlPanel.addPropertyChangeListener("selectedLayer", e -> updateEnabled());
    updateEnabled();
  }

  public LayerControlPanel getLayerControlPanel() {
    return fLayerControlPanel;
  }

  protected void updateEnabled() {
    ILcdLayer layer = fLayerControlPanel.getSelectedLayer();
    setEnabled(layer != null && canActOn(layer));
  }

  /**
   * Accepts every layer; subclasses narrow it, and updateEnabled must be called when the answer
   * changes without a selection change.
   */
  protected boolean canActOn(ILcdLayer aLayer) {
    return true;
  }

  protected abstract void actOn(ILcdLayer aLayer);
}
