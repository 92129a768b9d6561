/*
 * Swing UI delegate for a TLinAngleControl that shows a pitch angle as a partial ellipse sector
 * between the negated minimum and maximum angles, with a blue arrow at the negated current angle.
 * Pressing, dragging and releasing the mouse turn the pointer position into an angle, a change
 * listener repaints on every state change, and a resize listener resets the pivot. centerX and
 * centerY are shared: paint recomputes them from its layout each time, and updateAngleFromMouse
 * reads whatever values were written last, so clicks are mapped against the pivot of the latest
 * paint.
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

class InversePitchControlUI extends ComponentUI {
  /**
   * Arrowhead with its tip at the origin and its base 4 pixels to the left, drawn after
   * translating to the arrow's end.
   */
  private Polygon arrowShape = new Polygon(new int[]{0, -4, -4, 0}, new int[]{0, -3, 3, 0}, 4);
  private Dimension preferredSize = new Dimension(25, 25);
  /**
   * Pivot for the mouse mapping; written by updateCenter and overwritten by every paint.
   */
  private int centerX, centerY;

  public InversePitchControlUI() {
  }

  public Dimension getPreferredSize(JComponent c) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent c) {
    return new InversePitchControlUI();
  }

  public void installUI(JComponent c) {
    installListeners(c);
    updateCenter(c.getWidth(), c.getHeight());
  }

  public void uninstallUI(JComponent c) {
    uninstallListeners(c);
  }

  public void paint(Graphics g, JComponent c) {
    TLinAngleControl p = (TLinAngleControl) c;
    int max_angle = (int) -p.getMaximumAngle();
    int min_angle = (int) -p.getMinimumAngle();

    double angle = Math.toRadians(-p.getAngle());

    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    double max_height = Math.sin(Math.toRadians(Math.min(90, max_angle)));
    double min_height = Math.sin(Math.toRadians(Math.max(-90, min_angle)));
    double max_width = Math.cos(Math.toRadians(Math.min(90, max_angle)));
    double min_width = Math.cos(Math.toRadians(Math.max(-90, min_angle)));
    double max_sin = Math.sin(Math.toRadians(max_angle));
    double min_sin = Math.sin(Math.toRadians(min_angle));
    double max_cos = Math.cos(Math.toRadians(max_angle));
    double min_cos = Math.cos(Math.toRadians(min_angle));

    // Vertical extent of the sector in radius units: extremes on one side of the horizontal take
    // the larger, straddling extremes add up. Example: maximum 45 and minimum -45 give heights
    // -0.707 and 0.707, a negative product and a total of 1.414.
    double total_height = (max_height * min_height) > 0 ? Math.max(Math.abs(max_height), Math.abs(min_height)) : Math.abs(max_height) + Math.abs(min_height);
    double total_width = max_width * min_width > 0 ? Math.max(Math.abs(max_width), Math.abs(min_width)) : Math.abs(max_width) + Math.abs(min_width);
    double size = Math.max(total_height, total_width);
    // Largest radius for which the extent fits the smaller side; in the example a 25 by 25 control
    // gives 24 / 1.414, truncated to 16.
    int radius = (int) (Math.min(p.getWidth() - 1, p.getHeight() - 1) / size);
    // The ellipse is 0.7 radius wide and one radius high on each side of its center.
    int diameter_x = (int) (radius * 1.4);
    int diameter_y = (int) (radius * 2.0);
    int radius_x = (int) (diameter_x * 0.5);
    int radius_y = (int) (diameter_y * 0.5);
    centerX = radius;
    // With both extremes at or below the horizontal the sector hangs from the top edge; otherwise
    // the pivot drops by the upward extent, ceil(0.707 * 16) = 12 in the example.
    if (Math.max(max_height, min_height) <= 0.0) {
      centerY = 0;
    } else {
      centerY = (int) Math.ceil(Math.max(max_height, min_height) * radius);
    }
    int rectangle_w = 4;
    int rectangle_h = radius_y;
    // Places the ellipse center at centerX + 4, the right edge of the pivot rectangle;
    // updateAngleFromMouse uses the same offset.
    int arc_center_x = centerX - radius_x + rectangle_w;
    int arc_center_y = centerY - radius_y;
    int arrow_center_x = arc_center_x + radius_x;
    int arrow_center_y = arc_center_y + radius_y;
    // x coordinate of the arrow tip in the rotated frame; the sin(angle) term lengthens it toward
    // vertical, where the ellipse reaches radius_y instead of radius_x.
    int arrow_length = arrow_center_x + radius_x + (int) Math.abs((radius_y - radius_x) * Math.sin(angle)) - 4;

    // Draw the background for the control
    g2d.setColor(Color.lightGray);
    // Java arcs run counter-clockwise from three o'clock; in the example the start is 225 and the
    // extent -90, so the sector covers 135 to 225 degrees, the left side of the ellipse.
    g2d.fillArc(arc_center_x, arc_center_y, diameter_x, diameter_y, 180 - max_angle, max_angle - min_angle);

    g2d.setColor(Color.darkGray);
    g2d.drawArc(arc_center_x, arc_center_y, diameter_x, diameter_y, 180 - max_angle, max_angle - min_angle);

    // Draw the rotation cross point
    g2d.setColor(Color.gray);
    g2d.fillRect(centerX, arc_center_y, rectangle_w, rectangle_h);
    g2d.setColor(Color.darkGray);
    g2d.drawRect(centerX, arc_center_y, rectangle_w, rectangle_h);

    g2d.setColor(Color.darkGray);
    // The limit lines subtract the cosine, so they are mirrored to the left like the sector.
    g2d.drawLine(arrow_center_x,
                 arrow_center_y,
                 arrow_center_x - (int) (max_cos * radius_x),
                 arrow_center_y - (int) (max_sin * radius_y));
    g2d.drawLine(arrow_center_x,
                 arrow_center_y,
                 arrow_center_x - (int) (min_cos * radius_x),
                 arrow_center_y - (int) (min_sin * radius_y));

    // Draw the arrow line
    g2d.setColor(Color.blue);
    // Rotating by PI plus the angle turns the rightward line into a leftward one; the last two
    // calls undo the translation and rotation so the Graphics transform is left as it was.
    g2d.rotate(Math.PI + angle, arrow_center_x, arrow_center_y);
    g2d.drawLine(arrow_center_x, arrow_center_y, arrow_length, arrow_center_y);
    g2d.translate(arrow_length, arrow_center_y);
    g2d.fillPolygon(arrowShape);
    g2d.translate(-arrow_length, -arrow_center_y);
    g2d.rotate(-Math.PI - angle, arrow_center_x, arrow_center_y);
  }

  private MouseMotionListener mouseMotionHandler = new PitchMouseMotionAdapter();
  private MouseListener mouseHandler = new PitchMouseAdapter();
  private ChangeListener changeRepainter = new PitchChangeRepainter();
  private ComponentListener resizeHandler = new PitchComponentAdapter();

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

    // Mirrors the drawing: x is measured leftward from the ellipse center and the result negated,
    // so a pointer level with the pivot on the left gives 0 and one above-left gives a negative
    // angle.
    double alpha = -Math.toDegrees(Math.atan2(centerY - y, centerX + 4 - x));

    p.setAngle(alpha);
  }

  private void updateCenter(int w, int h) {
    int size = Math.min(w, h);
    // Bottom-right corner of the square; it only holds until the next paint replaces it.
    centerX = size - 1;
    centerY = size - 1;
  }

  private class PitchChangeRepainter implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      ((JComponent) e.getSource()).repaint();
    }
  }

  private class PitchMouseAdapter extends MouseAdapter {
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

  private class PitchComponentAdapter extends ComponentAdapter {
    public void componentResized(ComponentEvent e) {
      Component c = (Component) e.getSource();
      updateCenter(c.getWidth(), c.getHeight());
      c.repaint();
    }
  }

  private class PitchMouseMotionAdapter extends MouseMotionAdapter {
    public void mouseDragged(MouseEvent e) {
      TLinAngleControl p = (TLinAngleControl) e.getSource();
      if (p.isEnabled()) {
        updateAngleFromMouse(e);
      }
    }
  }
}
