/*
 * Draws a flattened compass disc for an AngleControl with an arrow whose head sits at the center,
 * and converts mouse positions to angles. The center set by updateCenter is the only shared state:
 * paint derives the ellipse size and arrow length from it, and setAngleFromMouse measures from it.
 * installUI adds four listener instances built with this UI, and uninstallUI removes the same
 * ones.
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

class InverseYawControlUI extends ComponentUI {

  /**
   * With its tip at the origin and its base at +4, the head drawn at the center points away from
   * the shaft.
   */
  private Polygon arrowShape = new Polygon(new int[]{0, 4, 4, 0}, new int[]{0, -3, 3, 0}, 4);
  private Dimension preferredSize = new Dimension(25, 25);
  private int centerX;
  private int centerY;

  private MouseMotionListener mouseMotionListener = new InverseYawDragListener(this);
  private MouseListener mouseListener = new InverseYawMouseListener(this);
  private ChangeListener changeListener = new InverseYawChangeListener(this);
  private ComponentListener componentListener = new InverseYawResizeListener(this);

  public InverseYawControlUI() {
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent c) {
    return new InverseYawControlUI();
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
    double angle = Math.toRadians(90 - slider.getAngle());

    Graphics2D graphics = (Graphics2D) g;
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    int width = (int) (2 * centerX);
    int height = (int) (centerY * 1.3);
    // For center 12: width is 24, height is (int) 15.6 = 15, and heightX is (24 - 15) / 2 = 4,
    // which centers the ellipse vertically.
    int heightX = (width - height) / 2;
    // The shaft shortens by up to heightX for the flatter vertical half-axis: the end is 21 when
    // sin is 0 and 17 when it is ±1, giving shaft lengths of 9 and 5 against half-axes of 12 and
    // 7.5.
    int arrowEnd = width - (int) Math.abs(heightX * Math.sin(angle)) - 3;

    // Create the compass
    graphics.setColor(Color.gray);
    // A gray copy drawn 3 px lower, beneath the light face, shows as the disc's edge.
    graphics.fillArc(0, heightX + 3, width, height, 0, 360);
    graphics.setColor(Color.darkGray);
    graphics.drawArc(0, heightX + 3, width, height, 100, 360);
    graphics.setColor(Color.lightGray);
    graphics.fillArc(0, heightX, width, height, 0, 360);
    graphics.setColor(Color.darkGray);
    graphics.drawArc(0, heightX, width, height, 100, 360);

    // Create the angle arrow 
    graphics.setColor(Color.blue);
    // At angle 0 the shaft runs up and the head points down; at 90 the shaft runs right and the
    // head points left.
    graphics.rotate(-angle, centerX, centerY);
    graphics.drawLine(centerX, centerY, arrowEnd, centerY);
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
    // A press straight below the center gives 0, where the head points at the mouse; a press to
    // the left gives 90. Results lie in (-270, 90].
    slider.setAngle((int) (Math.toDegrees(Math.atan2(mouseY - centerY, mouseX - centerX)) - 90));
  }

  final void updateCenter(int width, int height) {
    int size = Math.min(width, height);
    centerX = (size - 1) / 2;
    centerY = (size - 1) / 2;
  }
}
