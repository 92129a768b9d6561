package com.luciad.ogc.sld.view.gxy;

import java.awt.Graphics;

/**
 * Sets up a graphics for painting an object with the settings of a symbolizer (its color, stroke,
 * font, ...), and restores the graphics afterwards.
 */
public interface ILcdSLDGraphicsProvider {

  /**
   * Sets up the given graphics for painting the given object.
   *
   * @param aGraphics the graphics to set up.
   * @param aMode     the paint mode.
   * @param aObject   the domain object that is painted.
   * @return the graphics to paint on (the given one, set up).
   */
  Graphics setupGraphics(Graphics aGraphics, int aMode, Object aObject);

  /**
   * Restores the settings of the graphics that {@link #setupGraphics} changed.
   *
   * @param aGraphics the graphics that {@link #setupGraphics} returned.
   * @param aMode     the paint mode.
   * @param aObject   the domain object that was painted.
   */
  void rollBackGraphics(Graphics aGraphics, int aMode, Object aObject);
}
