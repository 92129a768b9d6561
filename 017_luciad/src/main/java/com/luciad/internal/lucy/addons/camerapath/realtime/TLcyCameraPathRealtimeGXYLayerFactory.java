/*
 * Creates GXY layers for camera path simulator models, and rejects any model whose descriptor is
 * not a CameraPathSimulatorModelDescriptor. Each layer carries the ID passed to the constructor, a
 * pen for the model's reference, a 16 by 16 icon and the camera path simulator painter.
 * createGXYLayer only delegates to createLayer.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.realtime.gxy.CameraPathSimulatorLineStyle;
import com.luciad.internal.lucy.addons.camerapath.realtime.gxy.CameraPathSimulatorPainter;
import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathSimulatorModelDescriptor;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyCameraPathRealtimeGXYLayerFactory implements ILcdGXYLayerFactory {
  /**
   * The same ID is given to every layer this factory creates; CameraPathRealtimeFormat passes its
   * short prefix.
   */
  private String layerID;

  public TLcyCameraPathRealtimeGXYLayerFactory(String aLayerID) {
    this.layerID = aLayerID;
  }

  public GXYLayerBase createLayer(ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof CameraPathSimulatorModelDescriptor)) {
      throw new IllegalArgumentException(
          "Can't create a layer for[" + aModel + "]: not a TLcyCameraPathRealtimeModelDescriptor!"
      );
    }

    IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModel, layerID);
    // The pen is created for the model's own reference at the fastest quality setting.
    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
    layer.setIcon(CameraPathSimulatorLineStyle.createIcon(16, 16));
    layer.setGXYPainterProvider(new CameraPathSimulatorPainter());

    return layer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    return createLayer(model);
  }
}
