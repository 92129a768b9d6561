package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * A GXY layer factory that creates hypsometry layers for the given models.
 */
@SuppressWarnings("serial")
class TLcyHypsometryLayerFactory implements ILcdGXYLayerFactory {

  // The hypsometry add-on passed to the created layers.
  private final TLcyHypsometryAddon hypsometryAddon;
  /**
   * Every layer this factory creates shares this scale provider and manual-scales flag.
   */
  private RasterScaleProvider scaleProvider;
  private boolean manualScalesActive;

  /**
   * This class instantiates an hypsometry layer factory object, with the given
   * hypsometry add-on.
   *
   * @param aHypsometryAddon The hypsometry add-on.
   */
  public TLcyHypsometryLayerFactory( TLcyHypsometryAddon aHypsometryAddon,
                                     RasterScaleProvider aScaleProvider,
                                     boolean aManualScalesActive ) {
    hypsometryAddon = aHypsometryAddon;
    scaleProvider = aScaleProvider;
    manualScalesActive = aManualScalesActive;
  }

  public GXYLayerBase createHypsometryGXYLayer(ILcdModel aModel) {
    // Callers that need the GXYLayerBase type use this method. createGXYLayer returns the same
    // layer under the interface type.
    return new HypsometryLayer( hypsometryAddon, aModel, scaleProvider, manualScalesActive);
  }

  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    return createHypsometryGXYLayer(model);
  }
}
