package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdResizeableIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * ILcdIcon that can wrap an ILcdIcon and scale it at any factor.
 *
 */
public final class TLinScaledIcon implements ILcdIcon, Cloneable {

  private ILcdIcon delegate;
  private double scaleFactor = 1.;

  public TLinScaledIcon() {
  }

  public TLinScaledIcon( ILcdIcon aDelegateIcon, double aScale ) {
    delegate = aDelegateIcon;
    scaleFactor = aScale;
  }

  /**
   * Returns the ILcdIcon that is being wrapped and scaled.
   * @return the wrapped ILcdIcon
   */
  public ILcdIcon getDelegateIcon() {
    return delegate;
  }

  /**
   * Sets the ILcdIcon that has to be wrapped and scaled.
   * @param aDelegateIcon the ILcdIcon to scale and wrap
   */
  public void setDelegateIcon( ILcdIcon aDelegateIcon ) {
    delegate = aDelegateIcon;
  }

  /**
   * Sets the scale factor at which the ILcdIcon should be drawn by this TLinScaledIcon.
   * @param aScale the scale factor to draw the ILcdIcon
   */
  public void setScale( double aScale ) {
    scaleFactor = aScale;
  }

  /**
   * Gets the scale factor at which the ILcdIcon should be drawn by this TLinScaledIcon.
   * @return the scale factor at which the wrapped ILcdIcon should be drawn
   */
  public double getScale() {
    return scaleFactor;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ( ( delegate == null ) ? 0 : delegate.hashCode() );
    long temp;
    temp = Double.doubleToLongBits( scaleFactor );
    result = prime * result + (int) ( temp ^ ( temp >>> 32 ) );
    return result;
  }

  @Override
  public boolean equals( Object obj ) {
    if ( this == obj ) {
      return true;
    }
    if ( obj == null ) {
      return false;
    }
    if ( getClass() != obj.getClass() ) {
      return false;
    }
    TLinScaledIcon other = (TLinScaledIcon) obj;
    if ( delegate == null ) {
      if ( other.delegate != null ) {
        return false;
      }
    } else if ( !delegate.equals( other.delegate ) ) {
      return false;
    }
    // Bit comparison matches hashCode: NaN equals NaN, and 0.0 differs from -0.0.
    if ( Double.doubleToLongBits( scaleFactor ) != Double.doubleToLongBits( other.scaleFactor ) ) {
      return false;
    }
    return true;
  }

  @Override
  public void paintIcon( Component c, Graphics g, int x, int y ) {
    // A resizeable delegate is resized in place, painted, then given back its old size, so the
    // shared delegate only holds the scaled size during the paint. The int cast truncates: scale
    // 1.5 on height 15 gives 22, while getIconHeight reports ceil(22.5) = 23.
    if ( delegate instanceof ILcdResizeableIcon ) {
      int oldHeight = ( (ILcdResizeableIcon) delegate ).getIconHeight();
      int oldWidth = ( (ILcdResizeableIcon) delegate ).getIconWidth();
      ( (ILcdResizeableIcon) delegate ).setIconHeight( (int) ( scaleFactor * oldHeight ) );
      ( (ILcdResizeableIcon) delegate ).setIconWidth( (int) ( scaleFactor * oldWidth ) );
      delegate.paintIcon( c, g, x, y );
      ( (ILcdResizeableIcon) delegate ).setIconHeight( oldHeight );
      ( (ILcdResizeableIcon) delegate ).setIconWidth( oldWidth );
    } else {
      Graphics2D g2d = (Graphics2D) g;
      // The caller's transform is saved and restored so the Graphics is left as it was passed in.
      AffineTransform transform_to_restore = g2d.getTransform();
      // Scales about the centre of the scaled box. Example: delegate 10 wide at scale 2 gives
      // width 20, so the origin moves to x + 10, and drawing at -5 lands at -10 after scaling,
      // putting the left edge at x.
      g2d.translate( x + ( getIconWidth() / 2 ), y + ( getIconHeight() / 2 ) );
      g2d.scale( scaleFactor, scaleFactor );
      delegate.paintIcon( c, g2d, -( delegate.getIconWidth() / 2 ), -( delegate.getIconHeight() / 2 ) );
      g2d.setTransform( transform_to_restore );
    }
  }

  @Override
  public int getIconWidth() {
    // Ceil keeps the reported box from being smaller than the scaled content. Requires a non-null
    // delegate.
    return (int) Math.ceil( delegate.getIconWidth() * scaleFactor );
  }

  @Override
  public int getIconHeight() {
    return (int) Math.ceil( delegate.getIconHeight() * scaleFactor );
  }

  @Override
  public Object clone() {
    try {
      TLinScaledIcon clone = (TLinScaledIcon) super.clone();
      // The delegate is cloned so that paintIcon resizing the clone's delegate does not touch the
      // original's.
      clone.delegate = delegate == null ? null : (ILcdIcon) delegate.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // Not expected, since this class implements Cloneable.
      throw new RuntimeException( e );
    }
  }

}
