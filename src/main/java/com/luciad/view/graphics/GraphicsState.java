/*
 * Captures and reapplies the composite, paint, stroke and transform of a Graphics2D. save records
 * all four values, or clears them for a plain Graphics. restore sets back each non-null value on a
 * Graphics2D and does nothing for other graphics. Each object holds one snapshot, so every save
 * overwrites the previous one.
 */
package com.luciad.view.graphics;

import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * To keep track of a few state variables of a graphics context
 */
class GraphicsState {

  private Composite composite;
  private Paint     paint;
  private Stroke    fStroke;
  private AffineTransform transform;

  public void save(Graphics g) {
    if (g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      composite = g2d.getComposite();  // paint mode
      paint     = g2d.getPaint();
      fStroke   = g2d.getStroke();
      transform = g2d.getTransform();
    } else {
      composite = null;
      paint     = null;
      fStroke   = null;
      transform = null;
    }
  }

  public void restore(Graphics g) {
    if (g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      // Restore paint mode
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
