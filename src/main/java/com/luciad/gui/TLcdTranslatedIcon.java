package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;

/**
 * This class implements a translated icon. It forwards all calls to another
 * icon.<p/>
 */
public class TLcdTranslatedIcon
    implements ILcdIcon {

  private ILcdIcon delegateIcon;
  private int offsetX;
  private int offsetY;

  /**
   * Creates a decoration for the given icon, such that the icon is succesively
   * centered at <code>x+deltaX</code>, <code>y+deltaY</code> for every x and y
   * for which <code>aDelegateIcon.paintIcon(...)</code> would have painted
   * centered at <code>x,y</code>.
   *
   * @param aDelegateIcon the icon that will be used for painting
   * @param deltaX        the deviation in x-direction for the painting of the
   *                      icon
   * @param deltaY        the deviation in y-direction for the painting of the
   *                      icon
   */
  public TLcdTranslatedIcon( ILcdIcon aDelegateIcon, int deltaX, int deltaY ) {
    delegateIcon = aDelegateIcon;
    offsetX = deltaX;
    offsetY = deltaY;
  }

  /**
   * The same methods call is executed on the delegate with coordinates offset
   * by the deltaX and deltaY values.
   */
  public void paintIcon( Component c, Graphics g, int x, int y ) {
    // Only the paint position is shifted. The reported size stays the delegate's size.
    delegateIcon.paintIcon( c, g, x + offsetX, y + offsetY );
  }

  /**
   * Returns the same result as the delegate.
   */
  public int getIconWidth() {
    // The width is not enlarged by the offset, so the painted area may extend outside the reported
    // bounds.
    return delegateIcon.getIconWidth();
  }

  /**
   * Delegates to the delegate, i.e. returns the same result
   */
  public int getIconHeight() {
    return delegateIcon.getIconHeight();
  }

  //Object methods
  public Object clone() {
    try {
      // Shallow copy: the clone shares the same delegate icon and copies the offsets.
      return super.clone();
    } catch ( CloneNotSupportedException e ) {
      // A clone failure is treated as an internal error, not a recoverable condition.
      throw new InternalError( "Clone not supported by " + getClass().getName() );
    }
  }
}
