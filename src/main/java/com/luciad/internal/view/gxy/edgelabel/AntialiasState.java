package com.luciad.internal.view.gxy.edgelabel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Saves the antialiasing hint of a graphics object, enables antialiasing, and restores the saved hint afterwards.
 */
class AntialiasState {

  private AntialiasState() {
  }

  /**
   * A single static slot: enable and restore must be called in pairs, without nesting and from one
   * thread, or the saved hint is overwritten.
   */
  private static Object savedAntialiasHint = null;

  public static void enableAntialias( Graphics aGraphics ) {
    try {
      // A non-2D graphics is left unchanged, and restoreAntialias is then a no-op for it too.
      Graphics2D gr2 = (Graphics2D) aGraphics;
      savedAntialiasHint = gr2.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
      gr2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    } catch ( ClassCastException e ) {
      //graphics isn't 2d
    }
  }

  public static void restoreAntialias( Graphics aGraphics ) {
    try {
      ( (Graphics2D) aGraphics ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, savedAntialiasHint );
      savedAntialiasHint = null;
    } catch ( ClassCastException e ) {
      //graphics isn't 2d
    }
  }


}
