package com.luciad.view;

/**
 * A <code>ViewLayerContainer</code> that also holds a <code>Layered</code> containing the layers
 * added to it.
 */
public interface LayerContainerHolder extends ViewLayerContainer {

  /**
   * Gets a <code>Layered</code> which contains all layers added in this layer container.
   * 
   * @return a Layered
   */
  ILcdLayered getLayerContainer();

  /**
   * Replaces the Layered that getLayerContainer returns; nothing further is declared here.
   */
  void setLayerContainer(ILcdLayered aLayered);

}
