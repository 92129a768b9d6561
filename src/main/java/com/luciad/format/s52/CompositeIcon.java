package com.luciad.format.s52;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Arrays;

/**
 * Basic composite icon: renders an array of different icons centered on each other.
 */
public class CompositeIcon implements ILcdIcon {

  /**
   * Null entries are allowed and are skipped when sizing and painting. Width and height are
   * recomputed only by the constructor and setIcons.
   */
  private ILcdIcon[] icons;
  private int width;
  private int height;

  /**
   * Constructor
   */
  public CompositeIcon() {
  }

  /**
   * Constructor
   *
   * @param icons An array of icons to be rendered together.
   */
  public CompositeIcon( ILcdIcon[] icons ) {
    this.icons = icons;
    computeBounds();
  }


  /**
   * Sets the array of icons that will be used to display the composite icon on.
   *
   * @param icons An array of icons
   */
  public void setIcons( ILcdIcon[] icons ) {
    this.icons = icons;
    computeBounds();
  }

  /**
   * Returns the array of icons that are used to display the composite icon.
   *
   * @return An array of icons
   */
  public ILcdIcon[] getIcons() {
    // Returns the live array. Replacing entries in it leaves the size stale until setIcons is
    // called again.
    return icons;
  }

  @Override
  public void paintIcon( Component c, Graphics g, int x, int y ) {
    if ( icons != null ) {
      for ( int i = 0; i < icons.length; i++ ) {
        if ( icons[i] != null ) {
          // Each icon is offset so its centre, or for an AnchoredIcon its anchor, lands on the
          // centre of the composite.
          Point point = new Point( Math.round( icons[i].getIconWidth() ), Math.round( icons[i].getIconHeight() ) );
          if ( icons[i] instanceof ILcdAnchoredIcon ) {
            ( (ILcdAnchoredIcon) icons[i] ).anchorPointSFCT( point );
            // Doubling the anchor makes (width - point.x) / 2 equal width / 2 - anchor. For width
            // 30 and anchor x 5, the icon is drawn 10 to the right.
            point.setLocation( point.x * 2, point.y * 2 );
          }
          icons[i].paintIcon( c, g, x + ( ( width - point.x ) / 2 ), y + ( ( height - point.y ) / 2 ) );
        }
      }
    }
  }

  @Override
  public int getIconHeight() {
    return height;
  }

  @Override
  public int getIconWidth() {
    return width;
  }

  /**
   * Requires a non-null icons array. A plain icon's anchor defaults to its centre, so it adds no
   * margin; an anchored one widens the bound by twice the anchor's distance from its centre.
   */
  private void computeBounds() {
    width = 0;
    height = 0;
    for ( int i = 0; i < icons.length; i++ ) {
      if ( icons[i] != null ) {
        Point anchorPoint = new Point( icons[i].getIconWidth() / 2, icons[i].getIconHeight() / 2 );
        if ( icons[i] instanceof ILcdAnchoredIcon ) {
          ( (ILcdAnchoredIcon) icons[i] ).anchorPointSFCT( anchorPoint );
          anchorPoint.setLocation( Math.abs( anchorPoint.getX() ), Math.abs( anchorPoint.getY() ) );
        }

        // Example: width 20 with anchor x 5 gives 20 + 2 * |5 - 10| = 30.
        width = (int) Math.max( width, icons[i].getIconWidth() + 2 * Math.abs( anchorPoint.x - Math.round( (double) icons[i].getIconWidth() / 2 ) ) );
        height = (int) Math.max( height, icons[i].getIconHeight() + 2 * Math.abs( anchorPoint.y - Math.round( (double) icons[i].getIconHeight() / 2 ) ) );
      }
    }
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    CompositeIcon that = (CompositeIcon) o;
    // Only the icons take part, since width and height follow from them.
    if ( !Arrays.equals( icons, that.icons ) ) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode( icons );
  }

  @Override
  public Object clone() {
    try {
      CompositeIcon copy = (CompositeIcon) super.clone();
      // the copy gets its own array, so the original's icons stay untouched
      copy.icons = icons.clone();
      // Non-null elements are cloned one by one, so the copy shares no icon instances.
      for ( int i = 0; i < icons.length; i++ ) {
        copy.icons[i] = icons[i] == null ? null : (ILcdIcon) icons[i].clone();
      }
      return copy;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }
}
