/*
 * Draws an S52Symbol pattern three times as one tile: once at its anchor, and twice half a tile
 * lower, shifted half a tile left and right, which gives a staggered arrangement. Tile size is the
 * anchor size plus offset, with the height doubled.
 */
package com.luciad.format.s52;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Icon that represents a staggered pattern for a given symbol pattern
 */
class StaggeredPatternIcon implements com.luciad.gui.ILcdIcon {

  private final S52Symbol pattern;

  /**
   * Creates a new icon for the given <code>S52Symbol</code>.
   *
   * @param aSymbol the symbol whose pattern is drawn in the icon.
   */
  public StaggeredPatternIcon( S52Symbol aSymbol ) {
    pattern = aSymbol;
  }

  public int getIconWidth() {
    return pattern.getAnchorWidth() + pattern.getAnchorOffset();
  }

  public int getIconHeight() {
    // For example, an anchor of 10 by 6 with offset 2 gives a 12 by 16 tile.
    return (pattern.getAnchorHeight() + pattern.getAnchorOffset()) * 2;
  }

  public void paintIcon( Component aComponent, Graphics g, int aX, int aY ) {
    pattern.paintIcon( aComponent, g, -pattern.getAnchorX(), -pattern.getAnchorY() );
    // The halves use integer division, so with that 12 by 16 tile the lower copies sit 6 to the
    // left and right and 8 down.
    pattern.paintIcon( aComponent, g, -pattern.getAnchorX() + getIconWidth() / 2,
                                      -pattern.getAnchorY() + getIconHeight() / 2);
    pattern.paintIcon( aComponent, g, -pattern.getAnchorX() - getIconWidth() / 2,
                                      -pattern.getAnchorY() + getIconHeight() / 2);
  }

  public Object clone() {
    return new StaggeredPatternIcon( (S52Symbol) pattern.clone() );
  }

  public boolean equals( Object o ) {
    if( this == o ) {
      return true;
    }
    if( o == null || getClass() != o.getClass() ) {
      return false;
    }

    final StaggeredPatternIcon other = (StaggeredPatternIcon) o;

    if( !pattern.equals( other.pattern ) ) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    return pattern.hashCode();
  }

  public String toString() {
    return "StaggeredPatternIcon[" + pattern + "]";
  }

}
