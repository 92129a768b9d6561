/*
 * Hands out one paint callback per named paint phase. Each callback is a PaintPhaseRunner bound to
 * a fixed RenderStates phase and to the layer list and terrain tracker given at construction. A
 * runner is created on the first call of its getter and reused afterwards. Every getter checks and
 * sets its field under the same lock, so concurrent first calls still yield a single instance. All
 * runners share one VisibleLayerList, so refilling that list changes what every phase paints.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayerTracker;
import com.luciad.internal.view.atmosphere.RenderStates;

public class PaintPhaseProvider {

  /**
   * Each phase field is null until its getter first runs, and it is only read or written while
   * holding lock.
   */
  private PaintCallback selectionPhase;
  private PaintCallback labelPhase;
  private PaintCallback opaquePhase;
  private PaintCallback overlayPhase;
  private PaintCallback transparentPhase;
  private PaintCallback alphaPhase;
  private PaintCallback terrainPhase;
  private PaintCallback hudPhase;
  private PaintCallback backgroundPhase;
  private PaintCallback defaultPhase;
  /**
   * One monitor guards all ten phase fields, so a thread creating one phase briefly blocks callers
   * of any other getter.
   */
  private final Object lock = new Object();
  private final TerrainLayerTracker terrainPainter;
  /**
   * Stored by reference: each runner reads the caller's live list at paint time, not a copy taken
   * here.
   */
  private final VisibleLayerList layerList;

  public PaintPhaseProvider(VisibleLayerList aLayerList, TerrainLayerTracker aTerrainPainter) {
    terrainPainter = aTerrainPainter;
    layerList = aLayerList;
  }

  /**
   * Returns the same runner on every call. If two threads call at once, both receive the instance
   * made by whichever thread entered the lock first.
   */
  public PaintCallback getDefaultPhase() {
    synchronized (lock) {
      if (defaultPhase == null) {
        defaultPhase = new PaintPhaseRunner(RenderStates.TRANSPARENT_NOT_DRAPING, layerList, terrainPainter);
      }
      return defaultPhase;
    }
  }

  public PaintCallback getSelectionPhase() {
    synchronized (lock) {
      if (selectionPhase == null) {
        selectionPhase = new PaintPhaseRunner(RenderStates.TRANSPARENT_NOT_DRAPING_LEFT, layerList, terrainPainter);
      }
      return selectionPhase;
    }
  }

  public PaintCallback getLabelPhase() {
    synchronized (lock) {
      if (labelPhase == null) {
        labelPhase = new PaintPhaseRunner(RenderStates.TRANSPARENT_NOT_DRAPING_RIGHT, layerList, terrainPainter);
      }
      return labelPhase;
    }
  }

  public PaintCallback getOpaquePhase() {
    synchronized (lock) {
      if (opaquePhase == null) {
        opaquePhase = new PaintPhaseRunner(RenderStates.OPAQUE_NOT_DRAPING, layerList, terrainPainter);
      }
      return opaquePhase;
    }
  }

  public PaintCallback getTransparentPhase() {
    synchronized (lock) {
      if (transparentPhase == null) {
        transparentPhase = new PaintPhaseRunner(RenderStates.OPAQUE_NOT_DRAPING_LEFT, layerList, terrainPainter);
      }
      return transparentPhase;
    }
  }

  public PaintCallback getOverlayPhase() {
    synchronized (lock) {
      if (overlayPhase == null) {
        overlayPhase = new PaintPhaseRunner(RenderStates.OPAQUE_NOT_DRAPING_RIGHT, layerList, terrainPainter);
      }
      return overlayPhase;
    }
  }

  public PaintCallback getAlphaPhase() {
    synchronized (lock) {
      if (alphaPhase == null) {
        // As with every getter here, the phase comes from a RenderStates constant fixed in this
        // line, not from the getter's name.
        alphaPhase = new PaintPhaseRunner(RenderStates.ALL_ALL, layerList, terrainPainter);
      }
      return alphaPhase;
    }
  }

  public PaintCallback getTerrainPhase() {
    synchronized (lock) {
      if (terrainPhase == null) {
        terrainPhase = new PaintPhaseRunner(RenderStates.ALL_ALL_LEFT, layerList, terrainPainter);
      }
      return terrainPhase;
    }
  }

  public PaintCallback getHudPhase() {
    synchronized (lock) {
      if (hudPhase == null) {
        hudPhase = new PaintPhaseRunner(RenderStates.ALL_ALL_RIGHT, layerList, terrainPainter);
      }
      return hudPhase;
    }
  }

  public PaintCallback getBackgroundPhase() {
    synchronized (lock) {
      if (backgroundPhase == null) {
        // The last lazily created phase. Once all ten getters have run, no further runners are
        // ever created.
        backgroundPhase = new PaintPhaseRunner(RenderStates.ALL_DRAPING, layerList, terrainPainter);
      }
      return backgroundPhase;
    }
  }
}
