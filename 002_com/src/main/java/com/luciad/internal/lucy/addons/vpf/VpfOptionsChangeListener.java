/*
 * Applies the two option checkbox events to the content panel and layer manager. A GeoSym change
 * switches the global GeoSym state, refreshes the tree icons, repaints the main view and renews
 * the layer icons of selected objects. An AoI change updates the fit button, passes the current
 * area of interest to the layer manager, switches grid filtering and restarts the update thread.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.GeoSymSupport;
import com.luciad.format.vpf.VPFFeatureClass;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JButton;

/**
 * Listens to changes in the options panel and forwards this to
 * the layer manager.
 */
class VpfOptionsChangeListener implements PropertyChangeListener {

  final VpfContentPanel panel;
  final JButton fitButton;

  VpfOptionsChangeListener(VpfContentPanel aPanel, JButton aFitButton) {
    panel = aPanel;
    fitButton = aFitButton;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    if (aPropertyChangeEvent.getPropertyName().equals(VpfOptionsPanel.GEOSYM_PROPERTY)) {
      // The new value is the Boolean that CheckBoxPropertyListener puts in the event.
      panel.geoSymEnabled = (Boolean) aPropertyChangeEvent.getNewValue();
      GeoSymSupport.setActive(panel.geoSymEnabled);
      panel.dataPanel.getTree().refreshAllIcons();
      panel.mapComponent.getMainGXYView().invalidate(true, this, "");

      // refresh the icons of the layers of all selected objects
      for (Enumeration selectedObjects = panel.layerManager.selectedObjects(); selectedObjects.hasMoreElements();) {
        VPFFeatureClass selectedObject = (VPFFeatureClass) selectedObjects.nextElement();
        ILcdGXYLayer lay = panel.layerManager.findLayer(selectedObject);
        if (lay != null) {
          ILcdIcon icon = lay.getIcon();
          if (icon != null) {
            // Each layer gets a fresh clone in place of its icon; selected objects with no layer
            // or no icon are skipped.
            lay.setIcon((ILcdIcon) icon.clone());
          }
        }
      }
    } else if (aPropertyChangeEvent.getPropertyName().equals(VpfOptionsPanel.AOI_PROPERTY)) {
      // The fit button is usable only with a source loaded, no load running, and the AoI box
      // checked.
      fitButton.setEnabled(panel.hasSource() && !panel.loading && panel.optionsPanel.isAoiSelected());
      // The area is passed on before grid filtering is switched and the update thread starts, so
      // the update uses the current area.
      panel.layerManager.setAreaOfInterest(panel.mapComponent.getAreaOfInterestLayer().getAreaOfInterest());
      panel.aoiFilter = (Boolean) aPropertyChangeEvent.getNewValue();
      panel.layerManager.setGridEnabled(panel.aoiFilter);
      panel.layerManager.startUpdateThread();
    }
  }
}
