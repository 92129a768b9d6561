package com.luciad.format.mbtiles;

import com.luciad.internal.view.ModelBoundsProvider;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;

/**
 * Simple (model) bounds provider for models decoded by the {@link TLcdMBTilesModelDecoder}.
 */
class MBTilesBoundsProvider implements ModelBoundsProvider {

  @Override
  public ILcdBounds getBounds(ILcdModel aModel) {
    // Returns null for a null model and for any model whose descriptor is not an
    // MBTilesModelDescriptor.
    if (aModel != null && aModel.getModelDescriptor() instanceof MBTilesModelDescriptor) {
      return ( (MBTilesModelDescriptor) aModel.getModelDescriptor() ).getDataBounds();
    }

    return null;
  }
}
