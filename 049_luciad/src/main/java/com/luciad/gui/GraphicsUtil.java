/*
 * Sets drawing state on a Graphics: stroke, paint, composite, transform and rotation. Each method
 * acts only when the object is a Graphics2D and returns without any change otherwise. Integer
 * plain-line widths from 0 to 10 reuse shared BasicStroke instances. Larger integer widths and
 * every float width build a new stroke on each call.
 */
package com.luciad.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

class GraphicsUtil {

  /**
   * The index equals the stroke width, so plainStrokes[w] is a solid line w pixels wide for w from
   * 0 to 10.
   */
  private static final Stroke[] plainStrokes = 
    {
    new BasicStroke(0f), new BasicStroke(1f), new BasicStroke(2f), new BasicStroke(3f), new BasicStroke(4f), 
    new BasicStroke(5f), new BasicStroke(6f), new BasicStroke(7f), new BasicStroke(8f), new BasicStroke(9f), 
    new BasicStroke(10f)
    };
  private static final Stroke defaultStroke = plainStrokes[1];
  private static final Color defaultColor = Color.black;
  private static final Composite defaultComposite = AlphaComposite.SrcOver;
  private static final AffineTransform identityTransform = new AffineTransform();

  /**
   * Restores only the stroke (width 1), the paint (black) and the composite (SrcOver); the
   * transform and clip stay as they are.
   */
  public static void resetGraphics(Graphics aGraphics) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke( defaultStroke );
    g2d.setPaint( defaultColor );
    g2d.setComposite( defaultComposite );
  }

  public static void setTransform(Graphics aGraphics, Object aAffineTransform) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    // The argument must be an AffineTransform or null; any other type makes this cast throw
    // ClassCastException.
    g2d.setTransform((AffineTransform) aAffineTransform);
  }

  public static void rotate(Graphics aGraphics, double theta, double x, double y) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.rotate( theta, x, y );
  }

  public static void changeStrokeToPlainLine(Graphics aGraphics, int aWidth) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    // aWidth must not be negative here; a width of 3 selects the shared plainStrokes[3], while 11
    // builds a new stroke.
    if (aWidth <= 10) {
      g2d.setStroke( plainStrokes[aWidth] );
    }
    else {
      g2d.setStroke( new BasicStroke(aWidth) );
    }
  }

  public static void changeStrokeToPlainLine(Graphics aGraphics, float aWidth) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke( new BasicStroke(aWidth) );
  }
}
