/*
 * Accepts a model only when the model and its descriptor are non-null, the descriptor is an e, and
 * axZ() on it reports isSupported.
 */
package com.luciad.lucy.addons.mbtiles.lightspeed;

import com.luciad.format.mbtiles.e;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

class MBTilesModelFilter implements ILcdFilter<ILcdModel> {
  public boolean isSupportedModel(ILcdModel aModel) {
    if (aModel != null) {
      ILcdModelDescriptor md = aModel.getModelDescriptor();
      return md != null
          && (md instanceof e)
          && ((e) md).axZ().isSupported();
    }
    return false;
  }

  @Override
  public boolean accept(Object aModel) {
    // The cast throws ClassCastException for a non-ILcdModel, and null yields false.
    return this.isSupportedModel((ILcdModel) aModel);
  }
}
