/*
 * Listens to one layer's model. For events whose code has bit 2, 4 or 8 set, it recomputes whether
 * the model is absent, empty or non-empty, and posts a ModelChangeTask to the tracker's view when
 * that matters. Layer, model and tracker are held weakly, and dispose detaches the listener if the
 * model still exists.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.view.render.capture.ViewMessenger;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

/**
 * Tracks element changes in the model of a layer and posts an update when the model's state changes.
 */
class ModelChangeTracker implements ILcdModelListener {

  final WeakReference<ILspLayer> layerRef;
  private final WeakReference<ILcdModel> modelRef;
  final WeakReference<TerrainLayerTracker> terrainRef;
  boolean disposed;

  private static int STATE_EMPTY_MODEL = 0;
  private static int STATE_NON_EMPTY_MODEL = 1;
  private static int STATE_NO_MODEL = 2;

  /**
   * The state starts as no model, so the first qualifying event always posts an update.
   */
  private int state = STATE_NO_MODEL;

  public ModelChangeTracker(ILspLayer layer, ILcdModel model, WeakReference<TerrainLayerTracker> terrainRef) {
    this.layerRef = new WeakReference<>(layer);
    this.modelRef = new WeakReference<>(model);
    this.terrainRef = terrainRef;

    model.addModelListener(this);
  }

  public void dispose() {
    disposed = true;
    ILcdModel model = modelRef.get();
    if (model != null) {
      model.removeModelListener(this);
    }
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    if ((aEvent.getCode() & 2) != 0 ||
        (aEvent.getCode() & 4) != 0 ||
        (aEvent.getCode() & 8) != 0) {

      int oldState = state;
      state = computeState(aEvent);
      // An update is posted whenever either the old or the new state is no model, or the state
      // changed; for example, empty to empty posts nothing, while empty to non-empty posts.
      if (oldState == STATE_NO_MODEL || state == STATE_NO_MODEL || oldState != state) {
        ILspLayer viewLayer = layerRef.get();
        TerrainLayerTracker controller = terrainRef.get();
        // Nothing is posted once the layer or the tracker has been garbage-collected.
        if (viewLayer != null && controller != null) {
          ViewMessenger.postMessage(new ModelChangeTask(this),
                                    controller.view,
                                    "TLspRasterLayerTracker");
        }
      }
    }
  }

  private int computeState(TLcdModelChangedEvent aEvent) {
    ILcdModel model = aEvent.getModel();
    if (model == null) {
      return STATE_NO_MODEL;
    } else {
      return TerrainLayerTracker.isEmptyModel(model) ? STATE_EMPTY_MODEL : STATE_NON_EMPTY_MODEL;
    }
  }
}
