/*
 * Swing UI delegate for a TLinAngleControl that shows a roll angle as a full circle with a blue
 * line from the center, turned by the current angle. Mouse press, drag and release set the angle
 * from the pointer's direction around centerX and centerY. updateCenter derives that center from
 * the component size on install and on every resize, and paint uses the same center, so drawing
 * and mouse mapping agree. A change listener repaints the control on every angle change.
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

class InverseRollControlUI extends ComponentUI {
  /**
   * Arrowhead with its tip at the origin, drawn on the circle center.
   */
  private Polygon arrowShape = new Polygon(new int[]{0, -4, -4, 0}, new int[]{0, -3, 3, 0}, 4);
  private Dimension preferredSize = new Dimension(25, 25);
  private int centerX, centerY;

  public InverseRollControlUI() {
  }

  public Dimension getPreferredSize(JComponent c) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent c) {
    return new InverseRollControlUI();
  }

  public void installUI(JComponent c) {
    installListeners(c);
    updateCenter(c.getWidth(), c.getHeight());
  }

  public void uninstallUI(JComponent c) {
    uninstallListeners(c);
  }

  public void paint(Graphics g, JComponent c) {
    // The 90-degree offset lines the painted direction up with updateAngleFromMouse: an angle of 0
    // gives 90 here and, after rotating by minus that, a line pointing straight down.
    double angle = Math.toRadians(90.0 - ((TLinAngleControl) c).getAngle());

    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Diameter of the circle, which fills the square from the top-left corner.
    int x = centerX * 2;
    int y = centerY * 2;

    // Draw the background for the control
    g2d.setColor(Color.lightGray);
    g2d.fillArc(0, 0, x, y, 0, 360);

    g2d.setColor(Color.darkGray);
    g2d.drawArc(0, 0, x, y, 0, 360);

    // Draw the arrow line
    g2d.setColor(Color.blue);
    g2d.rotate(-angle, centerX, centerY);
    // Before rotation the line runs from the center to the left edge at x = 0.
    g2d.drawLine(centerX, centerY, centerX - centerX, centerY);
    g2d.translate(centerX, centerY);
    g2d.fillPolygon(arrowShape);
    g2d.translate(-centerX, -centerY);
    // Undoes the rotation so the Graphics transform is left as it was.
    g2d.rotate(angle, centerX, centerY);
  }

  private MouseMotionListener mouseMotionHandler = new RollMouseMotionAdapter();
  private MouseListener mouseHandler = new RollMouseAdapter();
  private ChangeListener changeRepainter = new RollChangeRepainter();
  private ComponentListener resizeHandler = new RollComponentAdapter();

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

    // Direction of the pointer around the center minus 90: straight below gives 0, straight to the
    // right gives -90, matching the painted direction.
    double alpha = Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - 90.0;

    // The int cast truncates toward zero, so -45.7 becomes -45.
    p.setAngle((int) alpha);
  }

  private void updateCenter(int w, int h) {
    int size = Math.min(w, h);
    // Integer halving; a 25-pixel square gives 12, so the 24-pixel circle fits within pixels 0 to
    // 24.
    centerX = (size - 1) / 2;
    centerY = (size - 1) / 2;
  }

  private class RollChangeRepainter implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      ((JComponent) e.getSource()).repaint();
    }
  }

  private class RollMouseAdapter extends MouseAdapter {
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

  private class RollComponentAdapter extends ComponentAdapter {
    public void componentResized(ComponentEvent e) {
      Component c = (Component) e.getSource();
      updateCenter(c.getWidth(), c.getHeight());
      c.repaint();
    }
  }

  private class RollMouseMotionAdapter extends MouseMotionAdapter {

    public void mouseDragged(MouseEvent e) {
      TLinAngleControl p = (TLinAngleControl) e.getSource();
      if (p.isEnabled()) {
        updateAngleFromMouse(e);
      }
    }
  }
}
