/*
 * Applies the options panel's events to the owner. A GeoSym change switches the global GeoSym flag
 * and refreshes the tree and layer icons. An AoI change toggles bounded decoding and re-decodes
 * the layers in the background.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFGeoSym;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JButton;

class OptionChangeListener implements PropertyChangeListener {
  final JButton fitButton;
  final VpfLayerPanel owner;

  OptionChangeListener(VpfLayerPanel owner, JButton fitButton) {
    this.owner = owner;
    this.fitButton = fitButton;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ( event.getPropertyName().equals(GeoSymOptionsPanel.geoSymProperty) ) {
      owner.geoSymEnabled = ((Boolean)event.getNewValue()).booleanValue();
      // The flag is global, so every FeaturePainterProvider removes or restores its GeoSym
      // provider on its next getGXYPainter call.
      TLcdVPFGeoSym.setActive(owner.geoSymEnabled);
      owner.vpfPanel.getTree().refreshAllIcons();
      owner.mapComponent.eLp().a(true, this, "");
      // Replace the layer icons by clones so that they are repainted.
      Enumeration enumSelected = owner.layerManager.selectedObjects();
      while ( enumSelected.hasMoreElements() ) {
        TLcdVPFFeatureClass featureClass = (TLcdVPFFeatureClass)enumSelected.nextElement();
        com.luciad.view.gxy.A layer = owner.layerManager.findLayerFor(featureClass);
        if ( layer != null ) {
          com.luciad.gui.j ic = layer.getIcon();
          if ( ic != null ) {
            layer.setIcon((com.luciad.gui.j)ic.clone());
          }
        }
      }
    } else if ( event.getPropertyName().equals(GeoSymOptionsPanel.aoiProperty) ) {
      // Fit stays disabled without a data source or while loading, whatever the AoI box says.
      fitButton.setEnabled(owner.hasDataSource() &&
                           !owner.loading && owner.optionsPanel.isAoiSelected());

      // The area of interest is set before bounded decoding is switched and the update starts, so
      // the update sees the current area.
      owner.layerManager.setAreaOfInterest(owner.mapComponent.eLq().eLw());
      owner.aoiLimited = ((Boolean)event.getNewValue()).booleanValue();
      owner.layerManager.setDecodeWithBounds(owner.aoiLimited);
      owner.layerManager.updateLayersInBackground();
    }
  }

}
