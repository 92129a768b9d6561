/*
 * Passes layer creation to a delegate factory and then looks inside each returned group layer of
 * type t whose model is a track model. Within such a group it finds a waypoint child and a
 * trajectory child and ties them together with a SnapTargetBinder. The delegate's collection is
 * returned as it was produced.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.view.lightspeed.d.d.b;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.util.Collection;

class PIMSnappableLayerFactory implements ILspLayerFactory {

  final ILspLayerFactory delegateFactory;
  final PIMSnappableLayerWrapper wrapper;

  PIMSnappableLayerFactory(PIMSnappableLayerWrapper wrapper, ILspLayerFactory delegateFactory) {
    this.wrapper = wrapper;
    this.delegateFactory = delegateFactory;
  }

  @Override
  public boolean canCreateLayers(com.luciad.model.ILcdModel modelContext) {
    return delegateFactory.canCreateLayers(modelContext);
  }

  @Override
  public Collection<ILspLayer> createLayers(com.luciad.model.ILcdModel modelContext) {
    Collection<p> layers = delegateFactory.createLayers(modelContext);
    for (p layer : layers) {
      if (layer instanceof t) {
        if (TLcyPIMFormat.isTrackModel(layer.getModel())) {
          t group = (t) layer;
          int childCount = group.hy();
          p wayPointLayer = null;
          p trajLayer = null;
          // When several children match one test, the last one found wins.
          for (int k = 0; k < childCount; k++) {
            ILcdLayer child = group.br(k);
            if (child instanceof p && TLcyPIMFormat.isWayPointModel(child.getModel())) {
              wayPointLayer = (p) child;
            }
            if (child instanceof p && TLcyPIMFormat.isTrajectoryModel(child.getModel())) {
              trajLayer = (p) child;
            }
          }
          // The binder is made only when both children were found and the waypoint child is also a
          // b; the new binder object is not stored here.
          if ((wayPointLayer != null) && (trajLayer != null) && (wayPointLayer instanceof b)) {
            new SnapTargetBinder(trajLayer, (b) wayPointLayer);
          }
        }
      }
    }
    return layers;
  }
}
