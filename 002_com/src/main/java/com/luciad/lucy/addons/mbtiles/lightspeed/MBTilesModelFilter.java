package com.luciad.lucy.addons.mbtiles.lightspeed;

import com.luciad.format.mbtiles.e;
import com.luciad.model.m;
import com.luciad.model.r;
import com.luciad.util.G;

/**
 * Accepts only models whose descriptor is an e that reports itself as supported.
 */
class MBTilesModelFilter implements G<m> {
  public boolean isSupportedModel(m aModel) {
    // Null models or descriptors give false instead of throwing.
    if (aModel != null) {
      r md = aModel.getModelDescriptor();
      return md != null
          && (md instanceof e)
          && ((e) md).axZ().isSupported();
    }
    return false;
  }

  @Override
  public boolean accept(Object aModel) {
    return this.isSupportedModel((m) aModel);
  }
}
