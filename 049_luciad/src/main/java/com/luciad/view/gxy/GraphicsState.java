/*
 * Captures and reapplies the Java 2D composite, paint, stroke and transform of a Graphics, so
 * drawing code can change them and later put them back. saveState on a plain Graphics clears all
 * four fields, and restoreState skips null fields and ignores a target that is not a Graphics2D.
 */
package com.luciad.view.gxy;

import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Contains the composite, paint, stroke and transform for a <code>Graphics</code>
 * instance.
 *
 */
class GraphicsState {

  private Composite composite;
  private Paint paint;
  private Stroke fStroke;
  private AffineTransform transform;

  public void saveState(Graphics aGraphics) {
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;

      // get the state
      composite = g2d.getComposite();
      paint = g2d.getPaint();
      fStroke = g2d.getStroke();
      transform = g2d.getTransform();
    }
    else {
      composite = null;
      paint = null;
      fStroke = null;
      transform = null;
    }
  }

  /**
   * Call saveState first: on a fresh instance every field is null, so restoring changes nothing.
   */
  public void restoreState(Graphics aGraphics) {
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)aGraphics;
      if (composite != null) {
        g2d.setComposite(composite);
      }
      if (paint != null) {
        g2d.setPaint(paint);
      }
      if (fStroke != null) {
        g2d.setStroke(fStroke);
      }
      if (transform != null) {
        g2d.setTransform(transform);
      }
    }
  }
}
