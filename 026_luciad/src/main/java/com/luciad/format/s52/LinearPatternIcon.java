package com.luciad.format.s52;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Icon that represents a line pattern for a given symbol pattern
 */
class LinearPatternIcon implements com.luciad.gui.ILcdIcon {

  private final S52Symbol pattern;

  /**
   * Creates a new icon for the given <code>S52Symbol</code>.
   *
   * @param aSymbol the symbol whose pattern is drawn in the icon.
   */
  public LinearPatternIcon( S52Symbol aSymbol ) {
    pattern = aSymbol;
  }

  /**
   * One repeat cell is the anchor extent plus the anchor offset, in each direction.
   */
  public int getIconWidth() {
    return pattern.getAnchorWidth() + pattern.getAnchorOffset();
  }

  public int getIconHeight() {
    return pattern.getAnchorHeight() + pattern.getAnchorOffset();
  }

  /**
   * aX and aY are ignored. The pattern is always painted shifted by the negated anchor position.
   */
  public void paintIcon( Component aComponent, Graphics g, int aX, int aY ) {
    pattern.paintIcon( aComponent, g, -pattern.getAnchorX(), -pattern.getAnchorY() );
  }

  /**
   * Clones the wrapped symbol too, so the copy shares no pattern state.
   */
  public Object clone() {
    return new LinearPatternIcon( (S52Symbol) pattern.clone() );
  }

  /**
   * Equality and hashCode depend only on the wrapped symbol.
   */
  public boolean equals( Object o ) {
    if( this == o ) {
      return true;
    }
    if( o == null || getClass() != o.getClass() ) {
      return false;
    }

    final LinearPatternIcon other = (LinearPatternIcon) o;

    if( !pattern.equals( other.pattern ) ) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    return pattern.hashCode();
  }

  public String toString() {
    return "LinearPatternIcon[" + pattern + "]";
  }

}
