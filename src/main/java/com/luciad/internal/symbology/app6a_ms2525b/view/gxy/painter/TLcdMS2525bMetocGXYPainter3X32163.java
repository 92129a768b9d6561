package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.image.BufferedImage;

/**
 * Same buffer painting as the parent, but with no texture, so nothing is filled and touch tests
 * use only the outline.
 */
class TLcdMS2525bMetocGXYPainter3X32163 extends TLcdMS2525bMetocGXYPainter3X32164 {

  /**
   * No fill texture: only the outline is painted.
   */
  @Override
  protected BufferedImage getTexture() {
    return null;
  }
}
