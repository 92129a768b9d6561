package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import com.luciad.util.ILcdCloneable;

/**
 * <p>
 * Icon decorator class that is responsible for providing its delegate
 * with an anchor point. If no anchor point is set, the center of the
 * delegate icon is used.
 * </p>
 * @see AnchorableIcon
 *
 */
public class AnchoredIcon implements AnchorableIcon, ILcdCloneable {

  private ILcdIcon fDelegate;
  /**
   * Null means the delegate's center is used. The setter and constructor store the given Point
   * without copying, so later changes by the caller move the anchor.
   */
  private Point anchor; // point in this icon's coordinatesystem

  /**
   * Construction with icon that must be drawn.
   */
  public AnchoredIcon(ILcdIcon pIcon) {
    fDelegate = pIcon;
  }

  /**
   * Constructor in case the anchor point is already known and overrides anchor calculation.
   *
   * @param pIcon The icon to be drawn.
   * @param pAnchor The anchor point in icon coordinates, not (!) in view coordinates.
   */
  public AnchoredIcon(ILcdIcon pIcon, Point pAnchor) {
    fDelegate = pIcon;
    anchor = pAnchor;
  }

  /**
   * Set the anchor in this icon's coordinate system.
   */
  public void setAnchor(Point pPoint) {
    anchor = pPoint;
  }

  /**
   * Fills the given point with the anchor point.
   *
   * @param pAnchor The point that will be filled with an anchor point.
   */
  public void anchorPointSFCT(Point pAnchor) {
    if (anchor != null) {
      // The anchor is copied into the caller's Point, never handed out.
      pAnchor.setLocation(anchor);
    }
    else {
      // No anchor point defined
      // so use center
      anchorAtCenter(pAnchor);
    }
  }

  /**
   * Anchors at the center of the drawn icon.
   *
   * @param pAnchor the point that will be filled with the center.
   */
  private void anchorAtCenter(Point pAnchor) {
    // Computed on each call, so it follows the delegate's current size. Integer division rounds
    // down: 15 × 10 gives (7, 5).
    pAnchor.setLocation(fDelegate.getIconWidth() / 2,
                        fDelegate.getIconHeight() / 2);
  }

  /*
   * Commands the delegate to paint itself.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    fDelegate.paintIcon(c, g, x, y);
  }

  /**
   * Return the delegate's icon width.
   *
   * @return the delegate's icon width.
   */
  public int getIconWidth() {
    return fDelegate.getIconWidth();
  }

  /**
   * Returns the delegate's icon height.
   *
   * @return the delegate's icon height.
   */
  public int getIconHeight() {
    return fDelegate.getIconHeight();
  }


  /**
   * Clones the icon, its delegate and its anchor.
   */
  public Object clone() {
    try {
      AnchoredIcon icon = (AnchoredIcon) super.clone();
      // The delegate is cloned too, and the anchor copied below, so the clone shares neither the
      // delegate instance nor the anchor Point.
      icon.fDelegate = (ILcdIcon) fDelegate.clone();
      icon.anchor = null;
      if (anchor != null) icon.anchor = new Point(anchor);
      return icon;
    }
    catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is turned into an unchecked exception.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Returns a simple string that identifies this object.
   */
  public String toString() {
    String hit = "";
    if (anchor != null) {
      hit = " @ " + anchor.getX() + "," + anchor.getY();
    }
    return "TLcdAnchoredIcon[" + fDelegate + hit + "]";
  }

  /**
   * Returns true if the two AnchoredIcon objects are equivalent.
   *
   * @return if the two AnchoredIcon objects are equivalent
   */
  public boolean equals(Object pObject) {
    if (this == pObject) return true;
    // Classes must match exactly, so an instance of a subclass never equals an AnchoredIcon.
    if (pObject == null || getClass() != pObject.getClass()) return false;

    final AnchoredIcon that = (AnchoredIcon) pObject;
    if (anchor != null ? !anchor.equals(that.anchor) : that.anchor != null) return false;
    if (fDelegate != null ? !fDelegate.equals(that.fDelegate) : that.fDelegate != null) return false;

    return true;
  }

  /**
   * Returns the hashcode.
   */
  public int hashCode() {
    // Combines the same two fields as equals, so equal icons always get equal hash codes.
    int result = fDelegate != null ? fDelegate.hashCode() : 0;
    result = 31 * result + (anchor != null ? anchor.hashCode() : 0);
    return result;
  }

}
