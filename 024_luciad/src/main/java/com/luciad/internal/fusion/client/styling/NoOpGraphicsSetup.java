package com.luciad.internal.fusion.client.styling;

import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.GXYGraphicsSetup;

import java.awt.Graphics;

/**
 * A GXY graphics setup that does absolutely nothing.
 * It is stateless.
 */
class NoOpGraphicsSetup implements GXYGraphicsSetup {
  
  /**
   * Leaves the graphics unchanged; one shared instance serves all callers.
   */
  public void setupGraphics(Graphics aGraphics, Object aElement, int aMode, GXYContext aGXYContext) {
  }
}
