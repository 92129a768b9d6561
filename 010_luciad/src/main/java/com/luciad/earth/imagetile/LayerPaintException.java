package com.luciad.earth.imagetile;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;

/**
 * Ties a paint failure to the layer that threw it. The cause is set through initCause.
 */
public class LayerPaintException extends IOException {

  private final ILcdGXYLayer layer;

  public LayerPaintException(Exception cause, ILcdGXYLayer layer) {
    initCause(cause);
    this.layer = layer;
  }

  public ILcdGXYLayer getLayer() {
    return layer;
  }

}
