/*
 * Reports whether elevation tiles are still loading for a layer. getLayerStatusSource gives each
 * ElevationDummyLayer its own status source; that source registers a listener on the
 * EarthTilePainter of the layer's terrain layer and refires each painter status event with itself
 * as the source. When asked for its status, the source walks the terrain model's elements, looks
 * up a tile context for each in the painter, and reports the completion ratio of the first context
 * that has pending tiles. If no terrain layer is set yet, the source retries the lookup on each
 * status request.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.internal.lucy.addons.earth.opengl.layer.EarthTilePainter;
import com.luciad.internal.lucy.gui.LayerStatusSource;
import com.luciad.internal.lucy.gui.LayerStatusSourceProvider;
import com.luciad.internal.lucy.gui.PaintingStatus;
import com.luciad.util.ALcdWeakStatusListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;

/**
 * Provides the status of pending tiles for {@link ElevationDummyLayer} layers. While tiles are pending, the status
 * carries the ratio of completed tiles over all tiles (completed and pending) of that layer.
 */
public class PendingTileStatusProvider implements LayerStatusSourceProvider {

  // this method computes the ratio of tiles not pending, over the number of initialised tiles.
  private double getPendingRatio(TLcdEarthTileContext aPainterState) {
    // The denominator is loaded tiles plus pending tiles, so the difference equals the loaded
    // count. For example, 6 loaded and 2 pending give 8 and 6, so the ratio is 0.75. The only
    // caller passes a context with a nonzero pending count, so the denominator is never zero.
    int lNumberOfInitializedTiles = aPainterState.getTiles().size() + aPainterState.getPendingTileCount();
    int lDifference = lNumberOfInitializedTiles - aPainterState.getPendingTileCount();
    return (double) lDifference / lNumberOfInitializedTiles;
  }

  @Override
  public LayerStatusSource getLayerStatusSource(ILcdLayer aLayer) {
    // Any other layer type gets null, meaning this provider has no status for it.
    if (aLayer instanceof ElevationDummyLayer) {
      return new PendingTileStatusSource((ElevationDummyLayer) aLayer);
    } else {
      return null;
    }
  }

  /**
   * Status source for one dummy layer. It listens to the painter of the layer's terrain layer and forwards its
   * status events.
   */
  private class PendingTileStatusSource implements LayerStatusSource {

    private final ElevationDummyLayer dummyLayer;
    private final LayerStatusListener statusListener;

    private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();
    private TerrainLayer terrainLayer;
    private EarthTilePainter painter;

    public PendingTileStatusSource(ElevationDummyLayer aDummyLayer) {
      // The listener must exist before initialize() runs, because initialize() registers it on the
      // painter.
      statusListener = new LayerStatusListener(this);
      dummyLayer = aDummyLayer;
      initialize();
    }

    private void initialize() {
      terrainLayer = dummyLayer.getElevationModel();
      if (terrainLayer != null) {
        // The cast assumes the terrain layer's painter is an EarthTilePainter; if it is not, a
        // ClassCastException is thrown here.
        painter = (EarthTilePainter) terrainLayer.getPainter();
        painter.addStatusListener(statusListener);
      }
    }

    @Override
    public ILcdLayer getLayer() {
      return dummyLayer;
    }

    @Override
    public void addStatusListener(ILcdStatusListener aStatusListener) {
      statusEventSupport.addStatusListener(aStatusListener);
    }

    @Override
    public void removeStatusListener(ILcdStatusListener aStatusListener) {
      statusEventSupport.removeStatusListener(aStatusListener);
    }

    private void fireStatusEvent(TLcdStatusEvent aEvent) {
      // cloneAs re-sources the painter's event to this status source, so listeners see the dummy
      // layer's source and not the painter.
      statusEventSupport.fireStatusEvent(TLcdStatusEvent.cloneAs(this, aEvent));
    }

    @Override
    public PaintingStatus getStatusSource() {
      if (terrainLayer == null) {
        // A terrain layer assigned after construction is picked up here, and the status listener
        // is registered only at that point.
        initialize();
      }

      if (terrainLayer != null) {
        // Each model element is used as the key for a painter tile context. Elements without a
        // context, or with none pending, are skipped.
        Enumeration iter = terrainLayer.getModel().elements();

        while (iter.hasMoreElements()) {
          Object lGeoReference = iter.nextElement();
          TLcdEarthTileContext lTileContext = painter.getTileContext(lGeoReference);
          if ((lTileContext != null) && (lTileContext.getPendingTileCount() != 0)) {
            // Returns at the first context with pending tiles, so the ratio describes only that
            // context and not the whole model.
            return new PaintingStatus(0, "Tiles Pending", getPendingRatio(lTileContext));
          }
        }
      }

      // Also reached when no terrain layer is available, so a layer without elevation data reads
      // as finished.
      return new PaintingStatus(1, "No tiles pending", 1.0);
    }
  }

  private static class LayerStatusListener extends ALcdWeakStatusListener<PendingTileStatusSource, EarthTilePainter> {

    public LayerStatusListener(PendingTileStatusSource aLayerStatusSource) {
      super(aLayerStatusSource);
    }

    /**
     * Passes the event to the source's fireStatusEvent, which re-sources it before notifying
     * listeners.
     */
    protected void forwardStatus(PendingTileStatusSource aToModify, TLcdStatusEvent<EarthTilePainter> aStatusEvent) {
      aToModify.fireStatusEvent(aStatusEvent);
    }

    protected void statusChangedImpl(PendingTileStatusSource aSource, TLcdStatusEvent<EarthTilePainter> event) {
      forwardStatus(aSource, event);
    }
  }
}
