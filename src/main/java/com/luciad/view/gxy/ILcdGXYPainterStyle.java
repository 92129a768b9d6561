/*
 * Declares one call that configures a Graphics for an object, mode and context before it is
 * painted.
 */
package com.luciad.view.gxy;

import java.awt.Graphics;

/**
 * Sets up a Graphics (color, stroke, font, ...) before a painter paints an object in the given
 * mode and context.
 */
public interface ILcdGXYPainterStyle {

  void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext);
}
