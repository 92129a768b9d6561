package com.luciad.lucy.addons.obj;

import com.luciad.internal.lucy.map.StyledGXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.l;

/**
 * GXY layer factory for OBJ models: a model whose descriptor is a com.luciad.format.object3d.obj.b
 * gets a StyledGXYLayer painted through OBJGXYPainterProvider, with selection, editing and labels
 * off.
 */
class TLcyGXYOBJLayerFactory implements ILcdGXYLayerFactory {

  private String shortPrefix;

  public TLcyGXYOBJLayerFactory(String aShortPrefix) {
    shortPrefix = aShortPrefix;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof com.luciad.format.object3d.obj.b) {
      aS layer = new StyledGXYLayer(aModel, shortPrefix);
      layer.setSelectable(false);
      layer.setSelectableSupported(false);
      layer.setEditable(false);
      layer.setLabeled(false);
      layer.setSelectionLabeled(false);
      layer.setVisible(true);

      layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), l.VpC));
      // Each layer gets its own painter provider, and so its own triangle cache.
      layer.setGXYPainterProvider(new OBJGXYPainterProvider());

      return layer;
    }
    // Callers must handle a null result for any model with another descriptor.
    return null;
  }
}
