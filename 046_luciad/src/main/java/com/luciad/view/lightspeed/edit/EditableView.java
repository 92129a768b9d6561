/*
 * A TLspContext that accepts only ILspInteractivePaintableLayer layers, or null. It returns its
 * layer already narrowed to that type, so editors can use it without checking.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

class EditableView extends TLspContext {

  @Override
  public void resetFor(ILspLayer aLayer, ILspView aView) {
    // A null layer passes, so the context can be bound to a view with no layer. Any other layer
    // type fails fast.
    if (aLayer != null && !(aLayer instanceof ILspInteractivePaintableLayer)) {
      throw new IllegalArgumentException("Editing is only supported on ILspInteractivePaintableLayers");
    }
    super.bind(aLayer, aView);
  }

  public ILspInteractivePaintableLayer getEditableLayer() {
    // The cast relies on resetFor having rejected every other layer type.
    return (ILspInteractivePaintableLayer) super.getLayer();
  }

  /**
   * Narrowed through getEditableLayer, so callers always get a ILspInteractivePaintableLayer or null.
   */
  @Override
  public ILspLayer getLayer() {
    return getEditableLayer();
  }

}
