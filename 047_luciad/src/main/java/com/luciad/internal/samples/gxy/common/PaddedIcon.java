package com.luciad.internal.samples.gxy.common;

import com.luciad.gui.AnchorableIcon;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Objects;

/**
 *
 * An icon wrapper that wraps around an existing Icon and adds a surrounding margin. Decorator pattern.
 */
public class PaddedIcon implements AnchorableIcon{
  private ILcdIcon fDelegate;
  private final int paddingTop;
  private final int paddingLeft;
  private final int paddingBottom;
  private final int paddingRight;

  /**
   * Wraps an icon in a PaddedIcon.
   * @param aDelegate the icon.
   * @param aPadding the padding to be applied on all edges of the icon.
   */
  public PaddedIcon(ILcdIcon aDelegate, int aPadding) {
    this(aDelegate, aPadding, aPadding);
  }

  /**
   *
   * Wraps an icon in a PaddedIcon.
   * @param aDelegate the icon.
   * @param aHorizontalPadding the padding to be applied on left and right edges of the icon.
   * @param aVerticalPadding the padding to be applied on top and bottom edges of the icon.
   */
  public PaddedIcon(ILcdIcon aDelegate, int aHorizontalPadding, int aVerticalPadding) {
    // Arguments are forwarded as top, left, bottom, right, so PaddedIcon(icon, 4, 2) pads left and
    // right by 4, top and bottom by 2.
    this(aDelegate, aVerticalPadding, aHorizontalPadding, aVerticalPadding, aHorizontalPadding);
  }

  /**
   * Wraps an icon in a PaddedIcon.
   * @param aDelegate the icon.
   * @param aTopPadding the padding to be applied on the top edge of the icon.
   * @param aLeftPadding the padding to be applied on the left edge of the icon.
   * @param aBottomPadding the padding to be applied on the bottom edge of the icon.
   * @param aRightPadding the padding to be applied on the right edge of the icon.
   */
  public PaddedIcon(ILcdIcon aDelegate, int aTopPadding, int aLeftPadding, int aBottomPadding, int aRightPadding) {
    fDelegate = aDelegate;
    paddingTop = aTopPadding;
    paddingLeft = aLeftPadding;
    paddingBottom = aBottomPadding;
    paddingRight = aRightPadding;
  }

  @Override
  public int getIconWidth() {
    // A 16 pixel wide delegate with left 2 and right 3 reports 21.
    return fDelegate.getIconWidth() + paddingLeft + paddingRight;
  }

  @Override
  public int getIconHeight() {
    return fDelegate.getIconHeight() + paddingTop + paddingBottom;
  }

  @Override
  public void paintIcon(Component aParentComponent, Graphics aGraphics, int aX, int aY) {
    // Only left and top shift the delegate; bottom and right just enlarge the reported size.
    fDelegate.paintIcon(aParentComponent, aGraphics, aX + paddingLeft, aY + paddingTop);
  }

  @Override
  public void anchorPointSFCT(Point aPoint) {
    // A delegate that is not anchorable leaves aPoint untouched, padding included.
    if (fDelegate instanceof AnchorableIcon) {
      ((AnchorableIcon) fDelegate).anchorPointSFCT(aPoint);
      // Shift the delegate's anchor point by the padding.
      aPoint.translate(paddingLeft, paddingTop);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // Comparing classes keeps subclasses from ever equalling a PaddedIcon, so equals stays
    // symmetric.
    if (aO == null || getClass() != aO.getClass()) return false;
    PaddedIcon that = (PaddedIcon) aO;
    return paddingTop == that.paddingTop &&
           paddingLeft == that.paddingLeft &&
           paddingBottom == that.paddingBottom &&
           paddingRight == that.paddingRight &&
           Objects.equals(fDelegate, that.fDelegate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(paddingTop, paddingLeft, paddingBottom, paddingRight, fDelegate);
  }

  @Override
  public Object clone() {
    try {
      PaddedIcon clone = (PaddedIcon) super.clone();
      // The delegate is cloned too, so the copy does not share it; the final paddings are plain
      // ints and need no copying.
      clone.fDelegate = (ILcdIcon) fDelegate.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public String toString() {
    return "PaddedIcon{" +
           "fPaddingTop=" + paddingTop +
           ", fPaddingLeft=" + paddingLeft +
           ", fPaddingBottom=" + paddingBottom +
           ", fPaddingRight=" + paddingRight +
           ", fDelegate=" + fDelegate +
           '}';
  }
}
