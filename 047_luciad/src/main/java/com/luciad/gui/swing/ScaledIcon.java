package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.gui.icon.ProcessedIcon;
import com.luciad.internal.gui.icon.ScaleTransformation;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An <code>Icon2</code> that scales the image of another icon.
 */
public class ScaledIcon implements ILcdIcon, Cloneable {

  /**
   * Every call is delegated to this processed icon, which applies the scale transformation.
   */
  private ProcessedIcon icon;

  /**
   * Creates a <code>ScaledIcon</code> that scales the given icon with the given scale factors in the
   * x and y direction, respectively.
   *
   * @param icon   the icon to decorate with scaling
   * @param scaleX the x scale
   * @param scaleY the y scale
   */
  public ScaledIcon( ILcdIcon icon,
                     double scaleX,
                     double scaleY ) {
    // Adapts the Icon2 to a Swing icon, then uses the Swing constructor.
    this( new ComponentIconAdapter( icon ), scaleX, scaleY );
  }

  /**
   * Creates a <code>ScaledIcon</code> that scales the given java Swing icon with the given scale
   * factors in the x and y direction, respectively.
   *
   * @param icon   the java Swing icon to decorate with scaling
   * @param scaleX the x scale
   * @param scaleY the y scale
   */
  public ScaledIcon( javax.swing.Icon icon,
                     double scaleX,
                     double scaleY ) {
    ScaleTransformation transformation = new ScaleTransformation( scaleX, scaleY );
    this.icon = new ProcessedIcon( icon, transformation );
  }

  @Override
  public void paintIcon( Component component, Graphics graphics, int x, int y ) {
    icon.paintIcon( component, graphics, x, y );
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
  public Object clone() {
    try {
      ScaledIcon clone = (ScaledIcon) super.clone();
      // The clone gets its own ProcessedIcon from icon.clone(), so it is not the same instance as
      // the original's.
      clone.icon = (ProcessedIcon) icon.clone();
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      // Cannot happen, because this class implements Cloneable.
      throw new RuntimeException( e );
    }
  }
}
