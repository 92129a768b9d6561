/*
 * Draws a compass-like yaw dial for the angle control and lets the user set the angle by pressing
 * or dragging on it. installUI registers mouse, change and resize listeners on the control. Mouse
 * events turn a point into a heading and call setAngle, and the resulting change event triggers a
 * repaint. Resizes recompute centerX and centerY, which both paint and the point-to-angle mapping
 * read. paint draws a flattened, shadowed ellipse and a blue arrow rotated to the current angle,
 * where 0 points up and values grow clockwise.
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

class YawControlUI
    extends ComponentUI {

  /**
   * Triangle with its tip at the origin pointing along +x, listing four points so the outline
   * closes; paint translates it to the arrow end before filling.
   */
  private Polygon fArrowShape = new Polygon(new int[]{0, -4, -4, 0}, new int[]{0, -3, 3, 0}, 4);
  private Dimension fPreferredSize = new Dimension(25, 25);
  /**
   * Dial center in pixels, taken from the smaller component dimension so the dial sits in the
   * top-left square; both paint and updateAngle depend on it.
   */
  private int centerX;
  private int centerY;

  private MouseMotionListener fMouseMotionHandler = new MouseDragHandler();
  private MouseListener fMouseHandler = new MouseClickHandler();
  private ChangeListener fChangeListener = new ChangeRepaintListener();
  private ComponentListener fResizeListener = new ResizeRepaintListener();

  public YawControlUI() {
  }

  @Override
  public Dimension getPreferredSize(JComponent aComponent) {
    return fPreferredSize;
  }

  @Override
  public void installUI(JComponent aComponent) {
    installListeners(aComponent);
    updateCenter(aComponent.getWidth(), aComponent.getHeight());
  }

  @Override
  public void uninstallUI(JComponent aComponent) {
    uninstallListeners(aComponent);
  }

  @Override
  public void paint(Graphics aGraphics, JComponent aComponent) {
    // Converts the clockwise-from-up heading to a standard math angle: heading 0 gives 90 degrees
    // and heading 90 gives 0, which after rotate(-angle) in y-down screen space point up and right
    // respectively.
    double angle = (Math.toRadians(90.0 - ((TLinAngleControl) aComponent).getAngle()));
    Graphics2D graphics2D = ((Graphics2D) aGraphics);
    graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // For a 25x25 component the center is 12, so the ellipse is 24 wide and (int)15.6=15 high, and
    // arcY=(24-15)/2=4 centers it vertically in the square.
    int arcWidth = ((int) (centerX * 2.0));
    int arcHeight = ((int) (centerY * 1.3));
    int arcY = (arcWidth - arcHeight) / 2;
    // The arrow end starts 3 pixels inside the right edge and is pulled back by up to arcY as the
    // arrow turns vertical, because the ellipse is flatter than it is wide; at 25 pixels the arrow
    // is 9 long pointing sideways and 5 pointing up.
    int arrowX = 2 * centerX - (int) Math.abs(arcY * Math.sin(angle)) - 3;

    // The darker ellipse 3 pixels lower is drawn first so it shows as a shadow beneath the light
    // face.
    graphics2D.setColor(Color.gray);
    graphics2D.fillArc(0, arcY + 3, arcWidth, arcHeight, 0, 360);
    graphics2D.setColor(Color.darkGray);
    graphics2D.drawArc(0, arcY + 3, arcWidth, arcHeight, 100, 360);
    graphics2D.setColor(Color.lightGray);
    graphics2D.fillArc(0, arcY, arcWidth, arcHeight, 0, 360);
    graphics2D.setColor(Color.darkGray);
    graphics2D.drawArc(0, arcY, arcWidth, arcHeight, 100, 360);

    graphics2D.setColor(Color.blue);
    graphics2D.rotate(-angle, centerX, centerY);
    graphics2D.drawLine(centerX, centerY, arrowX, centerY);
    graphics2D.translate(arrowX, centerY);
    graphics2D.fillPolygon(fArrowShape);
    // Undoes the translate and then the rotate, in reverse order, so the Graphics transform is
    // back to its original state for any later painting.
    graphics2D.translate(-arrowX, -centerY);
    graphics2D.rotate(angle, centerX, centerY);
  }

  private void installListeners(JComponent aComponent) {
    TLinAngleControl angle = (TLinAngleControl) aComponent;
    angle.addMouseListener(fMouseHandler);
    angle.addMouseMotionListener(fMouseMotionHandler);
    angle.addChangeListener(fChangeListener);
    angle.addComponentListener(fResizeListener);
  }

  private void uninstallListeners(JComponent aComponent) {
    TLinAngleControl compass = (TLinAngleControl) aComponent;
    compass.removeMouseListener(fMouseHandler);
    compass.removeMouseMotionListener(fMouseMotionHandler);
    compass.removeChangeListener(fChangeListener);
    compass.removeComponentListener(fResizeListener);
  }

  private void updateAngle(MouseEvent aEvent) {
    TLinAngleControl control = (TLinAngleControl) aEvent.getSource();
    int _x = aEvent.getX();
    int _y = aEvent.getY();
    // Flips y so up is positive before atan2, then turns the math angle into a heading: a point
    // right of center gives 90, above gives 0, left gives -90; the cast truncates toward zero.
    double alpha = 90.0 - Math.toDegrees(Math.atan2(centerY - _y, _x - centerX));
    control.setAngle((int) alpha);
  }

  private void updateCenter(int aWidth, int aHeight) {
    int size = Math.min(aWidth, aHeight);
    // With size 25 both become 12; a zero size, as before layout, gives -1/2, which integer
    // division turns into 0.
    centerX = ((size - 1) / 2);
    centerY = ((size - 1) / 2);
  }

  private class MouseDragHandler
      extends MouseMotionAdapter {

    public void mouseDragged(MouseEvent aEvent) {
      TLinAngleControl control = (TLinAngleControl) aEvent.getSource();
      if (control.isEnabled()) {
        updateAngle(aEvent);
      }
    }
  }

  private class MouseClickHandler
      extends MouseAdapter {

    public void mousePressed(MouseEvent aEvent) {
      TLinAngleControl control = (TLinAngleControl) aEvent.getSource();
      if (control.isEnabled()) {
        // Adjusting is set before the update on press and cleared before the update on release, so
        // the release's angle arrives with adjusting already false.
        control.setAdjusting(true);
        updateAngle(aEvent);
      }
    }

    public void mouseReleased(MouseEvent aEvent) {
      TLinAngleControl control = (TLinAngleControl) aEvent.getSource();
      if (control.isEnabled()) {
        control.setAdjusting(false);
        updateAngle(aEvent);
      }
    }
  }

  private class ResizeRepaintListener
      extends ComponentAdapter {

    public void componentResized(ComponentEvent aEvent) {
      Component component = (Component) aEvent.getSource();
      updateCenter(component.getWidth(), component.getHeight());
      component.repaint();
    }
  }

  private class ChangeRepaintListener
      implements ChangeListener {

    public void stateChanged(ChangeEvent aEvent) {
      ((JComponent) aEvent.getSource()).repaint();
    }
  }

}
