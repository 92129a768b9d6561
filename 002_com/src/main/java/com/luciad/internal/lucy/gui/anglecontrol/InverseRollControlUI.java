/*
 * Draws a round dial for an AngleControl whose arrow runs from the rim to a head at the center,
 * and converts mouse positions to angles. updateCenter, run by installUI, sets the center from the
 * component's smaller side, and both paint and setAngleFromMouse read it. installUI adds four
 * listener instances built with this UI, and uninstallUI removes those same instances.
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

class InverseRollControlUI extends ComponentUI {

  private Polygon arrowShape = new Polygon(new int[]{0, -4, -4, 0}, new int[]{0, -3, 3, 0}, 4);
  private Dimension preferredSize = new Dimension(25, 25);
  private int centerX;
  private int centerY;

  private MouseMotionListener mouseMotionListener = new InverseRollDragListener(this);
  private MouseListener mouseListener = new InverseRollMouseListener(this);
  private ChangeListener changeListener = new InverseRollChangeListener(this);
  private ComponentListener componentListener = new InverseRollResizeListener(this);

  public InverseRollControlUI() {
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent c) {
    return new InverseRollControlUI();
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
    // Converts the angle, measured clockwise from the top, into the terms of the negated rotation
    // below: 0 becomes 90 degrees.
    double angle = Math.toRadians(90 - slider.getAngle());

    Graphics2D graphics = (Graphics2D) g;
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The size is twice the center: a 25 px side gives center 12 and a 24 px circle.
    int width = 2 * centerX;
    int height = 2 * centerY;

    graphics.setColor(Color.lightGray);
    graphics.fillArc(0, 0, width, height, 0, 360);
    graphics.setColor(Color.darkGray);
    graphics.drawArc(0, 0, width, height, 0, 360);

    // Create the angle arrow 
    graphics.setColor(Color.blue);
    // At angle 0 the shaft runs down from the center to the rim; at 90 it runs to the left rim.
    graphics.rotate(-angle, centerX, centerY);
    graphics.drawLine(centerX, centerY, 0, centerY);
    // The head's tip sits on the center with its base toward the shaft, so it points away from the
    // shaft, which is up at angle 0.
    graphics.translate(centerX, centerY);
    graphics.fillPolygon(arrowShape);
    graphics.translate(-centerX, -centerY);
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
    // A press straight below the center gives 0, to the left 90, to the right -90 and above -180.
    // Results are truncated toward zero, lie in (-270, 90] and put the shaft's rim end at the
    // mouse.
    slider.setAngle((int) (Math.toDegrees(Math.atan2(mouseY - centerY, mouseX - centerX)) - 90));
  }

  final void updateCenter(int width, int height) {
    int size = Math.min(width, height);
    centerX = (size - 1) / 2;
    centerY = (size - 1) / 2;
  }
}
