package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.map.ap;
import com.luciad.lucy.map.q;

class MapManagerListener implements q {
  final TLcyASDIDecoderAddOn decoderAddOn;

  MapManagerListener(TLcyASDIDecoderAddOn aDecoderAddOn) {
    decoderAddOn = aDecoderAddOn;
  }

  /**
   * Any map manager change releases the layer held for that event's map component.
   */
  public void mapManagerChanged(ap e) {
    decoderAddOn.releaseLayer(e.getMapComponent());
  }

}
