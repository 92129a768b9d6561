/*
 * Swing UI delegate for a TLinAngleControl that shows a yaw angle as a flattened disc, a gray
 * ellipse under a light-gray one 3 pixels higher, with a blue line from the center turned by the
 * current angle. The pointer's direction around centerX and centerY, set by updateCenter on
 * install and resize, becomes the angle on mouse press, drag and release, and a change listener
 * repaints after each change. The painted line points away from the pointer: dragging straight
 * below the center sets 0, which paints the line upward.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

class InverseYawControlUI extends ComponentUI {
  /**
   * Arrowhead with its tip at the origin and its base 4 pixels to the right; drawn on the center,
   * it points opposite the line.
   */
  private Polygon arrowShape = new Polygon(new int[] { 0, 4, 4, 0 }, new int[] { 0, -3, 3, 0 }, 4);
  private Dimension preferredSize = new Dimension(25, 25);
  private int centerX, centerY;

  public InverseYawControlUI() {
  }

  public Dimension getPreferredSize(JComponent c) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent c) {
    return new InverseYawControlUI();
  }

  public void installUI(JComponent c) {
    installListeners(c);
    updateCenter(c.getWidth(), c.getHeight());
  }

  public void uninstallUI(JComponent c) {
    uninstallListeners(c);
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    double angle = Math.toRadians(90.0 - ((TLinAngleControl) c).getAngle());

    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    int x = (int) (centerX * 2.0);
    // Width is the full diameter and height 1.3 times the half-size, which flattens the disc; a
    // center of 12 gives 24 by 15.
    int y = (int) (centerY * 1.3);
    // Half the gap between width and height; shifting the ellipse down by it keeps it roughly
    // centered vertically, 4 in the example.
    int d = (x - y) / 2;
    // x coordinate of the line end before rotation; it shrinks by up to d as the line turns toward
    // vertical, where the flattened ellipse is lower: angle 0 gives 24 - 4 - 3 = 17, angle 90
    // gives 21.
    int l = 2 * centerX - ((int) Math.abs(d * Math.sin(angle))) - 3;

    g2d.setColor(Color.gray);
    // Shadow ellipse, drawn first and 3 pixels lower so the light-gray disc covers all but its
    // lower rim.
    g2d.fillArc(0, d + 3, x, y, 0, 360);
    g2d.setColor(Color.darkGray);
    // With a 360-degree extent the start angle of 100 does not change the outline.
    g2d.drawArc(0, d + 3, x, y, 100, 360);

    g2d.setColor(Color.lightGray);
    g2d.fillArc(0, d, x, y, 0, 360);
    g2d.setColor(Color.darkGray);
    g2d.drawArc(0, d, x, y, 100, 360);

    // Draw the arrow line
    g2d.setColor(Color.blue);
    // An angle of 0 rotates by -90 degrees, so the rightward line points up.
    g2d.rotate(-angle, centerX, centerY);
    g2d.drawLine(centerX, centerY, l, centerY);
    g2d.translate(centerX, centerY);
    g2d.fillPolygon(arrowShape);
    g2d.translate(-centerX, -centerY);
    // Undoes the rotation so the Graphics transform is left as it was.
    g2d.rotate(angle, centerX, centerY);
  }

  private MouseMotionListener mouseMotionHandler = new YawMouseMotionAdapter();
  private MouseListener mouseHandler = new YawMouseAdapter();
  private ChangeListener changeRepainter = new YawChangeRepainter();
  private ComponentListener resizeHandler = new YawComponentAdapter();

  private void installListeners(JComponent c) {
    TLinAngleControl p = (TLinAngleControl) c;
    p.addMouseListener(mouseHandler);
    p.addMouseMotionListener(mouseMotionHandler);
    p.addChangeListener(changeRepainter);
    p.addComponentListener(resizeHandler);
  }

  private void uninstallListeners(JComponent c) {
    TLinAngleControl p = (TLinAngleControl) c;
    p.removeMouseListener(mouseHandler);
    p.removeMouseMotionListener(mouseMotionHandler);
    p.removeChangeListener(changeRepainter);
    p.removeComponentListener(resizeHandler);
  }

  private void updateAngleFromMouse(MouseEvent e) {
    TLinAngleControl p = (TLinAngleControl) e.getSource();
    int x = e.getX();
    int y = e.getY();

    // Pointer straight below the center gives 0 and straight above gives -180.
    double alpha = Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - 90.0;

    // The int cast truncates toward zero, so -45.7 becomes -45.
    p.setAngle((int) alpha);
  }

  private void updateCenter(int w, int h) {
    int size = Math.min(w, h);
    // Integer halving; a 25-pixel square gives a center of 12.
    centerX = (size - 1) / 2;
    centerY = (size - 1) / 2;
  }

  private class YawChangeRepainter implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      ((JComponent) e.getSource()).repaint();
    }
  }

  private class YawMouseAdapter extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
      TLinAngleControl p = (TLinAngleControl) e.getSource();
      if (p.isEnabled()) {
        // Adjusting is raised before the first update and, on release, cleared before the last, so
        // the final setAngle happens with adjusting off.
        p.setAdjusting(true);
        updateAngleFromMouse(e);
      }
    }

    public void mouseReleased(MouseEvent e) {
      TLinAngleControl p = (TLinAngleControl) e.getSource();
      if (p.isEnabled()) {
        p.setAdjusting(false);
        updateAngleFromMouse(e);
      }
    }
  }

  private class YawComponentAdapter extends ComponentAdapter {
    @Override
    public void componentResized(ComponentEvent e) {
      Component c = (Component) e.getSource();
      updateCenter(c.getWidth(), c.getHeight());
      c.repaint();
    }
  }

  private class YawMouseMotionAdapter extends MouseMotionAdapter {
    @Override
    public void mouseDragged(MouseEvent e) {
      TLinAngleControl p = (TLinAngleControl) e.getSource();
      if (p.isEnabled()) {
        updateAngleFromMouse(e);
      }
    }
  }
}
