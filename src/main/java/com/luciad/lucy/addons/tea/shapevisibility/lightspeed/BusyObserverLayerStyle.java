package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.lucy.addons.tea.shapevisibility.ShapeObserverManager;
import com.luciad.view.c.a.l;
import com.luciad.view.lightspeed.B;
import com.luciad.view.lightspeed.G;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Returns G.WfB from painting while the observer manager is busy for the painted view.
 */
class BusyObserverLayerStyle extends com.luciad.view.lightspeed.g.e.a {

  final TLcyLspShapeVisibilityLayerFactory layerFactory;

  BusyObserverLayerStyle(TLcyLspShapeVisibilityLayerFactory aLayerFactory) {
    layerFactory = aLayerFactory;
  }

  @Override
  public G a(l context, List<com.luciad.view.lightspeed.layer.d.d> aShapes, B aShapeFactory, TLspContext aPaintState) {
    // The superclass call always runs, even when its result is replaced below.
    G paintRepresentationState = super.a(context, aShapes, aShapeFactory, aPaintState);
    // While the observer manager reports busy for this view, G.WfB is returned instead of the
    // superclass result.
    if (com.luciad.internal.lucy.addons.tea.d.a.a.dBY().isBusy(layerFactory.lucyEnvironment.X(ShapeObserverManager.class),
                                                             aPaintState.getView())) {
      return G.WfB;
    } else {
      return paintRepresentationState;
    }
  }
}
