package com.luciad.internal.fusion.client.styling;

import com.luciad.ogc.sld.view.gxy.SldGraphicsHandler;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Wraps another {@link SldGraphicsHandler} to enable anti aliasing during painting.
 */
class AntiAliasingGraphicsWrapper implements SldGraphicsHandler {

  private final SldGraphicsHandler wrappedGraphics;
  /**
   * Holds one value only, so each prepare must be followed by its restore before the next prepare;
   * otherwise the earlier saved hint is lost.
   */
  private Object savedAntialiasing;

  public AntiAliasingGraphicsWrapper(SldGraphicsHandler aGraphics) {
    wrappedGraphics = aGraphics;
  }

  @Override
  public Graphics prepareGraphics(Graphics aGraphics, int aPainterId, Object aObjectToPaint) {
    Graphics gfx = wrappedGraphics.prepareGraphics(aGraphics, aPainterId, aObjectToPaint);
    if (gfx instanceof Graphics2D){
      Graphics2D g2d = (Graphics2D) gfx;
      // May be null if no hint was set; that same value is put back in restoreGraphics.
      savedAntialiasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      // Enable antialiasing for SLD painting
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
    return gfx;
  }

  @Override
  public void restoreGraphics(Graphics aGraphics, int aPainterId, Object aObjectToPaint) {
    // Restores on aGraphics, so it undoes the change only when that is the same object
    // prepareGraphics returned. The hint is reset before delegating, reversing the order of
    // prepareGraphics.
    if ( aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      // But be nice and put the setting back the way it was
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialiasing);
    }
    wrappedGraphics.restoreGraphics(aGraphics, aPainterId, aObjectToPaint);
  }
}
