/*
 * Supplies PIMTrackFormatBar instances to the format-bar framework. A bar is offered only for
 * views that the combined map manager resolves to a map component, and never for layers whose
 * model is a PIMWayPointModel.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Creates a new format bar for a map component.
 */
class PimFormatBarFactory2 extends ALcyFormatBarFactory {

  public static final String TOOL_BAR_ID = "pimToolBar";

  ILcyLucyEnv fLucyEnv;

  TLcyPIMTrackAddOn addOn;

  /**
   * Constructor.
   *
   * @param aLucyEnv The Lucy environment.
   */
  public PimFormatBarFactory2( ILcyLucyEnv aLucyEnv, TLcyPIMTrackAddOn aAddOn ) {
    fLucyEnv = aLucyEnv;
    addOn = aAddOn;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  private ILcyMapComponent findMapComponent( ILcdView aView ) {
    return (ILcyMapComponent) fLucyEnv.getCombinedMapManager().findMapComponent( aView );
  }

  public boolean canCreateFormatBar( ILcdView aView, ILcdLayer aLayer ) {
    // A null layer is accepted, so a bar can be created for a map with no layer selected, as long
    // as the view belongs to a known map component.
    return findMapComponent( aView ) != null && ( aLayer == null || !( aLayer.getModel() instanceof PIMWayPointModel ) );
  }

  public ALcyFormatBar createFormatBar( ILcdView aView, ILcdLayer aLayer ) {
    ILcyMapComponent map = findMapComponent( aView );
    // A new bar is built on each call, and aLayer is not used here. The map component is looked up
    // again rather than cached from canCreateFormatBar.
    return new PIMTrackFormatBar( addOn, map );
  }

}
