/*
 * Tracks the paint strategy of one Lightspeed WMS layer and derives it each time from the class of
 * the body painter, without storing it. The constructor registers a state listener that reports
 * body painter changes to the subclass. setPaintStrategy raises fUpdating around its own change so
 * that the listener ignores it. The static methods hold the actual read and swap logic and work on
 * any layer; dispose detaches the listener.
 */
package com.luciad.internal.wms.client.lightspeed;

import com.luciad.internal.wms.client.lightspeed.nontiled.LspWMSProxyPainter;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.wms.client.lightspeed.ELcdWMSPaintStrategy;
import com.luciad.wms.client.lightspeed.tiled.TLspTiledWMSProxyPainter;

/**
 * Reads and changes the paint strategy of a Lightspeed WMS layer: a layer whose body is painted
 * by the tiled WMS painter paints tiles, any other WMS layer one image for the view. Changing the
 * strategy gives the layer the other body painter, with the stylers of the old one. An instance
 * follows one layer and is told of strategy changes made by others.
 */
public abstract class ALinWMSLayerUpdater {

  private final ILspLayer fLayer;
  private final ILspLayerStateListener fListener;
  /**
   * True only while this instance is changing the painter; the listener checks it to skip events
   * raised during that change.
   */
  private boolean fUpdating;

  protected ALinWMSLayerUpdater(ILspLayer aLayer) {
    fLayer = aLayer;
    fListener = new ILspLayerStateListener() {
      @Override
      public void layerStateEvent(TLspLayerStateEvent aEvent) {
        // Only PAINTER_CHANGED events for the BODY representation count, because only the body
        // painter decides the strategy; the new strategy is read back from the layer.
        if (!fUpdating && aEvent.getType() == TLspLayerStateEvent.Type.PAINTER_CHANGED &&
            aEvent.getPaintRepresentation() == TLspPaintRepresentation.BODY) {
          paintStrategyChangedExternally(getPaintStrategy(fLayer));
        }
      }

      @Override
      public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
        // only a new body painter changes the paint strategy
      }
    };
    aLayer.addLayerStateListener(fListener);
  }

  /**
   * Called when another party changed the paint strategy of the layer.
   */
  protected abstract void paintStrategyChangedExternally(ELcdWMSPaintStrategy aNewPaintStrategy);

  public ELcdWMSPaintStrategy getPaintStrategy() {
    return getPaintStrategy(fLayer);
  }

  public void setPaintStrategy(ELcdWMSPaintStrategy aPaintStrategy) {
    fUpdating = true;
    // The finally block clears the flag even when the painter swap throws, so later external
    // changes are still reported.
    try {
      setPaintStrategy(fLayer, aPaintStrategy);
    } finally {
      fUpdating = false;
    }
  }

  /**
   * Stops following the layer.
   */
  public void dispose() {
    fLayer.removeLayerStateListener(fListener);
  }

  public static ELcdWMSPaintStrategy getPaintStrategy(ILspLayer aLayer) {
    // A layer that is not interactive-paintable, or that has no body painter, counts as
    // SINGLE_IMAGE.
    return aLayer instanceof ILspInteractivePaintableLayer layer && layer.getPainter(TLspPaintRepresentation.BODY) instanceof TLspTiledWMSProxyPainter ?
           ELcdWMSPaintStrategy.TILED : ELcdWMSPaintStrategy.SINGLE_IMAGE;
  }

  public static void setPaintStrategy(ILspLayer aLayer, ELcdWMSPaintStrategy aPaintStrategy) {
    // Only a TLspLayer takes a new painter here; other layers, and a request for the current
    // strategy, leave the layer untouched.
    if (!(aLayer instanceof TLspLayer layer) || getPaintStrategy(aLayer) == aPaintStrategy) {
      return;
    }
    ILspPainter oldPainter = layer.getPainter(TLspPaintRepresentation.BODY);
    ILspEditableStyledPainter newPainter = aPaintStrategy == ELcdWMSPaintStrategy.TILED ? new TLspTiledWMSProxyPainter() : new LspWMSProxyPainter();
    if (oldPainter != null) {
      // Stylers are copied per paint state; a state without a styler on the old painter keeps
      // whatever the new painter has.
      for (TLspPaintState paintState : TLspPaintState.values()) {
        if (oldPainter.getStyler(paintState) != null) {
          newPainter.setStyler(paintState, oldPainter.getStyler(paintState));
        }
      }
    }
    layer.setPainter(TLspPaintRepresentation.BODY, newPainter);
  }
}
