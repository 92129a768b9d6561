/*
 * Wraps an icon so that its anchor point moves by a fixed offset, while painting and size pass
 * straight through to the wrapped icon. Outside this class, the static wrap factory is the entry
 * point. When the wrapped icon is resizable, wrap returns a subclass that also forwards resizing,
 * so callers keep that ability. Cloning copies the wrapped icon too, and equality and hashing
 * depend on the wrapped icon and both offsets.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdResizeableIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Wraps the given icon, offsetting its origin by the given amount.
 */
class IconOffsetUtil implements ILcdAnchoredIcon {

  /**
   * Not final because clone replaces it with a copy of the wrapped icon.
   */
  private ILcdIcon delegate;
  private final int offsetX;
  private final int offsetY;

  public static ILcdAnchoredIcon wrap(ILcdIcon delegate, int offsetX, int offsetY) {
    if (delegate instanceof ILcdResizeableIcon) {
      return new ResizableOffsetIconWrapper(((ILcdResizeableIcon) delegate), offsetX, offsetY);
    } else {
      return new IconOffsetUtil(delegate, offsetX, offsetY);
    }
  }

  private IconOffsetUtil(ILcdIcon delegate, int offsetX, int offsetY) {
    this.delegate = delegate;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  /**
   * Draws at the given position unchanged; the offset shows up only in the anchor point.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    delegate.paintIcon(c, g, x, y);
  }

  public int getIconWidth() {
    return delegate.getIconWidth();
  }

  public int getIconHeight() {
    return delegate.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      IconOffsetUtil clone = (IconOffsetUtil) super.clone();
      clone.delegate = (ILcdIcon) this.delegate.clone();
      // The subclass keeps a second, typed reference to the wrapped icon. Pointing it at the copy
      // keeps resize calls on the clone from reaching the original's wrapped icon.
      if (clone instanceof ResizableOffsetIconWrapper) {
        ((ResizableOffsetIconWrapper) clone).resizableDelegate = (ILcdResizeableIcon) clone.delegate;
      }
      return clone;
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }

  public void anchorPointSFCT(Point point) {
    if (delegate instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) delegate).anchorPointSFCT(point);
    } else {
      // just set the anchor point at the icon center...
      point.setLocation(delegate.getIconWidth() / 2, delegate.getIconHeight() / 2);
    }
    // Subtracts the offset. A 20-by-10 icon with no anchor of its own and offset (3, 4) gives
    // center (10, 5), then (7, 1).
    point.translate(-offsetX, -offsetY);
  }

  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (!(o instanceof IconOffsetUtil)) { return false; }

    IconOffsetUtil that = (IconOffsetUtil) o;

    if (offsetX != that.offsetX) { return false; }
    if (offsetY != that.offsetY) { return false; }
    if (!delegate.equals(that.delegate)) { return false; }

    return true;
  }

  public int hashCode() {
    int result;
    result = delegate.hashCode();
    result = 31 * result + offsetX;
    result = 31 * result + offsetY;
    return result;
  }

  public String toString() {
    return "TLspOffsetIconWrapper{" +
           describeOffset();
  }

  /**
   * Also supplies the closing brace, so both toString versions share one ending.
   */
  protected String describeOffset() {
    return "Delegate=" + delegate + ", OffsetX=" + offsetX + ", OffsetY=" + offsetY + '}';
  }

  /**
   * Special icon wrapper implementation that implements ILcdResizeableIcon, if the delegate icon is also resizable.
   */
  private static class ResizableOffsetIconWrapper extends IconOffsetUtil implements ILcdResizeableIcon {

    private ILcdResizeableIcon resizableDelegate;

    public ResizableOffsetIconWrapper(ILcdResizeableIcon delegate, int offsetX, int offsetY) {
      super(delegate, offsetX, offsetY);
      this.resizableDelegate = delegate;
    }

    public void setIconWidth(int width) {
      resizableDelegate.setIconWidth(width);
    }

    public void setIconHeight(int height) {
      resizableDelegate.setIconHeight(height);
    }

    public String toString() {
      return "ResizableOffsetIconWrapper{" +
             describeOffset();
    }
  }
}
