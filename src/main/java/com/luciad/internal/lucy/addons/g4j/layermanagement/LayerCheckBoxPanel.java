package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdIconSW;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.gui.CheckBoxLabelPanel;
import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.internal.samples.common.gui.EmptyIcon;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel with a list of layer checkboxes that can be enabled or disabled. This will display a list of layer names, with checkboxes so the user can
 * enable or disable layers.
 */
class LayerCheckBoxPanel extends JPanel {
  /**
   * checkBoxes and layers are parallel lists: index i of one belongs to index i of the other.
   */
  private Vector checkBoxes;
  private Vector layers;

  private AddOnModel addOnModel;

  /**
   * aTargetSetSFCT is modified in place: auto-selection and every checkbox toggle add or remove
   * layers from it.
   */
  public LayerCheckBoxPanel(AddOnModel aAddOnModel, ILcyMapComponent aMapComponent, ILcdFilter aGXYLayerFilter, boolean aAutoSelectLayers, Set aTargetSetSFCT) {

    addOnModel = aAddOnModel;
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;

    ILcdGXYView source_view = aMapComponent.getMainGXYView();

    // Find the maximum width icon.
    // By pre-allocating the size of the icons, we make sure the layer names line up according to some layout and not according to the size of the icon.
    int fillerWidth = 0;
    // A first pass over all layers, including those without an icon, finds the widest icon before
    // any checkbox is built.
    Enumeration layers = source_view.layersBackwards();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      ILcdIcon layerIcon = layer.getIcon();
      if (layerIcon != null) {
        fillerWidth = Math.max(fillerWidth, layerIcon.getIconWidth());
      }
    }

    this.checkBoxes = new Vector();
    this.layers = new Vector();

    // When auto-selection is on, select the first layer accepted by the filter.
    boolean isFirstAcceptedLayer = true;
    // The second pass walks the same order as the first, so the filler width applies to every row.
    layers = source_view.layersBackwards();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      ILcdIcon layerIcon = layer.getIcon();
      // Layers without an icon get an empty icon as wide as the widest one, so labels stay
      // aligned, e.g. icons 16 and 24 wide give a 24-wide filler.
      Icon icon = layerIcon == null ? new EmptyIcon(fillerWidth, 0) : new TLcdIconSW(layerIcon);
      String layer_label = LayerModelQueries.getLayerPathLabel(source_view.getRootNode(), layer);
      if (layer_label == null) {
        layer_label = layer.getLabel();
      }
      CheckBoxLabelPanel checkbox = new CheckBoxLabelPanel(layer_label, icon, false);
      boolean active = aTargetSetSFCT.contains(layer);
      checkbox.setSelected(active);
      checkbox.addChangeListener(new SelectionListener(aTargetSetSFCT, layer));
      // Hidden layers can still be chosen when they are raster layers.
      checkbox.setEnabled(layer.isVisible() || TerrainWizardAction.isRasterLayer(layer, new TLcyCompositeModelContentTypeProvider(addOnModel.getLucyEnv())));
      checkbox.setAlignmentX(LEFT_ALIGNMENT);

      boolean accepted = aGXYLayerFilter == null || aGXYLayerFilter.accept(layer);
      // Only the first accepted layer is auto-selected, and only when a filter is given; a null
      // filter accepts everything but selects nothing.
      if (aAutoSelectLayers && aGXYLayerFilter != null && aGXYLayerFilter.accept(layer) && isFirstAcceptedLayer) {
        checkbox.setSelected(true);
        aTargetSetSFCT.add(layer);
        isFirstAcceptedLayer = false;
      }

      // Rejected layers keep their row but are hidden, so setGXYLayerFilter can show them again
      // later.
      checkbox.setVisible(accepted);

      add(checkbox, c);
      checkBoxes.add(checkbox);
      this.layers.add(layer);
      c.gridy++;
    }
    // Trailing glue takes the extra vertical space so the rows stay packed at the top.
    c.weighty = 1.0;
    add(Box.createVerticalGlue(), c);
  }

  /**
   * Only visibility changes; selections of hidden layers stay in the target set.
   */
  public void setGXYLayerFilter(ILcdFilter aGXYLayerFilter) {
    for (int i = 0; i < checkBoxes.size(); i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.get(i);
      boolean accepted = aGXYLayerFilter == null || aGXYLayerFilter.accept(layer);
      CheckBoxLabelPanel checkbox = (CheckBoxLabelPanel) checkBoxes.get(i);
      checkbox.setVisible(accepted);
    }
  }

  public void selectAll() {
    for (int i = 0; i < checkBoxes.size(); i++) {
      if (!((CheckBoxLabelPanel) checkBoxes.get(i)).isSelected()) {
        // Call setSelected here to make sure the changing of the selection is tracked in the listener
        ((CheckBoxLabelPanel) checkBoxes.get(i)).setSelected(true);
      }
    }
  }

  public void selectNone() {
    for (int i = 0; i < checkBoxes.size(); i++) {
      if (((CheckBoxLabelPanel) checkBoxes.get(i)).isSelected()) {
        // Call setSelected here to make sure the changing of the selection is tracked in the listener
        ((CheckBoxLabelPanel) checkBoxes.get(i)).setSelected(false);
      }
    }
  }

  // Private classes follow.
  private class SelectionListener implements ChangeListener {

    private Set targetSet;
    private ILcdGXYLayer layer;

    public SelectionListener(Set aTargetSet, ILcdGXYLayer aLayer) {
      targetSet = aTargetSet;
      layer = aLayer;
    }

    public void stateChanged(ChangeEvent e) {
      // Checked and unchecked states map directly to add and remove, so repeated events leave the
      // set unchanged.
      if (((JCheckBox) e.getSource()).isSelected()) {
        targetSet.add(layer);
      } else {
        targetSet.remove(layer);
      }
    }
  }
}
