package com.luciad.gui;

import com.luciad.util.ILcdCloneable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * An {@link ILcdAnchoredIcon} that wraps an ILcdIcon.
 * Without an explicit anchor point, the center of the icon is used as anchor.
 */
public class TLcdAnchoredIcon implements ILcdAnchoredIcon, ILcdCloneable {

  /**
   * The delegate is never null-checked here; the default anchor, painting and size calls
   * dereference it.
   */
  private ILcdIcon fDelegate; // Strong reference
  private Point anchorPoint;

  /**
   * Creates a new anchored icon.
   * @param aDelegateIcon The icon to delegate icon functionality to.
   */
  public TLcdAnchoredIcon( ILcdIcon aDelegateIcon ) {
    fDelegate = aDelegateIcon;
  }

  /**
   * Override from ILcdAnchoredIcon.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public void anchorPointSFCT( Point aPointSFCT ) {
    if( anchorPoint != null ){
      aPointSFCT.setLocation( anchorPoint );
    }
    else{
      // Without an anchor, the center is computed from the current icon size each time, e.g. 15 x
      // 9 gives (7, 4) by integer division.
      setDefaultAnchor( aPointSFCT );
    }
  }

  private void setDefaultAnchor( Point aPointSFCT ) {
    aPointSFCT.setLocation( fDelegate.getIconWidth() / 2, fDelegate.getIconHeight() / 2 );
  }

  /**
   * Override from ILcdIcon.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public void paintIcon( Component c, Graphics g, int x, int y ) {
    fDelegate.paintIcon( c, g, x, y );
  }

  /**
   * Override from ILcdIcon.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public int getIconWidth() {
    return fDelegate.getIconWidth();
  }

  /**
   * Override from ILcdIcon.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public int getIconHeight() {
    return fDelegate.getIconHeight();
  }

  /**
   * Override from Object
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public Object clone() {
    try {
      TLcdAnchoredIcon clone = (TLcdAnchoredIcon) super.clone();
      // A deep copy of the icon, so a clone can be changed without affecting the original.
      clone.fDelegate = (ILcdIcon) fDelegate.clone();
      // Clears the reference copied from the original, so the clone never shares its Point.
      clone.anchorPoint = null;
      if (anchorPoint != null) {
        clone.anchorPoint = new Point(anchorPoint);
      }

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }

  }

  /**
   * Override from Object
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    String anchor = "";
    if( this.anchorPoint != null ){
      anchor = " @ " + this.anchorPoint.getX() + "," + this.anchorPoint.getY();
    }

    return "TLcdAnchoredIcon[" + this.fDelegate +  anchor + "]";
  }

  /**
   * Override from Object
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public boolean equals( Object o ) {
    if( this == o ) { return true; }
    // Exact class match keeps equals symmetric with subclasses.
    if( o == null || getClass() != o.getClass() ) { return false; }

    TLcdAnchoredIcon that = (TLcdAnchoredIcon) o;

    if( anchorPoint != null ? !anchorPoint.equals( that.anchorPoint ) : that.anchorPoint != null ) { return false; }
    if( fDelegate != null ? !fDelegate.equals( that.fDelegate ) : that.fDelegate != null ) { return false; }

    return true;
  }

  /**
   * Override from Object
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    int result = fDelegate != null ? fDelegate.hashCode() : 0;
    // Uses the same fields as equals, so equal icons hash equally.
    result = 31 * result + ( anchorPoint != null ? anchorPoint.hashCode() : 0 );
    return result;
  }
}
