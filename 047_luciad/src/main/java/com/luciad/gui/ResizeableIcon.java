/*
 * Wraps another icon and reports its own width and height, painting the delegate centered inside
 * that box. When the delegate fits, it is painted directly at the centered offset. When it is
 * larger, it is rendered into an ARGB image at the device scale, shrunk in halving steps with
 * bilinear interpolation, and drawn with the graphics scaling temporarily undone. The shrunk image
 * is cached, and the cache is cleared whenever the delegate or the size is changed. Anchor points
 * from the delegate are mapped into the same centered bounds.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.luciad.internal.view.DeviceScale;

/**
 * This class delegates to another icon, but overrides the {@link #getIconWidth()} and
 * {@link #getIconHeight()} methods to respond with custom values for the icon's width and height.
 */
public class ResizeableIcon implements AnchorableIcon, IconSizeListener {

  private ILcdIcon delegateIcon;
  private int iconWidth;
  private int iconHeight;

  private BufferedImage cachedImage;

  public ResizeableIcon(ILcdIcon aDelegateIcon) {
    this(aDelegateIcon, aDelegateIcon.getIconWidth(), aDelegateIcon.getIconHeight());
  }

  /**
   * Creates a new icon that delegates to the given other icon.
   * <p/>
   * <i>If only one of aIconWidth or aIconHeight is -1, the aspect ratio of the delegated icon is preserved.</i>
   *
   * @param aDelegateIcon the icon to delegate to.
   * @param aIconWidth    the new width of this icon
   * @param aIconHeight   the new height of this icon
   */
  public ResizeableIcon(ILcdIcon aDelegateIcon, int aIconWidth, int aIconHeight) {
    delegateIcon = aDelegateIcon;
    if (aDelegateIcon != null) {
      // A -1 for exactly one side derives it from the other. For example, a 40x20 delegate with
      // width -1 and height 10 gives ratio 0.5, so the size is 20x10; the cast truncates
      // fractions.
      if ((aIconWidth == -1) && (aIconHeight != -1)) {
        // Preserve the aspect ratio
        float ratio = ((float) aIconHeight) / aDelegateIcon.getIconHeight();
        iconWidth = ((int) (ratio * aDelegateIcon.getIconWidth()));
        iconHeight = ((int) (ratio * aDelegateIcon.getIconHeight()));
      } else if ((aIconHeight == -1) && (aIconWidth != -1)) {
        float ratio = ((float) aIconWidth) / aDelegateIcon.getIconWidth();
        iconWidth = ((int) (ratio * aDelegateIcon.getIconWidth()));
        iconHeight = ((int) (ratio * aDelegateIcon.getIconHeight()));
      } else {
        // If both sides are given, or both are -1, they are stored unchanged, so two -1 values
        // give a -1 by -1 icon.
        iconWidth = aIconWidth;
        iconHeight = aIconHeight;
      }
    } else {
      // Without a delegate no ratio can be computed, so the values are kept as given.
      iconHeight = aIconHeight;
      iconWidth = aIconWidth;
    }
  }

  public ILcdIcon getDelegateIcon() {
    return delegateIcon;
  }

  public void setDelegateIcon(ILcdIcon aDelegateIcon) {
    delegateIcon = aDelegateIcon;
    cachedImage = null;
  }

  @Override
  public void paintIcon(Component c, Graphics aGraphics, int aX, int aY) {
    if (delegateIcon != null) {
      Rectangle bounds = getCenteredBounds();
      // This branch is taken only when the delegate exceeds the centered bounds in some direction.
      // For example, a 16x16 box with a 32x32 delegate gives bounds 16x16, so the scaled image is
      // used.
      if (delegateIcon.getIconWidth() > bounds.width || delegateIcon.getIconHeight() > bounds.height) {
        // sw and sh are the bounds in device pixels; at scale 2, bounds of 16x16 become 32x32.
        double scale = DeviceScale.getScale(aGraphics);
        int sw = (int) (bounds.width * scale);
        int sh = (int) (bounds.height * scale);

        BufferedImage imageToPaint = getScaledImage(c, sw, sh, scale);
        // The transform is restored in finally, so the 1/scale scaling does not leak to later
        // painting on the same graphics. Meanwhile the image is drawn 1:1 at device-pixel
        // coordinates.
        AffineTransform savedTransform = ((Graphics2D) aGraphics).getTransform();
        try {
          ((Graphics2D) aGraphics).scale(1 / scale, 1 / scale);
          aGraphics.drawImage(imageToPaint, (int) ((aX + bounds.x) * scale), (int) ((aY + bounds.y) * scale), sw, sh, null);
        } finally {
          ((Graphics2D) aGraphics).setTransform(savedTransform);
        }
      } else {
        delegateIcon.paintIcon(c, aGraphics, aX + bounds.x, aY + bounds.y);
      }
    }
  }

  private Rectangle getCenteredBounds() {
    // The bounds are the overlap of the delegate size and this icon's size, centered in this icon.
    // For example, a 20x10 icon with a 16x16 delegate gives a 16x10 rectangle at (2,0).
    Rectangle bounds = new Rectangle(Math.min(delegateIcon.getIconWidth(), getIconWidth()), Math.min(delegateIcon.getIconHeight(), getIconHeight()));
    bounds.setLocation((getIconWidth() - bounds.width) / 2, (getIconHeight() - bounds.height) / 2);
    return bounds;
  }

  @Override
  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public void setIconWidth(int aIconWidth) {
    iconWidth = aIconWidth;
    cachedImage = null;
  }

  @Override
  public int getIconHeight() {
    return iconHeight;
  }

  @Override
  public void setIconHeight(int aIconHeight) {
    iconHeight = aIconHeight;
    cachedImage = null;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ResizeableIcon) {
      ResizeableIcon icon = ((ResizeableIcon) o);
      // Delegates match by identity or equals, and width and height must also match; hashCode uses
      // the same three fields.
      return (icon.delegateIcon == delegateIcon || delegateIcon != null && delegateIcon.equals(icon.delegateIcon)) &&
             icon.iconHeight == iconHeight &&
             icon.iconWidth == iconWidth;
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    try {
      ResizeableIcon clone = (ResizeableIcon) super.clone();
      clone.delegateIcon = delegateIcon;
      clone.iconHeight = iconHeight;
      clone.iconWidth = iconWidth;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Creating a clone of a TLcdResizeableIcon failed", e);
    }
  }

  private BufferedImage getScaledImage(Component aComponent, int width, int height, double scale) {
    // The image is built once and reused until a setter nulls it, so later calls return it
    // whatever width, height or scale they pass.
    if (cachedImage == null) {
      cachedImage = createScaledImage(aComponent, width, height, scale);
    }
    return cachedImage;
  }

  private BufferedImage createScaledImage(final Component aComponent, final int aWidth, final int aHeight, final double scale) {
    BufferedImage image = renderIcon(aComponent, scale);

    // keep halving the width / height until they reach aWidth / aHeight
    int cWidth = image.getWidth();
    int cHeight = image.getHeight();
    // Only downscaling is supported. Each pass halves a side but never below the target. For
    // example, 64x64 to 10x10 steps through 32, 16 and then 10, because 8 is raised to 10.
    if (cWidth >= aWidth && cHeight >= aHeight) {
      while (cWidth != aWidth || cHeight != aHeight) {
        if (cWidth > aWidth) {
          cWidth /= 2;
          if (cWidth < aWidth) {
            cWidth = aWidth;
          }
        }
        if (cHeight > aHeight) {
          cHeight /= 2;
          if (cHeight < aHeight) {
            cHeight = aHeight;
          }
        }
        image = scaleImage(image, RenderingHints.VALUE_INTERPOLATION_BILINEAR, cWidth, cHeight);
      }

      return image;
    } else {
      throw new IllegalArgumentException("This method only scales down, but was asked to scale to " + aWidth + "x" + aHeight);
    }
  }

  private BufferedImage renderIcon(Component aComponent, double scale) {
    // The image is the delegate's size times the device scale, rounded. The graphics is scaled so
    // the delegate paints in its own units and fills the image.
    BufferedImage image = new BufferedImage(
        (int) Math.round(delegateIcon.getIconWidth() * scale),
        (int) Math.round(delegateIcon.getIconHeight() * scale),
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = image.createGraphics();
    g2d.scale(scale, scale);
    try {
      delegateIcon.paintIcon(aComponent, g2d, 0, 0);
    } finally {
      g2d.dispose();
    }
    return image;
  }

  private BufferedImage scaleImage(BufferedImage sourceImg, Object aInterpolationValue, int cWidth, int cHeight) {
    // Each step draws the source into a fresh ARGB image of the new size, using the given
    // interpolation hint.
    BufferedImage img = new BufferedImage(cWidth, cHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = img.createGraphics();
    try {
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, aInterpolationValue);
      g2d.drawImage(sourceImg, 0, 0, cWidth, cHeight, null);
    } finally {
      g2d.dispose();
    }
    return img;
  }

  @Override
  public int hashCode() {
    int result = (delegateIcon != null ? delegateIcon.hashCode() : 0);
    result = 31 * result + iconWidth;
    result = 31 * result + iconHeight;
    return result;
  }

  @Override
  public void anchorPointSFCT(Point aAnchorPoint) {
    // A delegate that is not anchorable is anchored at its center, using integer division.
    if (delegateIcon instanceof AnchorableIcon) {
      ((AnchorableIcon) delegateIcon).anchorPointSFCT(aAnchorPoint);
    } else {
      aAnchorPoint.move(delegateIcon.getIconWidth() / 2, delegateIcon.getIconHeight() / 2);
    }

    // The delegate-space anchor is scaled to the centered bounds and offset by them. For example,
    // a 32x32 delegate anchored at (16,32) inside 16x16 bounds at (0,0) gives (8,16).
    Rectangle bounds = getCenteredBounds();
    aAnchorPoint.move(
        aAnchorPoint.x * bounds.width / delegateIcon.getIconWidth() + bounds.x,
        aAnchorPoint.y * bounds.height / delegateIcon.getIconHeight() + bounds.y);
  }

  @Override
  public String toString() {
    return "TLcdResizeableIcon[" + delegateIcon + "@" + iconWidth + "x" + iconHeight + ']';
  }
}
