/*
 * Decorates another ILcdIcon so that it reports and paints at its own size times a scale factor.
 * Sizes round up. Painting either temporarily resizes a delegate that accepts size changes or
 * scales the Graphics2D around the scaled icon's center. The delegate and the scale together drive
 * equals and hashCode, and the delegate is cloned along with the icon.
 */
package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.IconSizeListener;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * An <code>Icon</code> instance that decorates an underlying <code>Icon</code> and scales it with a given
 * <code>scale</code> factor.
 */
public final class ScaledIcon implements ILcdIcon, Cloneable {

  private ILcdIcon delegate;
  /**
   * A scale of 1.0 leaves the delegate's size unchanged.
   */
  private double scale = 1.0;

  public ScaledIcon() {
  }

  public ScaledIcon(ILcdIcon aIcon, double aScale) {
    delegate = aIcon;
    scale = aScale;
  }

  public ILcdIcon getDelegateIcon() {
    return delegate;
  }

  public void setDelegateIcon(ILcdIcon aDelegateIcon) {
    delegate = aDelegateIcon;
  }

  public void setScale(double aScale) {
    this.scale = aScale;
  }

  public double getScale() {
    return scale;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((delegate == null) ? 0 : delegate.hashCode());
    long temp;
    temp = Double.doubleToLongBits(scale);
    // Folds the 64-bit scale pattern into an int the same way Double.hashCode does, which matches
    // the bitwise comparison in equals.
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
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
    ScaledIcon other = (ScaledIcon) obj;
    if (delegate == null) {
      if (other.delegate != null) {
        return false;
      }
    } else if (!delegate.equals(other.delegate)) {
      return false;
    }
    // Comparing bit patterns makes NaN equal to itself and makes 0.0 differ from -0.0, consistent
    // with hashCode.
    if (Double.doubleToLongBits(scale) != Double.doubleToLongBits(other.scale)) {
      return false;
    }
    return true;
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
    // A resizable delegate is set to the scaled size, painted, then set back. widthTmp keeps the
    // original height and heightTmp the original width, so each dimension is restored to its own
    // value.
    if (delegate instanceof IconSizeListener) {
      int widthTmp = ((IconSizeListener) delegate).getIconHeight();
      int heightTmp = ((IconSizeListener) delegate).getIconWidth();
      ((IconSizeListener) delegate).setIconHeight((int) (scale * widthTmp));
      ((IconSizeListener) delegate).setIconWidth((int) (scale * heightTmp));
      delegate.paintIcon(aComponent, aGraphics, x, y);
      ((IconSizeListener) delegate).setIconHeight((widthTmp));
      ((IconSizeListener) delegate).setIconWidth((heightTmp));
    } else {
      Graphics2D graphics = (Graphics2D) aGraphics;
      AffineTransform transform = graphics.getTransform();
      // Translates to the center of the scaled box, scales, and then paints the delegate centered
      // on the origin. For a 15-pixel delegate at scale 1.5 the box is 23, the center is x+11, and
      // painting starts at -7, which becomes -10.5 after scaling.
      graphics.translate(x + getIconWidth() / 2, y + getIconHeight() / 2);
      graphics.scale(scale, scale);
      delegate.paintIcon(aComponent, graphics, -delegate.getIconWidth() / 2, -delegate.getIconHeight() / 2);
      graphics.setTransform(transform);
    }
  }

  public int getIconWidth() {
    // Rounds up so the reported size is never smaller than the content; 15 times 1.5 is 22.5,
    // reported as 23.
    return (int) Math.ceil(delegate.getIconWidth() * scale);
  }

  public int getIconHeight() {
    return (int) Math.ceil(delegate.getIconHeight() * scale);
  }

  @Override
  public Object clone() {
    try {
      ScaledIcon scaledIcon = (ScaledIcon) super.clone();
      // The copy gets its own clone of the delegate rather than sharing it, and a null delegate
      // stays null.
      scaledIcon.delegate = delegate == null ? null : (ILcdIcon) delegate.clone();
      return scaledIcon;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public String toString() {
    return "TLinScaledIcon[" + delegate + "@" + scale + "]";
  }
}
