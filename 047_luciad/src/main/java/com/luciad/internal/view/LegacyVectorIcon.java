/*
 * Wraps a VectorIcon as an ILcdIcon with IconSettings and hands colors, sizes and font-size limits
 * to it. Before painting, it turns on antialiasing and quality rendering hints. Equality, hashing
 * and cloning all go through the wrapped icon.
 */
package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.VectorIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class LegacyVectorIcon implements ILcdIcon, IconSettings {

  /**
   * Not final because clone assigns a newly cloned VectorIcon to the copy.
   */
  private VectorIcon icon;

  LegacyVectorIcon( String aSourceName ) {
    icon = new VectorIcon( aSourceName );
  }

  public LegacyVectorIcon( String aSourceName, int aWidth, int aHeight ) {
    icon = new VectorIcon( aSourceName, aWidth, aHeight );
  }

  @Override
  public void setForegroundColor( Color aColor ) {
    icon.setForegroundColor( aColor );
  }

  @Override
  public Color getForegroundColor() {
    return icon.getForegroundColor();
  }

  @Override
  public void setBackgroundColor( Color aColor ) {
    icon.setBackgroundColor( aColor );
  }

  @Override
  public Color getBackgroundColor() {
    return icon.getBackgroundColor();
  }

  /**
   * The cast requires a Graphics2D, otherwise a ClassCastException is thrown. The hints are set on
   * the caller's Graphics and stay set after painting.
   */
  @Override
  public void paintIcon( Component c, Graphics g, int x, int y ) {
    ( (Graphics2D) g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    ( (Graphics2D) g ).setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
    ( (Graphics2D) g ).setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
    icon.paintIcon( c, g, x, y );
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight();
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Comparing with getClass means an instance of a subclass is never equal to a
    // LegacyVectorIcon.
    if ( o == null || getClass() != o.getClass() ) return false;

    LegacyVectorIcon that = (LegacyVectorIcon) o;

    if ( !icon.equals( that.icon ) ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes only the wrapped icon, which matches equals comparing only that field.
    return icon.hashCode();
  }

  @Override
  public Object clone() {
    try {
      // super.clone makes a shallow copy, so the next line gives the copy the result of
      // icon.clone() instead of the shared reference.
      LegacyVectorIcon copy = (LegacyVectorIcon) super.clone();
      copy.icon = (VectorIcon) icon.clone();
      return copy;
    } catch ( CloneNotSupportedException e ) {
      // The checked CloneNotSupportedException is wrapped because clone here declares no checked
      // exceptions.
      throw new RuntimeException( e );
    }
  }

  @Override
  public String toString() {
    return "TLcdLegacyVectorIcon[" + icon.getSourceName() + "]";
  }

  @Override
  public void setMaximumFontSizeNormal( int aMaximumFontSizeNormal ) {
    icon.setMaximumFontSizeNormal( aMaximumFontSizeNormal );
  }

  @Override
  public void setMaximumFontSizeBold( int aMaximumFontSizeBold ) {
    icon.setMaximumFontSizeBold( aMaximumFontSizeBold );
  }
}
