/*
 * Paints and sizes a delegate icon at a scale factor. A resizable delegate is resized only for the
 * duration of one paint and then restored; any other delegate is drawn through a scaled Graphics2D
 * transform centered in the icon's box. The reported width and height are the delegate's,
 * multiplied by the scale and rounded up. Equality, hashing and cloning cover both the delegate
 * and the scale.
 */
package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdResizeableIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * <p>A simple scaled <code>ILcdIcon</code>.
 */
public final class TLinScaledIcon implements ILcdIcon, Cloneable {

  private ILcdIcon delegateIcon;
  /**
   * A scale of 1.0 paints at the delegate's own size. The no-arg constructor leaves the delegate
   * null, so a delegate must be set before painting or sizing.
   */
  private double scale = 1.0;

  public TLinScaledIcon() {
  }

  public TLinScaledIcon(ILcdIcon aDelegateIcon, double aScale) {
    delegateIcon = aDelegateIcon;
    scale = aScale;
  }

  public ILcdIcon getDelegateIcon() {
    return delegateIcon;
  }

  public void setDelegateIcon(ILcdIcon aDelegateIcon) {
    delegateIcon = aDelegateIcon;
  }

  public void setScale(double aScale) {
    scale = aScale;
  }

  public double getScale() {
    return scale;
  }

  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (delegateIcon == null ? 0 : delegateIcon.hashCode());
    long temp;
    temp = Double.doubleToLongBits(scale);
    // The scale's bit pattern is used here as in equals, which keeps hashCode consistent with it.
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    TLinScaledIcon other = (TLinScaledIcon) obj;
    if (delegateIcon == null) {
      if (other.delegateIcon != null) {
        return false;
      }
    } else if (!delegateIcon.equals(other.delegateIcon)) {
      return false;
    }
    // Comparing bit patterns makes NaN equal to itself and 0.0 different from -0.0.
    if (Double.doubleToLongBits(scale) != Double.doubleToLongBits(other.scale)) {
      return false;
    }
    return true;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // use the resizing properties of the icon if possible
    if (delegateIcon instanceof ILcdResizeableIcon) {
      // The delegate is changed in place during the paint. Scaled sizes are truncated here but
      // rounded up in getIconWidth: a 10-pixel icon at scale 1.25 paints 12 wide while reporting
      // 13.
      int oldHeight = ((ILcdResizeableIcon) delegateIcon).getIconHeight();
      int oldWidth = ((ILcdResizeableIcon) delegateIcon).getIconWidth();

      ((ILcdResizeableIcon) delegateIcon).setIconHeight((int) (scale * oldHeight));
      ((ILcdResizeableIcon) delegateIcon).setIconWidth((int) (scale * oldWidth));

      delegateIcon.paintIcon(c, g, x, y);

      // reset the icon to its previous size
      ((ILcdResizeableIcon) delegateIcon).setIconHeight(oldHeight);
      ((ILcdResizeableIcon) delegateIcon).setIconWidth(oldWidth);

    } else {
      // scale the graphics context
      Graphics2D g2d = (Graphics2D) g;
      // The transform is saved so that the translation and scale do not leak into later painting
      // on the same graphics.
      AffineTransform transform_to_restore = g2d.getTransform();

      // translate to the center before scaling
      g2d.translate(x + getIconWidth() / 2, y + getIconHeight() / 2);
      g2d.scale(scale, scale);
      // Example: at x 0 with scale 2 and a 10-pixel delegate, the origin moves to 10 and the
      // delegate starts at -5 in scaled units, so it covers device pixels 0 to 20.
      delegateIcon.paintIcon(c, g2d, -delegateIcon.getIconWidth() / 2, -delegateIcon.getIconHeight() / 2);

      // restore the previous transformation
      g2d.setTransform(transform_to_restore);
    }
  }

  public int getIconWidth() {
    return (int) Math.ceil(delegateIcon.getIconWidth() * scale);
  }

  public int getIconHeight() {
    return (int) Math.ceil(delegateIcon.getIconHeight() * scale);
  }

  public Object clone() {
    try {
      TLinScaledIcon clone = (TLinScaledIcon) super.clone();
      // The delegate is cloned too, so resizing one copy's delegate during a paint does not affect
      // the other.
      clone.delegateIcon = (delegateIcon == null) ? null : (ILcdIcon) delegateIcon.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
