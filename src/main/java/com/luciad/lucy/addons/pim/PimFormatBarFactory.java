/*
 * Lets the format bar framework build a PimFormatBar2 for views owned by Lightspeed map
 * components, handing each bar the add-on and PIM format given at construction.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Factory for the <code>PimFormatBar2</code>.
 */
class PimFormatBarFactory extends ALcyFormatBarFactory {

  final ILcyLucyEnv fLucyEnv;
  final TLcyPIMTrackAddOn addOn;
  final ALcyLspFormat format;

  public PimFormatBarFactory(ILcyLucyEnv aLucyEnv, TLcyPIMTrackAddOn aAddOn, ALcyLspFormat aPIMFormat) {
    fLucyEnv = aLucyEnv;
    addOn = aAddOn;
    format = aPIMFormat;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns null when the combined map manager finds no map component for the view, or finds one
   * that is not a Lightspeed component.
   */
  private ILcyLspMapComponent findLspMapComponent(ILcdView aView) {
    ILcyGenericMapComponent mapComponent = fLucyEnv.getCombinedMapManager().findMapComponent(aView);
    return mapComponent instanceof ILcyLspMapComponent ? (ILcyLspMapComponent) mapComponent : null;
  }

  /**
   * Example: a Lightspeed view with no layer gives true, while a layer whose model is a
   * PIMWayPointModel gives false.
   */
  public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
    return findLspMapComponent(aView) != null
           && (aLayer == null || !(aLayer.getModel() instanceof PIMWayPointModel));
  }

  /**
   * aLayer is not used; every bar is built from the stored add-on and format.
   */
  public ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
    ILcyLspMapComponent mapComponent = findLspMapComponent(aView);
      return new PimFormatBar2(addOn, format, mapComponent);

  }
}
