/*
 * Builds one Lightspeed lidar layer for a model. Its points are painted by a LidarStyler that
 * starts from the layer builder's default plot style for that model.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.format.las.TLcdLASModelDescriptor;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyler;
import com.luciad.lidar.lightspeed.TLspLIDARLayerBuilder;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.TLspPlotStyle;

class TLcyLspLASLayerFactory extends ALspSingleLayerFactory {

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
      // Accepts every model, but createLayer needs a model whose descriptor is a
      // TLcdLASModelDescriptor, or the cast throws ClassCastException.
      return true;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    TLspPlotStyle pStyle = TLspLIDARLayerBuilder.getDefaultStyle(aModel);
    LidarStyler lidarStyler = new LidarStyler((TLcdLASModelDescriptor) aModel.getModelDescriptor(), pStyle);
    // The styler is set only for the REGULAR paint state.
    return TLspLIDARLayerBuilder.newBuilder()
                                .model(aModel)
                                .bodyStyler(TLspPaintState.REGULAR, lidarStyler)
                                .build();
  }
}
