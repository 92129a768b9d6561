/*
 * Draws a round dial for an AngleControl with an arrow from the center to the rim, and converts
 * mouse positions to angles measured clockwise from straight up. updateCenter, run by installUI,
 * sets the center from the component's smaller side, and paint and setAngleFromMouse both read it.
 * uninstallUI removes the same four listener instances that installUI added.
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

class RollControlUI extends ComponentUI {

  private Polygon arrowShape = new Polygon(new int[]{0, -4, -4, 0}, new int[]{0, -3, 3, 0}, 4);
  private Dimension preferredSize = new Dimension(25, 25);

  // center of the dial
  private int centerX;
  private int centerY;

  private MouseMotionListener mouseMotionListener = new RollDragListener(this);
  private MouseListener mouseListener = new RollMouseListener(this);
  private ChangeListener changeListener = new RollChangeListener(this);
  private ComponentListener componentListener = new RollResizeListener(this);

  public RollControlUI() {
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent c) {
    return new RollControlUI();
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

    // Converts to the terms of the negated rotation: 0 becomes 90 degrees, so the arrow points up,
    // and 90 points right.
    double angle = Math.toRadians(90 - slider.getAngle());

    Graphics2D graphics = (Graphics2D) g;

    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The size is twice the center: a 25 px side gives center 12 and a 24 px circle.
    int diameter1 = 2 * centerX;
    int diameter2 = 2 * centerY;

    graphics.setColor(Color.lightGray);
    graphics.fillArc(0, 0, diameter1, diameter2, 0, 360);
    graphics.setColor(Color.darkGray);
    graphics.drawArc(0, 0, diameter1, diameter2, 0, 360);

    // Create the angle arrow 
    graphics.setColor(Color.blue);
    graphics.rotate(-angle, centerX, centerY);
    // Before rotation the shaft runs right to the rim at 2 * centerX, where the head's tip lands,
    // pointing outward.
    graphics.drawLine(centerX, centerY, 2 * centerX, centerY);
    graphics.translate(2 * centerX, centerY);
    graphics.fillPolygon(arrowShape);
    graphics.translate(-2 * centerX, -centerY);
    graphics.rotate(angle, centerX, centerY);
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
    // A press straight above the center gives 0, to the right 90, below 180 and to the left -90.
    // Results are truncated toward zero and lie in [-90, 270).
    slider.setAngle((int) (90 - Math.toDegrees(Math.atan2(centerY - mouseY, mouseX - centerX))));
  }

  final void updateCenter(int width, int height) {
    int size = Math.min(width, height);
    centerX = (size - 1) / 2;
    // (size - 1) / 2 gives 12 for both 25 and 26, so the circle fits either way.
    centerY = (size - 1) / 2;
  }
}
