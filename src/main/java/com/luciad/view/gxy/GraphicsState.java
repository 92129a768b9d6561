/*
 * Snapshots the Graphics2D composite, paint, stroke and transform in saveState and writes them
 * back in restoreState. Saving a plain Graphics clears the snapshot, so a later restore leaves the
 * target untouched.
 */
package com.luciad.view.gxy;

import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * This class makes it possible to save the state of a Graphics object and
 * restore it simply.
 */
class GraphicsState {
  private Composite composite;
  private Paint paint;
  private Stroke stroke;
  private AffineTransform transform;

  public void saveState( Graphics aGraphics ) {
    if ( aGraphics instanceof Graphics2D ) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      composite = g2d.getComposite();
      paint = g2d.getPaint();
      stroke = g2d.getStroke();
      transform = g2d.getTransform();
    } else {
      // Clearing stops a restore from reapplying values captured from an earlier Graphics2D.
      composite = null;
      paint = null;
      stroke = null;
      transform = null;
    }
  }

  public void restoreState( Graphics aGraphicsSFCT ) {
    if ( aGraphicsSFCT instanceof Graphics2D ) {
      Graphics2D g2d = (Graphics2D) aGraphicsSFCT;
      // Each null check skips a value that was not captured, so restore only touches what
      // saveState recorded.
      if ( composite != null ) {
        g2d.setComposite( composite );
      }
      if ( paint != null ) {
        g2d.setPaint( paint );
      }
      if ( stroke != null ) {
        g2d.setStroke( stroke );
      }
      if ( transform != null ) {
        g2d.setTransform( transform );
      }
    }
  }
}
