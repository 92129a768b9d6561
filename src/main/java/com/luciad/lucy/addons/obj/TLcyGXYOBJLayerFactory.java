/*
 * Creates the GXY layer for an OBJ model and returns null for any other model. The layer is
 * display-only: selection, editing and labels are all off. It draws through an OBJPainterProvider
 * and a fastest-quality pen built for the model's reference.
 */
package com.luciad.lucy.addons.obj;

import com.luciad.format.object3d.obj.TLcdOBJModelDescriptor;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Factory for the GXY layers of OBJ models.
 */
class TLcyGXYOBJLayerFactory implements ILcdGXYLayerFactory {

  private String layerID;

  public TLcyGXYOBJLayerFactory(String aLayerID) {
    layerID = aLayerID;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // Only OBJ descriptors are accepted; the caller must handle the null returned otherwise.
    if (descriptor instanceof TLcdOBJModelDescriptor) {
      TLcdGXYLayer layer = new TLcyStyledSnappableGXYLayer(aModel, layerID);
      // Selection is both disabled and marked unsupported, so it cannot be switched on for this
      // layer later.
      layer.setSelectable(false);
      layer.setSelectableSupported(false);
      layer.setEditable(false);
      layer.setLabeled(false);
      layer.setSelectionLabeled(false);
      layer.setVisible(true);
      layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      // Each layer gets its own painter provider and therefore its own cache of triangulated
      // meshes.
      layer.setGXYPainterProvider(new OBJPainterProvider());
      return layer;
    }
    return null;
  }
}
