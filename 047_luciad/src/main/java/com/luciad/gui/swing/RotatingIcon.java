package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.Icons;

/**
 * <code>RotatingIcon</code> is a decorating icon that paints a rotating icon with an animation loop. This is useful when an application
 * is in a busy state.
 */
public class RotatingIcon implements ILcdIcon, Cloneable, Icon {

  private static final int ANIMATION_DELAY=20;
  private static final double ROTATION_STEP=Math.PI/16;
  private double angle = 0.0;
  Timer timer;
  private ILcdIcon icon;
  private boolean animated = true;


  public RotatingIcon(String aUri) {
    this(aUri, true);
  }

  public RotatingIcon(String aUri, boolean aAnimated) {
    this(Icons.getIconFromUri(aUri), aAnimated);
  }

  public RotatingIcon(ILcdIcon aIcon) {
    this(aIcon, true);
  }

  public RotatingIcon(ILcdIcon aIcon, boolean aAnimated) {
    icon = aIcon;
    animated = aAnimated;
  }

  public int getIconWidth() {
    // Reports a square of the longer side. For example, a 16x24 icon reports 24x24.
    return Math.max(icon.getIconWidth(), icon.getIconHeight());
  }

  public int getIconHeight() {
    return getIconWidth();
  }

  /**
   * Returns a copy of this icon without a running {@link javax.swing.Timer}.
   */
  public Object clone() {
    try {
      RotatingIcon result = (RotatingIcon)super.clone();
      // Clearing the timer lets the copy start its own animation on its first paint.
      result.timer = null;
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D) g;
    AffineTransform tx = g2.getTransform();
    try {
      // The transform is restored in finally so the rotation does not carry over to later
      // painting. The pivot is the centre of the square bounds, for example x 10 with width 24
      // gives 22.
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

      // rotate the transform with the specified angle at the correct position
      g2.rotate(angle, x + getIconWidth()/2.0, y + getIconHeight()/2.0);
      icon.paintIcon(c, g, x + (getIconWidth() - icon.getIconWidth()) / 2, y + (getIconHeight() - icon.getIconHeight()) / 2);

    } finally {
      g2.setTransform(tx);
    }

    // At most one timer is pending. It fires once and its listener clears it, so each paint
    // schedules the next step. The animation only advances while the icon keeps being painted.
    if (animated && timer == null) {
      c = findRepaintTarget(c);
      if (c != null) {
        // schedule the next rotation step and repaint
        timer = new Timer(50, new RotatingIconTimerListener(this, c));
        timer.setRepeats(false);
        timer.start();
      }
    }
  }

  private Component findRepaintTarget(Component c) {
    // Inside a cell renderer the icon is painted on a CellRendererPane, which does not show it
    // itself, so the pane's parent is repainted instead.
    Component p = SwingUtilities.getAncestorOfClass(CellRendererPane.class, c);
    return p == null ? c : p.getParent();
  }

  public void reset() {
    // Only the angle is reset. A pending timer still fires.
    angle = 0.0;
  }

  public void rotate(double step) {
    angle += step;
  }

  public String toString() {
    return icon + "@" + Math.toDegrees(angle) + "deg";
  }

}
