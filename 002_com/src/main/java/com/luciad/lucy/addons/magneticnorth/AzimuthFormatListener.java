/*
 * Reacts to a change of the environment's defaultAzimuthFormat property by revisiting every map.
 * For each map component's main GXY view it walks all layers. For each layer whose model is an m
 * and which is itself an A, it calls the view's a method with that layer, true, the add-on and a
 * reason string. Events for other property names are ignored.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

class AzimuthFormatListener implements PropertyChangeListener {

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final TLcyMagneticNorthAddOn addOn;

  AzimuthFormatListener(TLcyMagneticNorthAddOn aAddOn, com.luciad.lucy.ILcyLucyEnv aEnv) {
    addOn = aAddOn;
    lucyEnv = aEnv;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("defaultAzimuthFormat".equals(aEvent.getPropertyName())) {
      for (int i = 0; i < lucyEnv.getMapManager().getMapComponentCount(); i++) {
        N gxyView = lucyEnv.getMapManager().getMapComponent(i).getMainGXYView();
        Enumeration layers = gxyView.layers();
        while (layers.hasMoreElements()) {
          ILcdLayer layer = (ILcdLayer) layers.nextElement();
          if (layer.getModel() instanceof com.luciad.format.magneticnorth.m) {
            // Update the current azimuth format of this layer
            if (layer instanceof A) {
              A gxyLayer = (A) layer;
              gxyView.a(gxyLayer, true, addOn, "default azimuth format changed");
            }
          }
        }
      }
    }
  }
}
