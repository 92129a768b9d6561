/*
 * Holds the settings of one render tile: a task executor, a synchronous flag and a label placer
 * fixed at construction. It also holds an image set later and a public dirty flag that callers
 * read and write directly.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.services.task.TaskExecutor;

import java.awt.image.BufferedImage;

class RenderTileState {
  private boolean synchronous;
  private TaskExecutor layer;
  private ILspLabelPlacer renderTarget;
  private BufferedImage image;
  public boolean dirty;

  RenderTileState( TaskExecutor aLayer, boolean aSynchronous, ILspLabelPlacer aRenderTarget, boolean aDirty ) {
    layer = aLayer;
    synchronous = aSynchronous;
    renderTarget = aRenderTarget;
    dirty = aDirty;
  }

  final TaskExecutor getLayer() {
    return layer;
  }

  final boolean isSynchronous() {
    return synchronous;
  }

  public ILspLabelPlacer getRenderTarget() {
    return renderTarget;
  }

  public BufferedImage getImage() {
    return image;
  }

  public void setImage( BufferedImage aImage ) {
    image = aImage;
  }
}
