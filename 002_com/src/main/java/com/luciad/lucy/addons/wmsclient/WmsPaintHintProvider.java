/*
 * Hands every layer the same asynchronous paint hint, the one WmsClientFormat built once from its
 * paint hint settings and short prefix.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.view.ILcdLayer;

class WmsPaintHintProvider implements AsynchronousPaintHintProvider {

  final AsynchronousPaintHint paintHint;
  final WmsClientFormat format;

  WmsPaintHintProvider(WmsClientFormat aFormat, AsynchronousPaintHint aHint) {
    format = aFormat;
    paintHint = aHint;
  }

  @Override
  public AsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
    return paintHint;
  }

}
