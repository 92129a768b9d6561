package com.luciad.view;

/**
 * Support for services that can specify which are the initial indexes of the
 * layers before they're actually added to the view.
 */
public interface ILcdInitialLayerIndexProvider {
  /**
   * Returns the initial index for the given layer.
   *
   * @param aLayer the layer for which the index needs to be specified
   * @param aNode the node to which the layer will be added
   * @return the initial index of the layer
   */
  public int getInitialLayerIndex( ILcdLayer aLayer, ILcdLayerTreeNode aNode );
}
