/*
 * Applies the manager's scale range for one feature to a layer. The layer is left untouched unless
 * selection restriction is on and the layer is a TLcdGXYLayer, the only type that receives the
 * range here.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.function.LayerFunction;

class ScaleRangeApplier implements LayerFunction {

  final com.luciad.format.vpf.FeatureEntry feature;
  final TLcyVPFScaleLimitedLayerManager$MyLayerFactory factory;

  ScaleRangeApplier(TLcyVPFScaleLimitedLayerManager$MyLayerFactory factory, com.luciad.format.vpf.FeatureEntry feature) {
    this.factory = factory;
    this.feature = feature;
  }

  @Override
  public void run(ILcdGXYLayer layer) {
    if (!factory.manager.isRestrictSelection() || !(layer instanceof TLcdGXYLayer)) {
      return;
    }

    ((TLcdGXYLayer) layer).setScaleRange(factory.manager.scaleRangeOf(feature));
  }
}
