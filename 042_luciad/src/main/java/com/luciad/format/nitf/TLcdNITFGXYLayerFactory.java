/*
 * Builds GXY layers for models decoded from NITF files and is registered as a layer factory
 * service. Models whose descriptor is not a NitfDescriptor get null. A container becomes a layer
 * tree node with one child layer per child model, built by calling the factory again. Any other
 * model gets a plain, non-selectable layer painted through NitfPainterProvider.
 */
package com.luciad.format.nitf;

import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.GXYModelLayer;
import com.luciad.view.gxy.GXYLayerTreeNode;
import com.luciad.view.gxy.GXYPens;

import java.util.Enumeration;

/**
 * Registers this factory with the service mechanism at priority 20000.
 */
@com.luciad.util.service.LcdService(
    service = ILcdGXYLayerFactory.class,
    priority = 20000
)
public class TLcdNITFGXYLayerFactory implements ILcdGXYLayerFactory {

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Only the model's descriptor type is checked; a NitfDescriptor on any model is enough.
    if (!(aModel.getModelDescriptor() instanceof NitfDescriptor)) {
      return null;
    }
    if (aModel instanceof ModelContainer) {
      GXYLayerTreeNode
          lGXYLayer = new GXYLayerTreeNode(aModel.getModelDescriptor().getDisplayName());
      lGXYLayer.setModel(aModel);
      // Each child goes through the same method, so nested containers become nested tree nodes.
      for (Enumeration e = ( (ModelContainer) aModel ).models(); e.hasMoreElements();) {
        lGXYLayer.addLayer(createGXYLayer((ILcdModel) e.nextElement()));
      }
      return lGXYLayer;
    } else {
      // A new painter provider is made for each layer, so layers share no painter state.
      NitfPainterProvider painterProvider = new NitfPainterProvider();
      GXYModelLayer
          layer = new GXYModelLayer();
      layer.setModel(aModel);
      layer.setLabel(aModel.getModelDescriptor().getDisplayName());
      layer.setSelectable(false);
      layer.setGXYPainterProvider(painterProvider);
      // The pen is chosen from the model's reference so that drawing matches that reference.
      layer.setGXYPen(GXYPens.forModelReference(aModel.getModelReference()));
      return layer;
    }
  }
}
