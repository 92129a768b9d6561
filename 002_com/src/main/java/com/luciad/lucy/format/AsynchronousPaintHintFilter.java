/*
 * Restricts a delegate paint-hint provider to GXY layers that the safe-guard wrapper recognises as
 * its format's; every other layer gets null.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class AsynchronousPaintHintFilter implements AsynchronousPaintHintProvider {
  private final AsynchronousPaintHintProvider delegate;

  final TLcySafeGuardFormatWrapper wrapper;

  public AsynchronousPaintHintFilter(TLcySafeGuardFormatWrapper wrapper, AsynchronousPaintHintProvider provider) {
    this.wrapper = wrapper;
    delegate = provider;
  }

  public AsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer layer) {
    // The instanceof test comes first because isGXYLayerOfFormat takes only ILcdGXYLayer, so a
    // null or non-GXY layer returns null without consulting the delegate.
    if (layer instanceof ILcdGXYLayer && wrapper.isGXYLayerOfFormat((ILcdGXYLayer) layer)) {
      return delegate.getAsynchronousPaintHint(layer);
    } else {
      return null;
    }
  }
}
