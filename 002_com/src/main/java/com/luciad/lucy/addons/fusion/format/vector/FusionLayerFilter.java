/*
 * Passes every value except a Layer whose model passes both the FusionModelUtil coverage check and
 * the tile check.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.Layer;

class FusionLayerFilter implements ILcdFilter {

  final FusionVectorFormat format;

  FusionLayerFilter(FusionVectorFormat aFormat) {
    format = aFormat;
  }

  @Override
  public boolean accept(Object aValue) {
    if (aValue instanceof Layer) {
      ILcdModel model = ((Layer) aValue).getModel();
      boolean exclude = false;
      // A layer without a model is kept, and so is a coverage model that is not a tile model,
      // because both checks must hold to exclude it.
      if (model != null) {
        exclude = FusionModelUtil.isFusionCoverageModel(model) && FusionModelUtil.isFusionTileModel(model);
      }
      return !exclude;
    }
    return true;
  }
}
