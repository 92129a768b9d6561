/*
 * Keeps the DelegatingLayerView behaviour but syncs through a LayerTreeSync listener.
 */
package com.luciad.view;

import java.util.NoSuchElementException;

/**
 * Delegating layer view that forwards layer insertions to the layer model of its delegate.
 */
public class OrderedLayerList extends DelegatingLayerView {

  public OrderedLayerList(ILcdLayered aDelegateLayered, LayerGroup aDelegationLayer) {
    super(aDelegateLayered, aDelegationLayer);
  }

  public OrderedLayerList(LayerGroup aDelegationLayer) {
    super(aDelegationLayer);
  }


  @Override
  ILcdLayeredListener createListener(LayeredSupport layeredSupport) {
    return new LayerTreeSync(layeredSupport, this);
  }

  /**
   * Always returns -1, whatever layer is given.
   */
  public int indexOfLayer2(ILcdLayer aLayer) {
    return -1;
  }

  @Override
  public void insertLayer(int aIndex, ILcdLayer aLayer) throws
      NoSuchElementException, ArrayIndexOutOfBoundsException {
    // Writes straight into the delegate's layer model rather than into this view.
    getDelegate().getLayerModel().insertLayer(aIndex, aLayer);
  }

}
