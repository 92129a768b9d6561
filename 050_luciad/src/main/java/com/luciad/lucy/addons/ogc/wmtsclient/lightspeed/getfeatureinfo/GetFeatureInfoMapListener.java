/*
 * Attaches and detaches a mouse listener on Lightspeed AWT views as map managers change.
 * mapManagerChanged ignores components whose view is not an ILspAWTView or that are not lightspeed
 * map components. attachListener then reads bsn() to decide between two actions: create and
 * register a listener for two layers of the component, or remove the one stored earlier for the
 * same view. The listeners map links both calls, so each detach must follow an attach for that
 * view.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.lucy.map.e_2;
import com.luciad.lucy.map.f_2;
import com.luciad.view.A;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.ILcdLayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map listener which activates GetFeatureInfo queries
 */
class GetFeatureInfoMapListener implements f_2<A, ILcdLayer> {

  /**
   * Keyed by view so the detach branch can unregister the exact listener instance it added; there
   * is one entry per attached view.
   */
  private final Map<ILspView, com.luciad.internal.lucy.addons.z.a.b> listeners = new HashMap<ILspView, com.luciad.internal.lucy.addons.z.a.b>();

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.S<? extends A, ? extends ILcdLayer> aManager) {
    e_2<? extends A, ? extends ILcdLayer> mapComponent = aManager.getMapComponent();
    if (!(mapComponent.cJa() instanceof ILspAWTView) ||
        !(mapComponent instanceof com.luciad.lucy.map.lightspeed.d)) {
      return;
    }

    attachListener(aManager, mapComponent);
  }

  private void attachListener(com.luciad.lucy.map.S<? extends A, ? extends ILcdLayer> aManager, e_2<? extends A, ? extends ILcdLayer> aMapComponent) {
    ILspAWTView view = (ILspAWTView) aMapComponent.cJa();
    List<com.luciad.view.lightspeed.c.e_2> featureInfoLayers = collectFeatureInfoLayers((com.luciad.lucy.map.lightspeed.d) aMapComponent);

    // Values of bsn() other than 0 and 1 leave the view and the map untouched.
    if (aManager.bsn() == 0) {
      // Attach a mouse listener to the view
      com.luciad.internal.lucy.addons.z.a.b listener =
          new com.luciad.internal.lucy.addons.z.a.b(view, featureInfoLayers);
      view.fpi().addMouseListener(listener);
      listeners.put(view, listener);
    } else if (aManager.bsn() == 1) {
      // Detach the listener
      com.luciad.internal.lucy.addons.z.a.b listener = listeners.remove(view);
      if (listener == null) {
        throw new IllegalStateException("Expected listener to be available");
      }
      view.fpi().removeMouseListener(listener);
    }
  }

  private List<com.luciad.view.lightspeed.c.e_2> collectFeatureInfoLayers(com.luciad.lucy.map.lightspeed.d aMapComponent) {
    com.luciad.view.lightspeed.c.e_2 featureInfoLayer1 = aMapComponent.Km(401);
    com.luciad.view.lightspeed.c.e_2 featureInfoLayer2 = aMapComponent.Km(404);

    return Arrays.asList(featureInfoLayer1, featureInfoLayer2);
  }
}
