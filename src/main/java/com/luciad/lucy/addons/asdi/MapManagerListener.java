/*
 * Forwards every map manager event to the decoder add-on by passing the event's map component to
 * releaseLayer; the event's other details are not examined.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

class MapManagerListener implements ILcyMapManagerListener {
  final TLcyASDIDecoderAddOn decoderAddOn;

  MapManagerListener(TLcyASDIDecoderAddOn aDecoderAddOn) {
    decoderAddOn = aDecoderAddOn;
  }

  public void mapManagerChanged(TLcyMapManagerEvent e) {
    decoderAddOn.releaseLayer(e.getMapComponent());
  }

}
