/*
 * Reports layer type 2 for every layer, null included, since the argument is never read.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class TLcyS57LayerTypeProvider implements d_2 {

  final TLcyS57Format format;

  TLcyS57LayerTypeProvider(TLcyS57Format aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(A aLayer) {
    return 2;
  }

}
