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

/**
 * Plug-gable user interface for an arc control.
 */
class PitchControlUI extends ComponentUI {

  /**
   * Arrowhead with its tip at the origin pointing along +x and its base 4 px back. It is
   * translated to the end of the rotated line, so the tip lands exactly on the line end.
   */
  private Polygon arrowShape = new Polygon(new int[]{
          0, -4, -4, 0
  }, new int[]{
          0, -3, +3, 0
  }, 4);

  private Dimension preferredSize = new Dimension(25, 25);

  /**
   * Set in paint and read by the mouse handlers. Mouse input before the first paint measures from
   * (0, 0).
   */
  private int centerX;
  private int centerY;

  private MouseMotionListener dragListener = new DragHandler();

  private MouseListener pressListener = new PressHandler();

  private ChangeListener changeListener = new RepaintOnChange();

  private ComponentListener resizeListener = new RepaintOnResize();

  @Override
  public Dimension getPreferredSize(JComponent aComponent) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent aComponent) {
    return new PitchControlUI();
  }

  @Override
  public void installUI(JComponent aComponent) {
    installListeners(aComponent);
  }

  @Override
  public void uninstallUI(JComponent aComponent) {
    uninstallListeners(aComponent);
  }

  @Override
  public void paint(Graphics aGraphics, JComponent aComponent) {
    TLinAngleControl p = (TLinAngleControl) aComponent;
    // Truncated to whole degrees because fillArc and drawArc take int angles.
    int max_angle = (int) p.getMaximumAngle();
    int min_angle = (int) p.getMinimumAngle();
    double angle = Math.toRadians(p.getAngle());

    Graphics2D g = (Graphics2D) aGraphics;

    // Turn on anti aliasing for better quality.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Compute the horizontal and vertical extent of the gage even when the maximum and/or
    // minimum angle are more then 90 degrees.
    double max_height = Math.sin(Math.toRadians(Math.min(90, max_angle)));
    // Angles are clamped to [-90, 90] so the extent never shrinks again past vertical. For
    // example, a maximum of 120 still gives a height of sin(90) = 1.
    double min_height = Math.sin(Math.toRadians(Math.max(-90, min_angle)));
    double max_width = Math.cos(Math.toRadians(Math.min(90, max_angle)));
    double min_width = Math.cos(Math.toRadians(Math.max(-90, min_angle)));

    // Compute where the strings of the gage pick up the arc.
    double max_sin = Math.sin(Math.toRadians(max_angle));
    double min_sin = Math.sin(Math.toRadians(min_angle));
    double max_cos = Math.cos(Math.toRadians(max_angle));
    double min_cos = Math.cos(Math.toRadians(min_angle));

    // Compute the required width and height for the maximum and minimum angle. If the maximum
    // and minimum angle have the same sign (both are positive or negative) then the required
    // height/width is the maximum of their absolute values and the sum of their absolute values
    // when they have different signs.
    double total_height = ((max_height * min_height) > 0) ? Math.max(Math.abs(max_height), Math
            .abs(min_height))
            : (Math.abs(max_height) + Math.abs(min_height));
    // size is at least max(|sin|, |cos|) of the maximum angle, which is at least 0.707, so the
    // radius division never divides by zero. For the range -90..90: heights 1 and -1 sum to 2,
    // widths are about 0, so size is 2.
    double total_width = ((max_width * min_width) > 0) ? Math.max(Math.abs(max_width), Math
            .abs(min_width))
            : (Math.abs(max_width) + Math.abs(min_width));

    // Compute the available diameter based on the required width and height and the actual size
    // of the component.
    double size = Math.max(total_height, total_width);

    // We have enough information to define the size of the elements in the gage.
    int radius = (int) (Math.min(p.getWidth() - 1, p.getHeight() - 1) / size);
    // The gauge is an ellipse 1.4 radii wide and 2 radii tall. With a 25x25 component and -90..90:
    // radius 12, diameter_x 16, diameter_y 24, radius_x 8, radius_y 12.
    int diameter_x = (int) (radius * 1.4);
    int diameter_y = (radius * 2);
    int radius_x = (int) (diameter_x * .5);
    int radius_y = (int) (diameter_y * .5);

    // These coordinates define where the center of the gage ends up. 
    if (Math.max(max_width, min_width) <= 0) {
      centerX = (int) Math.ceil(Math.max(max_width, min_width) * radius_x);
    } else {
      centerX = 0;
    }
    if (Math.max(max_height, min_height) <= 0) {
      centerY = 0;
    } else {
      // centerY drops by the highest point of the arc so its top touches y = 0. For -90..90 this
      // gives 12.
      centerY = (int) Math.ceil(Math.max(max_height, min_height) * radius_y);
    }

    // These values define the coordinates of the rectangle in the middle of the gage that
    // connects the arc and the line that shows the angle of the control.
    int rectangle_w = 4;
    // Vertical span between the max and min endpoints. For -90..90 it is 2 * 12 = 24.
    int rectangle_h = (int) ((max_sin - min_sin) * radius_y);

    // The coordinates of the arc that shows the range of possible pitch angles.
    int arc_center_x = centerX + (-radius_x + rectangle_w);
    int arc_center_y = centerY + (-radius_y);

    // The coordinate where the arrow and the lines that indicate the min and max angle 
    // are positioned.
    int arrow_center_x = arc_center_x + radius_x;
    int arrow_center_y = arc_center_y + radius_y;
    // This is an absolute x in the rotated frame, not a length. It starts at radius_x, grows
    // toward radius_y as the angle tilts so the tip follows the ellipse, and loses 4 px to keep
    // the arrowhead inside. With radius_x 8 and radius_y 12: 4 px past the pivot at 0 degrees, 8
    // px at 90 degrees.
    int arrow_length = arrow_center_x + radius_x + (int) Math.abs((radius_y - radius_x) *
            Math.sin(angle)) - 4;

    g.setColor(Color.lightGray);
    // Arc angles run counterclockwise from 3 o'clock, matching the sin/cos values above once y is
    // negated.
    g.fillArc(arc_center_x, arc_center_y, diameter_x, diameter_y, min_angle, max_angle - min_angle);
    g.setColor(Color.darkGray);
    g.drawArc(arc_center_x, arc_center_y, diameter_x, diameter_y, min_angle, max_angle - min_angle);
    g.setColor(Color.gray);
    g.fillRect(centerX, arc_center_y, rectangle_w, rectangle_h);
    g.setColor(Color.darkGray);
    g.drawRect(centerX, arc_center_y, rectangle_w, rectangle_h);
    g.setColor(Color.darkGray);
    // Screen y grows downward, so the sine term is subtracted.
    g.drawLine(arrow_center_x, arrow_center_y, arrow_center_x + (int) (max_cos * radius_x),
               arrow_center_y - (int) (max_sin * radius_y));
    g.drawLine(arrow_center_x, arrow_center_y, arrow_center_x + (int) (min_cos * radius_x),
               arrow_center_y - (int) (min_sin * radius_y));
    g.setColor(Color.blue);
    // A negative rotation turns counterclockwise on screen. The translate and rotate are undone in
    // reverse order so the Graphics is left as it was received.
    g.rotate(-angle, arrow_center_x, arrow_center_y);
    g.drawLine(arrow_center_x, arrow_center_y, arrow_length, arrow_center_y);
    g.translate(arrow_length, arrow_center_y);
    g.fillPolygon(arrowShape);
    g.translate(-arrow_length, -arrow_center_y);
    g.rotate(angle, arrow_center_x, arrow_center_y);
  }

  private void installListeners(JComponent aComponent) {
    TLinAngleControl p = (TLinAngleControl) aComponent;
    p.addMouseListener(pressListener);
    p.addMouseMotionListener(dragListener);
    p.addChangeListener(changeListener);
    p.addComponentListener(resizeListener);
  }

  private void uninstallListeners(JComponent aComponent) {
    TLinAngleControl p = (TLinAngleControl) aComponent;
    p.removeMouseListener(pressListener);
    p.removeMouseMotionListener(dragListener);
    p.removeChangeListener(changeListener);
    p.removeComponentListener(resizeListener);
  }

  /**
   * atan2 with the y difference flipped gives counterclockwise degrees in (-180, 180]. It measures
   * from the drawn pivot, 4 px right of centerX, and setAngle clamps the result to the range.
   */
  private void updateAngleFromMouse(MouseEvent aEvent) {
    TLinAngleControl p = (TLinAngleControl) aEvent.getSource();
    int x = aEvent.getX();
    int y = aEvent.getY();
    double alpha = Math.toDegrees(Math.atan2(centerY - y, x - (centerX + 4)));
    p.setAngle(alpha);
  }

  private class PressHandler extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent aEvent) {
      TLinAngleControl p = (TLinAngleControl) aEvent.getSource();
      if (p.isEnabled()) {
        // adjusting is raised before the angle update so listeners already see it during the first
        // change.
        p.setAdjusting(true);
        updateAngleFromMouse(aEvent);
      }
    }

    @Override
    public void mouseReleased(MouseEvent aEvent) {
      TLinAngleControl p = (TLinAngleControl) aEvent.getSource();
      if (p.isEnabled()) {
        // adjusting is lowered before the final update, so the last change event reports a
        // finished adjustment.
        p.setAdjusting(false);
        updateAngleFromMouse(aEvent);
      }
    }
  }

  private class DragHandler extends MouseMotionAdapter {

    @Override
    public void mouseDragged(MouseEvent aEvent) {
      TLinAngleControl p = (TLinAngleControl) aEvent.getSource();
      if (p.isEnabled()) {
        updateAngleFromMouse(aEvent);
      }
    }
  }

  private class RepaintOnChange implements ChangeListener {

    public void stateChanged(ChangeEvent aEvent) {
      ((JComponent) aEvent.getSource()).repaint();
    }
  }

  private class RepaintOnResize extends ComponentAdapter {

    @Override
    public void componentResized(ComponentEvent aEvent) {
      // Only repaint the component. The radius is computed dynamically so it doesn't have to be
      // updated at this stage.
      Component component = (Component) aEvent.getSource();
      component.repaint();
    }
  }
}
