/*
 * A GXY layer for a WMS proxy model, which paints with its own WMS proxy painter and turns off
 * selection and editing.
 */
package com.luciad.wms.client.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * The GXY layer of a WMS proxy model: a layer that paints the model's WMS proxy with a
 * {@link TLcdWMSProxyGXYPainter}; its objects are not selectable or editable.
 */
public class TLcdWMSProxyGXYLayer extends TLcdGXYLayer {

  public TLcdWMSProxyGXYLayer(ILcdModel aModel) {
    // The model descriptor's display name becomes the layer label, and "WMS" is used when the
    // model has no descriptor.
    super(aModel, aModel.getModelDescriptor() != null ? aModel.getModelDescriptor().getDisplayName() : "WMS");
    setGXYPainterProvider(new TLcdWMSProxyGXYPainter());
    setSelectable(false);
    setEditable(false);
  }
}
