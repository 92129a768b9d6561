package com.luciad.gui;

import com.luciad.util.ILcdCloneable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Wrapper for an <code>ILcdIcon</code> that adds an anchor point to the delegate.
 */
public class TLcdAnchoredIcon implements ILcdAnchoredIcon, ILcdCloneable {

  private ILcdIcon fDelegate;
  /**
   * When null, the anchor is computed as the centre of the delegate every time it is asked for, so
   * it follows size changes of the delegate.
   */
  private Point anchorPoint;

  /**
   * Constructs a new icon that has this icon as delegate. The anchor point is assumed to be in the middle of the delegate icon.
   *
   * @param aDelegateIcon the delegate to which calls will be forwarded
   */
  public TLcdAnchoredIcon(ILcdIcon aDelegateIcon) {
    fDelegate = aDelegateIcon;
  }

  /**
   * Constructs a new icon that has this icon as delegate. The anchor point is set to <code>aAnchorPoint</code>.
   *
   * @param aDelegateIcon the delegate to which calls will be forwarded
   * @param aAnchorPoint  the anchor point to use for this icon
   */
  public TLcdAnchoredIcon(ILcdIcon aDelegateIcon, Point aAnchorPoint) {
    fDelegate = aDelegateIcon;
    anchorPoint = aAnchorPoint;
  }

  /**
   * Sets the anchor point of this icon. This is the point that should be aligned with the location.
   *
   * @param aAnchorPoint the anchor point to use for this icon
   */
  public void setAnchorPoint(Point aAnchorPoint) {
    anchorPoint = aAnchorPoint;
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    if (anchorPoint != null) {
      aPointSFCT.setLocation(anchorPoint);
    }
    else {
      setCenterLocation(aPointSFCT);
    }
  }

  private void setCenterLocation(Point aPointSFCT) {
    // Integer halves, so odd sizes round down. For example, a 15x9 icon gives an anchor of (7,4).
    aPointSFCT.setLocation(fDelegate.getIconWidth() / 2, fDelegate.getIconHeight() / 2);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    fDelegate.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return fDelegate.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return fDelegate.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      TLcdAnchoredIcon clone = (TLcdAnchoredIcon) super.clone();
      // A deep copy: the delegate is cloned too, so the clone never shares mutable icon state with
      // this icon.
      clone.fDelegate = (ILcdIcon) fDelegate.clone();
      // Resets the anchor that super.clone copied by reference, so that only a fresh copy is
      // assigned.
      clone.anchorPoint = null;
      if (anchorPoint != null) {
        clone.anchorPoint = new Point(anchorPoint);
      }
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public String toString() {
    String anchor = "";
    if (anchorPoint != null) {
      anchor = " @ " + anchorPoint.getX() + "," + anchorPoint.getY();
    }
    return "TLcdAnchoredIcon[" + fDelegate + anchor + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }

    TLcdAnchoredIcon that = (TLcdAnchoredIcon) o;

    // A null anchor (centred) and an explicit anchor at the centre coordinates are treated as
    // different.
    if (anchorPoint != null ? !anchorPoint.equals(that.anchorPoint) : that.anchorPoint != null) {
      return false;
    }
    if (fDelegate != null ? !fDelegate.equals(that.fDelegate) : that.fDelegate != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = (fDelegate != null ? fDelegate.hashCode() : 0);
    result = 31 * result + (anchorPoint != null ? anchorPoint.hashCode() : 0);
    return result;
  }
}
