package com.luciad.view.lightspeed.layer;

/**
 * Listener that is notified of changes in a {@code Layer} state.
 */
public interface LayerStateListener {

  /**
   * Notifies the listener of a change in the state of the layer.
   *
   * @param event the layer state event.
   */
  public void layerStateEvent(com.luciad.view.lightspeed.layer.M event);

  /**
   * Notifies the listener of a change in the paint state of the layer.
   *
   * @param event the layer paint state event.
   */
  public void layerPaintStateEvent(K event);
}
