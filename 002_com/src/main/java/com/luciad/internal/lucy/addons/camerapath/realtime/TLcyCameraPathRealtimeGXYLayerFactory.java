/*
 * Builds the GXY layer for realtime camera path models. It first checks the model descriptor, then
 * creates a DefaultGXYLayer named after the given prefix, with a pen for the model's reference, a
 * 16 by 16 icon and a camera path painter provider.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathRealtimeModelDescriptor;
import com.luciad.internal.lucy.addons.camerapath.realtime.painter.CameraPathIcons;
import com.luciad.internal.lucy.addons.camerapath.realtime.painter.CameraPathPainterProvider;
import com.luciad.internal.lucy.map.DefaultGXYLayer;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.BasicGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.LineType;

/**
 * GXY layer factory for the realtime layer.
 */
class TLcyCameraPathRealtimeGXYLayerFactory implements ILcdGXYLayerFactory {

  private String layerName;

  public TLcyCameraPathRealtimeGXYLayerFactory(String layerNamePrefix) {
    layerName = layerNamePrefix;
  }

  public GXYLayer createLayer(ILcdModel model) {
    // Only models whose descriptor is a CameraPathRealtimeModelDescriptor are accepted; all others
    // give an IllegalArgumentException.
    if (!(model.getModelDescriptor() instanceof CameraPathRealtimeModelDescriptor)) {
      throw new IllegalArgumentException("Can't create a layer for[" + model
                                         + "]: not a TLcyCameraPathRealtimeModelDescriptor!");
    }
    DefaultGXYLayer layer = new DefaultGXYLayer(model, layerName);
    layer.setGXYPen(PenFactory.createPen(model.getModelReference(), LineType.DEFAULT));
    layer.setIcon(CameraPathIcons.createIcon(16, 16));

    layer.setGXYPainterProvider(new CameraPathPainterProvider());
    return layer;
  }

  @Override
  public BasicGXYLayer createGXYLayer(ILcdModel model) {
    // The interface method delegates here, so both entry points apply the same descriptor check.
    return createLayer(model);
  }
}
