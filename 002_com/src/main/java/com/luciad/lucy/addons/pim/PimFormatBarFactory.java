/*
 * Decides whether a PIM format bar fits a view and its selection, and builds a bar bound to the
 * view's Lightspeed MapComponent. A bar is offered only when the view maps to a MapComponent and
 * the selected layer, if any, does not hold a PimWaypointModel.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.format.FormatBarFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.GenericMapComponent;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * A FormatBarFactory implementation that allows the creation of PIM format bars.
 */
class PimFormatBarFactory extends FormatBarFactory {
  final ILcyLucyEnv lucyEnv;
  final TLcyPIMTrackAddOn addOn;
  final LcyLspFormat format;


  public PimFormatBarFactory(ILcyLucyEnv aLucyEnv, TLcyPIMTrackAddOn aAddOn, LcyLspFormat aFormat) {
    lucyEnv = aLucyEnv;
    addOn = aAddOn;
    format = aFormat;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Returns null when the map manager has no component for the view or the component is not a
   * Lightspeed MapComponent, since instanceof is false for null.
   */
  private MapComponent findController(ILcdView aMapView) {
    GenericMapComponent mapComponent = lucyEnv.getCombinedMapManager().getMapComponent(aMapView);
    return mapComponent instanceof MapComponent ? (MapComponent) mapComponent : null;
  }

  @Override
  public boolean canCreateFormatBar(ILcdView aMapView, ILcdLayer aSelectedLayer) {
    // Views without a Lightspeed map component never get a PIM bar.
    if (findController(aMapView) == null) {
      return false;
    }

    // A null selection is accepted. Only waypoint-model layers are excluded.
    return aSelectedLayer == null || !(aSelectedLayer.getModel() instanceof PimWaypointModel);
  }

  @Override
  public LayerProperty createFormatBar(ILcdView aMapView, ILcdLayer aSelectedLayer) {
    // Relies on canCreateFormatBar having accepted the view. Otherwise the looked-up component is
    // null and is passed to the bar as it is.
    MapComponent findController = findController(aMapView);
    return new PimFormatBar(addOn, format, findController);
  }
}
