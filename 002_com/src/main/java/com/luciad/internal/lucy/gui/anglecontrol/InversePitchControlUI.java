/*
 * Paints a pitch dial for an AngleControl with every angle negated and turns mouse positions back
 * into angles. paint derives a scale from the component size and angle range, then draws a partial
 * ellipse, a bar, two limit lines and a blue arrow, and writes its reference point to centerX and
 * centerY. updateCenter, called by installUI, also writes those fields, and setAngleFromMouse
 * reads whichever value was written last. The listeners are created once, so uninstallUI removes
 * exactly the instances installUI added.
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

/**
 * User interface for an inverted pitch control.
 */
class InversePitchControlUI extends ComponentUI {

  private Polygon arrowShape = new Polygon(new int[]{0, -4, -4, 0}, new int[]{0, -3, 3, 0}, 4);
  private Dimension preferredSize = new Dimension(25, 25);
  private int centerX;
  private int centerY;

  private MouseMotionListener mouseMotionListener = new InversePitchDragListener(this);
  private MouseListener mouseListener = new InversePitchMouseListener(this);
  private ChangeListener changeListener = new InversePitchChangeListener(this);
  private ComponentListener componentListener = new InversePitchResizeListener(this);

  public InversePitchControlUI() {
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent c) {
    return new InversePitchControlUI();
  }

  @Override
  public void installUI(JComponent c) {
    installListeners(c);
    updateCenter(c.getWidth(), c.getHeight());
  }

  @Override
  public void uninstallUI(JComponent c) {
    uninstallListeners(c);
  }

  @Override
  public void paint(Graphics g, JComponent component) {
    AngleControl slider = (AngleControl) component;

    // Negation comes before truncation, so a control range of -90..90 gives maxAngle -90 and
    // minAngle 90; here maxAngle is the smaller value.
    int maxAngle = (int) -slider.getMaximumAngle();
    int minAngle = (int) -slider.getMinimumAngle();
    double angle = Math.toRadians(-slider.getAngle());

    Graphics2D graphics = (Graphics2D) g;
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Calculate sin, cos (side lengths of unit circle) for max and min angle
    double maxSin = Math.sin(Math.toRadians(Math.min(90, maxAngle)));
    // The clamped values feed only the extent calculation; the raw values below place the limit
    // lines.
    double minSin = Math.sin(Math.toRadians(Math.max(-90, minAngle)));
    double maxCos = Math.cos(Math.toRadians(Math.min(90, maxAngle)));
    double minCos = Math.cos(Math.toRadians(Math.max(-90, minAngle)));
    double maxRawSin = Math.sin(Math.toRadians(maxAngle));
    double minRawSin = Math.sin(Math.toRadians(minAngle));
    double maxRawCos = Math.cos(Math.toRadians(maxAngle));
    double minRawCos = Math.cos(Math.toRadians(minAngle));

    // Calculate the total vertical and horizontal dimension of the control. 
    double totalSin = Math.max(maxSin * minSin > 0 ? Math.max(Math.abs(maxSin), Math.abs(minSin))
                                               : Math.abs(maxSin) + Math.abs(minSin),
                               maxCos * minCos > 0 ? Math.max(Math.abs(maxCos), Math.abs(minCos))
                                                   : Math.abs(maxCos) + Math.abs(minCos));

    // Size of the component
    int size = (int) (Math.min(slider.getWidth() - 1, slider.getHeight() - 1) / totalSin);

    // Size and position of the arc-semicircle
    int arcWidth = (int) (size * 1.4);
    // Example for -90..90: the clamped sines -1 and 1 differ in sign, so the vertical extent is
    // their sum, 2, and both cosines are near 0, so totalSin is 2; a 25 by 25 component then gives
    // size 12, arcWidth 16, arcHeight 24 and half-axes 8 and 12.
    int arcHeight = (int) (size * 2);
    int arcWidth2 = (int) (arcWidth * 0.5);
    int arcHeight2 = (int) (arcHeight * 0.5);

    // Calculate center of max and min of angle.
    centerX = (size);
    // centerY is the largest clamped sine times size, rounded up, which is 12 in the example; it
    // is 0 when no sine is positive.
    if (Math.max(maxSin, minSin) <= 0) {
      centerY = (0);
    } else {
      centerY = (int) Math.ceil(Math.max(maxSin, minSin) * (size));
    }

    int barWidth = 4;
    int barHeight = arcHeight2;

    // The ellipse center lands at centerX + 4, the bar's right edge, which setAngleFromMouse uses
    // as the pivot: (16, 12) in the example.
    int arcX = centerX - arcWidth2 + barWidth;
    int arcY = centerY - arcHeight2;

    int pointerCenterX = arcX + arcWidth2;
    int pointerCenterY = arcY + arcHeight2;

    int pointerLength = arcWidth2;

    // The shaft lengthens with |sin| toward the taller vertical half-axis, less 4 px for the head.
    // The tip is 4 px from the pivot at 0 degrees and 8 px at ±90, inside half-axes of 8 and 12.
    int arrowEnd = pointerCenterX + pointerLength + (int) Math.abs((arcHeight2 - pointerLength) * Math.sin(angle)) - 4;

    // Fill Arc-background
    graphics.setColor(Color.lightGray);
    // Arcs run counter-clockwise from 3 o'clock; the example starts at 270 with extent -180, which
    // fills the half to the left of the pivot.
    graphics.fillArc(arcX, arcY, arcWidth, arcHeight, 180 - maxAngle, maxAngle - minAngle);
    graphics.setColor(Color.darkGray);
    graphics.drawArc(arcX, arcY, arcWidth, arcHeight, 180 - maxAngle, maxAngle - minAngle);

    // Create the bar
    graphics.setColor(Color.gray);
    graphics.fillRect(centerX, arcY, barWidth, barHeight);
    graphics.setColor(Color.darkGray);
    graphics.drawRect(centerX, arcY, barWidth, barHeight);

    // Draw line indicating min and max angle
    graphics.setColor(Color.darkGray);
    graphics.drawLine(pointerCenterX, pointerCenterY, pointerCenterX - (int) (maxRawCos * pointerLength),
                      pointerCenterY - (int) (maxRawSin * arcHeight2));
    graphics.drawLine(pointerCenterX, pointerCenterY, pointerCenterX - (int) (minRawCos * pointerLength),
                      pointerCenterY - (int) (minRawSin * arcHeight2));

    // Draw the angle arrow 
    graphics.setColor(Color.blue);
    // Adding PI flips the shaft: angle 0 points left, and 30 degrees points left and down,
    // matching the limit lines.
    graphics.rotate(Math.PI + angle, pointerCenterX, pointerCenterY);
    graphics.drawLine(pointerCenterX, pointerCenterY, arrowEnd, pointerCenterY);
    graphics.translate(arrowEnd, pointerCenterY);
    graphics.fillPolygon(arrowShape);
    graphics.translate(-arrowEnd, -pointerCenterY);
    graphics.rotate(-Math.PI - angle, pointerCenterX, pointerCenterY);
  }

  private void installListeners(JComponent component) {
    AngleControl slider = (AngleControl) component;
    slider.addMouseListener(mouseListener);
    slider.addMouseMotionListener(mouseMotionListener);
    slider.addChangeListener(changeListener);
    slider.addComponentListener(componentListener);
  }

  private void uninstallListeners(JComponent component) {
    AngleControl slider = (AngleControl) component;
    slider.removeMouseListener(mouseListener);
    slider.removeMouseMotionListener(mouseMotionListener);
    slider.removeChangeListener(changeListener);
    slider.removeComponentListener(componentListener);
  }

  final void setAngleFromMouse(MouseEvent e) {
    AngleControl slider = (AngleControl) e.getSource();
    int mouseX = e.getX();
    int mouseY = e.getY();
    // Both differences are reversed and the result negated to match the arrow; with center (12,
    // 12) a press at (8, 16) gives -atan2(-4, 8) = 26.6 degrees, unrounded.
    slider.setAngle(-Math.toDegrees(Math.atan2(centerY - mouseY, centerX + 4 - mouseX)));
  }

  final void updateCenter(int width, int height) {
    int size = Math.min(width, height);
    // This gives 24 for a 25 by 25 component, unlike paint's 12; the mouse is measured from this
    // point until the next paint.
    centerX = size - 1;
    centerY = size - 1;
  }
}
