package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayerTracker;
import com.luciad.internal.view.layerstyle.LayerPainter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.OverlayPainter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PaintStep;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.EditableLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Paints every visible layer of the shared list with one TLspPaintPhase, between the overlay
 * painters' pre and post phases, and then paints the controller. Returns false if any part reports
 * that it is incomplete.
 */
class PaintPhaseRunner
  implements PaintCallback {

  private static final Logger logger = LoggerFactory.getLogger(PaintCallback.class);

  private final TLspPaintPhase context;
  private final VisibleLayerList layerList;
  private final TerrainLayerTracker terrainPainter;

  PaintPhaseRunner(TLspPaintPhase aContext, VisibleLayerList aLayerList, TerrainLayerTracker aTerrainPainter) {
    context = aContext;
    layerList = aLayerList;
    terrainPainter = aTerrainPainter;
  }

  @Override
  public boolean paint(ILcdGLDrawable aContext, ILspView aView, Collection<OverlayPainter> aOverlayPainters) {
    boolean[] result = new boolean[]{true};

    // Works on a snapshot, so both loops see the same painters even if the passed collection
    // changes while painting. Every painter that got prePaintPhase also gets postPaintPhase,
    // unless an exception escapes first.
    ArrayList<OverlayPainter> overlayPaintersCopy = new ArrayList<OverlayPainter>(aOverlayPainters);
    int painterCount = overlayPaintersCopy.size();
    for (int i = 0; i < painterCount; i++) {
      overlayPaintersCopy.get(i).prePaintPhase(aView, aContext, context);
    }

    LayerPainter layerPainter = ((ViewHost) aView.getServices()).getTargetResolver();

    layerPainter.paintLayers(aContext, context, aView, layerList);

    int numLayers = layerList.size();

    VisibleLayerList layers = this.layerList;

    for (int i = 0; i < numLayers; i++) {
      PaintStep paintStep = layers.get(i);
      ILspLayer iLayer = paintStep.getLayer();

      // Keep the original layer, iLayer may be replaced below
      ILspLayer rawLayer = iLayer;

      // Visibility is checked again because it can change after collectLayers built the list.
      if (!iLayer.isVisible()) {
        continue;
      }

      TLspPaintRepresentationState iPaintRepresentationState = paintStep.getPaintRepresentationState();

      // Use the terrain tracker's layer for cached raster layers

      if (iLayer instanceof CachedRasterLayer) {
        // The replacement layer is painted, but rawLayer is still passed on as the original.
        iLayer = terrainPainter.getLayerState((CachedRasterLayer) iLayer);
      }

      // Layers that are not EditableLayer instances after the replacement are skipped and do not
      // affect the result.
      if (iLayer instanceof EditableLayer) {
        EditableLayer layer = (EditableLayer) iLayer;
        result[0] &= layerPainter.paintLayer(layer, rawLayer, aContext, context, aView, iPaintRepresentationState);
      }
    }

    for (int i = 0; i < painterCount; i++) {
      overlayPaintersCopy.get(i).postPaintPhase(aView, aContext, context);
    }

    if (aView.getController() != null) {
      // Controller errors are logged and swallowed, so they leave the result unchanged.
      try {
        result[0] &= aView.getController().paint(aContext, aView, context).isComplete();
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
    }
    return result[0];
  }
}
