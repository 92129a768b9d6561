package com.luciad.view.lightspeed.layer;

/**
 * An interface to receive updates about changes in an {@link ILspLayer}.
 *
 * Add an instance of a class that implements this interface to the layer via the
 * {@link ILspLayer#addLayerStateListener(ILspLayerStateListener) ILspLayer#addLayerStateListener} method.
 *
 * Remove the layer state listener from the layer via the {@link ILspLayer#removeLayerStateListener(ILspLayerStateListener)
 * ILspLayer#removeLayerStateListener} method.
 */
public interface ILspLayerStateListener {

  /**
   * Invoked when a layer state changes.
   * @param aLayerStateEvent The event containing the layer whose state has changed.
   */
  void layerStateEvent( TLspLayerStateEvent aLayerStateEvent );

  /**
   * Invoked when a PaintRepresentationState-specific layer property changes.
   * @param aLayerPaintRepresentationStateEvent The event containing the layer and {@link TLspPaintRepresentationState}
   *                                            whose property has changed.
   */
  void layerPaintStateEvent( TLspLayerPaintStateEvent aLayerPaintRepresentationStateEvent );

}
