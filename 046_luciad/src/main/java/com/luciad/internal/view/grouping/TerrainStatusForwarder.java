/*
 * Gathers terrain paint progress per frame. preRender resets the state, attachTerrain merges
 * states and records layers, and postRender compares the fraction with the previous frame's value.
 * It starts a status task on a change and ends it at exactly 1. Events from the task reach the
 * recorded layers through StatusForwarder.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusTask;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.lightspeed.layer.group.LayerBase;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

class TerrainStatusForwarder extends PostRenderAdapter {
  private double progress = -1;
  private StatusTask progressTask = null;
  private TLspPaintProgress terrainState;
  private List<ILcdLayer> fLayers;

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    terrainState = TerrainStateUtils.empty();
  }
  
  public void attachTerrain(TLspPaintProgress aState, List<ILcdLayer> aLayers) {
    // Only the last attached layer list is kept, while the states keep merging.
    fLayers = aLayers;
    terrainState = TerrainStateUtils.merge(terrainState, aState);
  }
  
  @Override
  public void postRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    double prev = progress;
    progress = TerrainStateUtils.orDefault(terrainState).getFraction();
    if (progress != prev) {
      if (progressTask == null) {
        progressTask = StatusEvent.startTask(new StatusForwarder(this), this, "");
      }
      // Clearing the task lets the next change start a new one.
      if (progress == 1) {
        progressTask.end();
        progressTask = null;
      }
    }
    // Cleared so that notifyStatus fires nothing between frames.
    fLayers = null;
  }

  final void notifyStatus(StatusEvent aStatus) {
    if (fLayers != null) {
      for (ILcdLayer aLayer : fLayers) {
        LayerBase lb = (LayerBase) aLayer;
        lb.fireStatusEvent(StatusEvent.withSource(lb, aStatus));
      }
    }
  }
}
