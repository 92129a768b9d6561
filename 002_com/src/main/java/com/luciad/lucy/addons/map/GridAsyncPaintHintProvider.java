/*
 * Gives the asynchronous paint hint for grid layers: the hint passed to the constructor is handed
 * out for every AsynchronousGridLayer, and all other layers get no hint.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.map.AsynchronousGridLayer;

class GridAsyncPaintHintProvider implements AsynchronousPaintHintProvider {
  final AsynchronousPaintHint hint;
  final TLcyGridAddOn gridAddOn;

  GridAsyncPaintHintProvider(TLcyGridAddOn addOn, AsynchronousPaintHint aPaintHint) {
    gridAddOn = addOn;
    hint = aPaintHint;
  }

  @Override
  public AsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
    // Only the layer's runtime type decides the result, so any AsynchronousGridLayer gets the same
    // shared hint instance and every other layer, including null, gets null.
    if (aLayer instanceof AsynchronousGridLayer) {
      return hint;
    }
    else {
      return null;
    }
  }

}
