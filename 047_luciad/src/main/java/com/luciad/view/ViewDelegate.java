package com.luciad.view;

import com.luciad.internal.view.LayerController2;

/**
 * <code>ViewDelegate</code> is a layer controller that obtains its listener from the owning
 * {@link DelegatingLayerView}.
 */
class ViewDelegate extends LayerController2 {
  final DelegatingLayerView owner;

  ViewDelegate(DelegatingLayerView owner, DelegatingLayerView aHolder, ILcdLayered layered, LayerGroup aTree, boolean doCascade) {
    this.owner = owner;
    // doCascade is passed on to the layer controller unchanged.
    super(aHolder, layered, aTree, doCascade);
  }

  @Override
  public ILcdLayeredListener getRootNode() {
    // Each call creates a new listener bound to the current layer list.
    return owner.createListener(getLayerList());
  }
}
