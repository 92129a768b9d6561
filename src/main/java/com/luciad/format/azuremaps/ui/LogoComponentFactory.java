/*
 * Builds a logo label whose visibility follows the view: it is shown only while some layer in the
 * view's tree is visible and has an Azure Maps model descriptor. Two hierarchy listeners on the
 * root node rerun that check, one on visibility changes and one when layers are added or removed.
 */
package com.luciad.format.azuremaps.ui;

import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Makes the Azure Maps logo for a view: a label that is shown while the view has a visible Azure
 * Maps layer.
 */
public class LogoComponentFactory {

  private static final String LOGO = "/com/luciad/format/azuremaps/ui/azure_maps_logo.png";

  private final ILcdTreeLayered fView;

  public LogoComponentFactory(ILcdTreeLayered aView) {
    fView = aView;
  }

  public JComponent createComponent() {
    JLabel label = new JLabel(new ImageIcon(LogoComponentFactory.class.getResource(LOGO)));
    label.setOpaque(false);
    // The check goes through invokeAndWait so the Swing label is changed on the event thread,
    // whichever thread fires the layer event.
    Runnable refresh = () -> TLcdAWTUtil.invokeAndWait(() -> label.setVisible(hasVisibleAzureMapsLayer()));
    PropertyChangeListener visibilityListener = event -> {
      if ("visible".equals(event.getPropertyName())) {
        refresh.run();
      }
    };
    // Each call of createComponent adds two more listeners to the root node, and none are removed
    // here.
    fView.getRootNode().addHierarchyPropertyChangeListener(visibilityListener);
    fView.getRootNode().addHierarchyLayeredListener(event -> refresh.run());
    refresh.run();
    return label;
  }

  private boolean hasVisibleAzureMapsLayer() {
    for (ILcdLayer layer : TLcdLayerTreeNodeUtil.getLayers(fView.getRootNode())) {
      // Layers without a model are skipped, not dereferenced.
      if (layer.isVisible() && layer.getModel() != null && layer.getModel().getModelDescriptor() instanceof AzureMapsModelDescriptor) {
        return true;
      }
    }
    return false;
  }
}
