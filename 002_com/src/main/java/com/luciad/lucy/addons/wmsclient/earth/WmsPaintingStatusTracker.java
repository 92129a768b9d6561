/*
 * Reports the tile-loading progress of a WMS layer. On construction it puts a property listener on
 * the layer through the map manager's layer visitor and then resolves the layer's TiledWMSPainter.
 * When the painter provider changes, refreshPainter moves the status forwarder from the old
 * painter to the new one. Painter status events are re-fired through statusSupport to this
 * tracker's listeners, and getLayerSettings turns the painter's pending and loaded tile counts
 * into a status. The package-private fields are shared with the helper classes that fill and read
 * them.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.internal.lucy.gui.LayerSettings;
import com.luciad.internal.lucy.gui.LayerSource;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.StatusListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.wms.client.gxy.tiled.TiledWMSPainter;

import java.beans.PropertyChangeListener;

class WmsPaintingStatusTracker implements LayerSource {

  private ILcdGXYLayer layer;
  private ILcyLucyEnv fLucyEnv;
  StatusEventSupport statusSupport = new StatusEventSupport();
  TiledWMSPainter tiledPainter;
  PropertyChangeListener propertyListener = new GXYPainterProviderListener(this);

  private StatusListener painterStatusListener = new PainterStatusForwarder(this);

  WmsPaintingStatusTracker(ILcdGXYLayer aLayer, ILcyLucyEnv aLucyEnv) {
    layer = aLayer;
    fLucyEnv = aLucyEnv;
    // The listener is attached before the first resolve, so any provider change from this point on
    // triggers a new lookup.
    fLucyEnv.getMapManager().getGXYLayerVisitor().visit(layer, new PainterListenerAttacher(this));
    refreshPainter();
  }

  @Override
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Looks up the tiled painter of the layer and moves the status listener to it.
   */
  final void refreshPainter() {
    // Detaching from the old painter first stops a replaced painter from still forwarding events.
    // Resetting the field to null lets TiledPainterResolver signal "none found" by leaving it
    // unset.
    if (tiledPainter != null) {
      tiledPainter.removeStatusListener(painterStatusListener);
    }
    tiledPainter = null;

    fLucyEnv.getMapManager().getGXYLayerVisitor().visit(layer, new TiledPainterResolver(this));

    if (tiledPainter != null) {
      tiledPainter.addStatusListener(painterStatusListener);
    }
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    statusSupport.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    statusSupport.removeStatusListener(aStatusListener);
  }

  @Override
  public LayerSettings getLayerSettings() {
    if (tiledPainter != null) {
      int pending = tiledPainter.getPendingTileCount();
      // With 3 tiles pending and 1 loaded, the ratio is 1 / (1 + 3) = 0.25. Pending is positive in
      // this branch, so the denominator cannot be zero.
      if (pending > 0) {
        return new LayerSettings(0, "Tiles pending", pendingRatio(pending, tiledPainter.getLoadedTileCount()));
      } else {
        return new LayerSettings(1, "No tiles pending", 1.0);
      }
    } else {
      // No tiled painter was resolved, as for a layer painted by the untiled
      // WMSGXYPainterProvider.
      return new LayerSettings(1, "Painting status could not be determined.", 1.0);
    }
  }

  private double pendingRatio(int pendingCount, int loadedCount) {
    // Fraction of the tiles that have been loaded
    return (double) loadedCount / (loadedCount + pendingCount);
  }
}
