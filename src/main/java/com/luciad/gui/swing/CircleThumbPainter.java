package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * A background painter that paints a filled circle.
 */
class CircleThumbPainter implements Painter
{
  /**
   * Paints a circular thumb with a white background.
   * @param g the <code>Graphics</code> object to paint with
   * @param c the <code>JComponent</code> Painters have references to
   * @param aWidth the width of the Region we'll be painting
   * @param aHeight the height of the Region we'll be painting
   */
  public void  paintCircleThumb(Graphics2D g,JComponent c,int aWidth,int aHeight)
  {
    // Only the stroke control hint is saved and restored; the antialiasing hint set next stays on
    // the graphics.
    Object oldRenderingHint = g.getRenderingHint( RenderingHints.KEY_STROKE_CONTROL);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

    g.setColor(Color.LIGHT_GRAY);
    Ellipse2D lShape =   new Ellipse2D.Double(0,0,aWidth,aHeight);
    // The fill after the outline paints over the inner half of the gray stroke.
    g.draw(lShape);
    g.setColor(Color.WHITE);
    g.fill(lShape);
    // A missing old hint is restored as the default value.
    g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,oldRenderingHint != null ? oldRenderingHint :RenderingHints.VALUE_STROKE_DEFAULT);}

  public void paint(Graphics2D g, Object object, int width, int height)
  {
    paintCircleThumb(g, (JComponent)object, width, height);
  }
}
