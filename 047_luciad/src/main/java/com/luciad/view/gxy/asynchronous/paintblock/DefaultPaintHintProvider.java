package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.view.gxy.asynchronous.PaintableLayer;

/**
 * Simple provider which does not provide any paint hints at all, but returns an
 * empty paint hint instead.
 */
class DefaultPaintHintProvider implements PaintHintProvider {

  @Override
  public PaintHints getPaintHint(PaintableLayer aLayer) {
    // A fresh empty hint on every call, so every property falls back to the manager defaults.
    return new PaintHints();
  }
}
