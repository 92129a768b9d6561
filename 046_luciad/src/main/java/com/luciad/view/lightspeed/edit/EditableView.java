package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.layer.PaintLayer;
import com.luciad.view.lightspeed.layer.ViewLayer;

class EditableView extends LayerViewRef {

  @Override
  public void bind(ViewLayer aLayer, LightspeedView2 aView) {
    // Null is accepted so a view can be bound without a layer. getEditableLayer relies on this
    // check for its cast.
    if (aLayer != null && !(aLayer instanceof PaintLayer)) {
      throw new IllegalArgumentException("Editing is only supported on ILspInteractivePaintableLayers");
    }
    super.bind(aLayer, aView);
  }

  public PaintLayer getEditableLayer() {
    return (PaintLayer) super.getLayer();
  }

  /**
   * Narrowed through getEditableLayer, so callers always get a PaintLayer or null.
   */
  @Override
  public ViewLayer getLayer() {
    return getEditableLayer();
  }

}
