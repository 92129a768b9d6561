/*
 * Paints the yaw AngleControl as a flattened disc with a darker rim below it and a blue arrow from
 * the center, and maps mouse positions to angles. installUI registers the four listeners and seeds
 * the center from the control's current size. After that, resizes recompute the center, changes
 * trigger repaints, and mouse events call updateAngleFromMouse, which shares that center with
 * paint.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

class YawControlUI extends ComponentUI {
  private final Polygon arrowShape = new Polygon(new int[]{0, -4, -4, 0}, new int[]{0, -3, 3, 0}, 4);
  private final Dimension preferredSize = new Dimension(25, 25);
  private int centerX;
  private int centerY;

  private final MouseMotionListener dragListener = new YawDragListener(this);
  private final MouseListener mouseListener = new YawMouseListener(this);
  private final ChangeListener changeListener = new YawChangeListener(this);
  private final ComponentListener resizeListener = new YawResizeListener(this);

  public YawControlUI() {
  }

  public Dimension getPreferredSize(JComponent c) {
    return preferredSize;
  }

  public void installUI(JComponent c) {
    installListeners(c);

    updateCenter(c.getWidth(), c.getHeight());
  }

  public void uninstallUI(JComponent c) {
    uninstallListeners(c);
  }

  public void paint(Graphics g, JComponent c) {
    // Angle 0 gives yaw 90, which the negated rotation below turns to point up; angle 90 points
    // right, so angles grow clockwise.
    double yaw = 90 - ((AngleControl) c).getAngle();

    // figure out rotation of arrow and "top arc"
    double angle = Math.toRadians(yaw);

    Graphics2D g2 = (Graphics2D) g;

    // use antialiasing
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // figure out location of arrow
    double heightFactor = 1.3;
    int w = (int) (centerX * 2);
    int h = (int) (centerY * heightFactor);
    // For a 25x25 control: center 12, w 24, h 15, yoff 4; the arrow tip then lands at x 17 when
    // pointing up and 21 when pointing right.
    int yoff = (w - h) / 2; // when ellipse is smaller than height, it is centered lower
    // shorten the arrow depending on its direction, since the ellipse is flattened vertically
    int arrowx = (int) (centerX * 2) - (int) Math.abs(yoff * Math.sin(angle)) - 3;

    // draw the "lower" arc of main shape
    g2.setColor(Color.gray);
    // The lower ellipse is filled 3 pixels down first, so the light one drawn over it leaves only
    // a rim showing below.
    g2.fillArc(0, yoff + 3, w, h, 0, 360);
    g2.setColor(Color.darkGray);
    g2.drawArc(0, yoff + 3, w, h, 100, 360);

    // draw the "top" arc of main shape
    g2.setColor(Color.lightGray);
    g2.fillArc(0, yoff, w, h, 0, 360);
    g2.setColor(Color.darkGray);
    g2.drawArc(0, yoff, w, h, 100, 360);

    // draw arrow and rotating part thereof
    g2.setColor(Color.blue);
    // Rotation is about the center; the two calls after the arrow undo the translate and then this
    // rotation, leaving the Graphics unrotated.
    g2.rotate(-angle, centerX, centerY);
    g2.drawLine(centerX, centerY, arrowx, centerY);
    g2.translate(arrowx, centerY);
    g2.fillPolygon(arrowShape);
    g2.translate(-arrowx, -centerY);
    g2.rotate(angle, centerX, centerY);
  }

  private void installListeners(JComponent c) {
    AngleControl a = (AngleControl) c;

    a.addMouseListener(mouseListener);
    a.addMouseMotionListener(dragListener);
    a.addChangeListener(changeListener);
    a.addComponentListener(resizeListener);
  }

  private void uninstallListeners(JComponent c) {
    AngleControl a = (AngleControl) c;

    a.removeMouseListener(mouseListener);
    a.removeMouseMotionListener(dragListener);
    a.removeChangeListener(changeListener);
    a.removeComponentListener(resizeListener);
  }

  final void updateAngleFromMouse(MouseEvent e) {
    AngleControl a = (AngleControl) e.getSource();

    int x = e.getX();
    int y = e.getY();

    // Screen y grows downward, hence centerY - y; subtracting the degrees from 90 matches paint. A
    // press right of center gives 90 and one below gives 180, and setAngle then clamps the value.
    a.setAngle((int) (90 - Math.toDegrees(Math.atan2(centerY - y, x - centerX))));
  }

  final void updateCenter(int width, int height) {
    // Using the smaller side keeps the drawing square; a 25x40 component gives d 25 and a center
    // of 12 on both axes.
    int d = Math.min(width, height);
    centerX = (d - 1) / 2;
    centerY = (d - 1) / 2;
  }

}
