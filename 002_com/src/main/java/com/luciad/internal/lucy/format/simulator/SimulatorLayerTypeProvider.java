package com.luciad.internal.lucy.format.simulator;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Layer type provider of an {@link ALcySimulatorFileFormat}. It returns the same layer type for every layer.
 *
 * @see GXYLayer
 */
class SimulatorLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final ALcySimulatorFileFormat fileFormat;

  SimulatorLayerTypeProvider(ALcySimulatorFileFormat format) {
    this.fileFormat = format;
  }

  /**
   * The type is a fixed value; neither the given layer nor the stored file format is consulted.
   */
  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 3;
  }
}
