package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * An IconDelegate uses a delegate Icon (referred to as master icon)
 * to paint itself and to determine its size.
 * The getIcon method ignores its parameter; it just returns this icon.
 * The canGetIcon method always returns true.
 */
public class IconDelegate implements AnchorableIcon, ILcdObjectIconProvider {

  private ILcdIcon delegate;

  public IconDelegate(ILcdIcon aDelegate) {
    super();
    delegate = aDelegate;
  }

  public void paintIcon(Component aC, Graphics aG, int aInt, int aInt1) {
    delegate.paintIcon(aC, aG, aInt, aInt1);
  }

  public int getIconWidth() {
    return delegate.getIconWidth();
  }

  public int getIconHeight() {
    return delegate.getIconHeight();
  }

  /**
   * The master icon is cloned as well, so the copy does not share it with this one.
   */
  public Object clone() {
    try {
      return new IconDelegate((ILcdIcon) delegate.clone());
    } catch (Throwable aT) {
      // Rethrows the original throwable unchanged, including a checked exception. The throw keeps
      // the compiler from expecting a return value.
      throw sneakyThrow(aT);
    }
  }

  public ILcdIcon getIcon(Object aO) throws IllegalArgumentException {
    return this;
  }

  public boolean canGetIcon(Object aO) {
    return true;
  }

  /**
   * Without an anchorable master, the anchor is the centre by integer division: 16 x 16 gives (8,
   * 8) and 15 x 15 gives (7, 7).
   */
  public void anchorPointSFCT(Point aPoint) {
    if (delegate instanceof AnchorableIcon) {
      ((AnchorableIcon) delegate).anchorPointSFCT(aPoint);
    } else {
      aPoint.setLocation(delegate.getIconWidth() / 2, delegate.getIconHeight() / 2);
    }
  }

  // Rethrows the given throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    // The cast is erased at run time, so it never fails.
    throw (T) aThrown;
  }
}
