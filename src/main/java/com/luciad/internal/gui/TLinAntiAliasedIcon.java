/*
 * Wraps an icon so that it is painted with anti-aliasing on. create picks a plain or anchored
 * wrapper. paintIcon sets the hint on a Graphics2D, paints the wrapped icon and puts the previous
 * hint back in a finally block. Size, anchor point and cloning go to the wrapped icon.
 */
package com.luciad.internal.gui;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

/**
 * Paints a wrapped icon with anti-aliasing switched on, and restores the previous rendering hint
 * afterwards. Size (and anchor point, for an anchored icon) are those of the wrapped icon.
 */
public class TLinAntiAliasedIcon implements ILcdIcon {

  /**
   * Not final, so that clone can replace it with a clone of the wrapped icon.
   */
  private ILcdIcon icon;

  /**
   * Package-private: other code goes through create, which keeps the anchored variant when it
   * applies.
   */
  TLinAntiAliasedIcon(ILcdIcon aIcon) {
    if (aIcon == null) {
      throw new NullPointerException("Icon");
    }
    icon = aIcon;
  }

  /**
   * Wraps the given icon so that it is painted anti-aliased. An anchored icon gives an anchored
   * icon with the same anchor point.
   *
   * @param aIcon the icon to wrap
   * @return an anti-aliased icon, that is an {@link ILcdAnchoredIcon} when {@code aIcon} is one
   */
  public static ILcdIcon create(ILcdIcon aIcon) {
    if (aIcon instanceof ILcdAnchoredIcon) {
      return new Anchored(aIcon);
    }
    return new TLinAntiAliasedIcon(aIcon);
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // A plain Graphics has no rendering hints, so the icon is painted unchanged.
    if (!(aGraphics instanceof Graphics2D)) {
      icon.paintIcon(aComponent, aGraphics, aX, aY);
      return;
    }
    Graphics2D graphics2D = (Graphics2D) aGraphics;
    Object oldHint = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    try {
      icon.paintIcon(aComponent, aGraphics, aX, aY);
    } finally {
      // Only a non-null previous hint is written back.
      if (oldHint != null) {
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
      }
    }
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight();
  }

  /**
   * The clone wraps a clone of the wrapped icon.
   */
  @Override
  public Object clone() {
    try {
      TLinAntiAliasedIcon clone = (TLinAntiAliasedIcon) super.clone();
      clone.icon = (ILcdIcon) icon.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Turned into an unchecked exception so that clone declares none.
      throw new RuntimeException(e);
    }
  }

  /**
   * The cast in anchorPointSFCT holds because create builds this class only for an
   * ILcdAnchoredIcon.
   */
  private static class Anchored extends TLinAntiAliasedIcon implements ILcdAnchoredIcon {

    Anchored(ILcdIcon aIcon) {
      super(aIcon);
    }

    @Override
    public void anchorPointSFCT(Point aAnchorPointSFCT) {
      ((ILcdAnchoredIcon) getIcon()).anchorPointSFCT(aAnchorPointSFCT);
    }
  }
}
