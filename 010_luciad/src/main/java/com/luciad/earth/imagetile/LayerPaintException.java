package com.luciad.earth.imagetile;

import com.luciad.view.graphics.GXYLayer;

import java.io.IOException;

/**
 * Ties a paint failure to the layer that threw it. The cause is set through initCause.
 */
public class LayerPaintException extends IOException {

  private final GXYLayer layer;

  public LayerPaintException(Exception cause, GXYLayer layer) {
    initCause(cause);
    this.layer = layer;
  }

  public GXYLayer getLayer() {
    return layer;
  }

}
