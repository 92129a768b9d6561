/*
 * Draws a round dial with a blue arrow at the control's angle, and turns mouse presses and drags
 * into new angles. centerX and centerY hold the dial's pivot; they are set from the component size
 * on install and on each resize, and both paint and the mouse mapping read them. Angles run
 * clockwise from straight up, so 0 points up and 90 points right.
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

/**
 * Plug-gable user interface for a circular control.
 */
class RollControlUI extends ComponentUI {

  /**
   * Arrowhead with its tip at the origin, pointing along +x, 4 px long and 6 px wide.
   */
  private Polygon arrowShape = new Polygon(new int[]{
          0, -4, -4, 0
  }, new int[]{
          0, -3, +3, 0
  }, 4);

  private Dimension preferredSize = new Dimension(25, 25);

  private int centerX;
  private int centerY;

  /**
   * Listeners live in fields so uninstallUI removes the same instances that installUI added.
   */
  private MouseMotionListener dragListener = new DragHandler();

  private MouseListener pressListener = new PressHandler();

  private ChangeListener changeListener = new RepaintOnChange();

  private ComponentListener resizeListener = new RepaintOnResize();

  @Override
  public Dimension getPreferredSize(JComponent aComponent) {
    return preferredSize;
  }

  public static ComponentUI createUI(JComponent aComponent) {
    return new RollControlUI();
  }

  @Override
  public void installUI(JComponent aComponent) {
    installListeners(aComponent);
    // The size can still be 0 here; (0 - 1) / 2 is 0 in integer division, so the center stays at
    // the origin until the first resize.
    updateCenter(aComponent.getWidth(), aComponent.getHeight());
  }

  @Override
  public void uninstallUI(JComponent aComponent) {
    uninstallListeners(aComponent);
  }

  @Override
  public void paint(Graphics aGraphics, JComponent aComponent) {
    TLinAngleControl p = (TLinAngleControl) aComponent;
    // Turns the clockwise-from-up angle into the rotation of a needle that points right: an angle
    // of 0 gives 90 degrees, and 90 gives 0.
    double angle = Math.toRadians(90 - p.getAngle());

    Graphics2D g = (Graphics2D) aGraphics;

    // Turn on anti aliasing for better quality.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The dial box spans from 0 to twice the center; a 25 px side gives a center of 12 and a box
    // of 24, which fits because drawArc covers width + 1 pixels.
    int x = centerX << 1;
    int y = centerY << 1;

    g.setColor(Color.lightGray);
    g.fillArc(0, 0, x, y, 0, 360);
    g.setColor(Color.darkGray);
    g.drawArc(0, 0, x, y, 0, 360);
    g.setColor(Color.blue);
    g.rotate(-angle, centerX, centerY);
    g.drawLine(centerX, centerY, x, centerY);
    g.translate(x, centerY);
    g.fillPolygon(arrowShape);
    // Undoes the translate and the rotate in reverse order, so the caller's transform is left as
    // it was.
    g.translate(-x, -centerY);
    g.rotate(angle, centerX, centerY);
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

  private void updateAngleFromMouse(MouseEvent aEvent) {
    TLinAngleControl p = (TLinAngleControl) aEvent.getSource();
    int x = aEvent.getX();
    int y = aEvent.getY();
    // atan2 with the y difference flipped gives the counterclockwise angle in (-180, 180]; 90
    // minus that is clockwise from up, so a click right of center gives 90 and a click above it
    // gives 0. The cast truncates before setAngle clamps.
    double alpha = 90 - Math.toDegrees(Math.atan2(centerY - y, x - centerX));
    p.setAngle((int) alpha);
  }

  private void updateCenter(int aWidth, int aHeight) {
    int size = Math.min(aWidth, aHeight);
    this.centerX = (size - 1) / 2;
    this.centerY = (size - 1) / 2;
  }

  private class PressHandler extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent aEvent) {
      TLinAngleControl p = (TLinAngleControl) aEvent.getSource();
      if (p.isEnabled()) {
        // The flag is raised before the update so listeners see the first change as adjusting; on
        // release it drops before the final update.
        p.setAdjusting(true);
        updateAngleFromMouse(aEvent);
      }
    }

    @Override
    public void mouseReleased(MouseEvent aEvent) {
      TLinAngleControl p = (TLinAngleControl) aEvent.getSource();
      if (p.isEnabled()) {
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
      Component component = (Component) aEvent.getSource();
      // The center is recomputed first because paint reads the stored center, not the current
      // size.
      updateCenter(component.getWidth(), component.getHeight());
      component.repaint();
    }
  }
}
