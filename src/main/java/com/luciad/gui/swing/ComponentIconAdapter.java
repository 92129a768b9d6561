/*
 * Adapts an ILcdIcon to the Swing Icon interface by forwarding painting and size queries to it
 * unchanged. DisabledIcon and ScaledIcon use it for their ILcdIcon constructors.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An adapter class that adapts an <code>Icon2</code> to
 * a <code>javax.swing.Icon</code>.
 */
public class ComponentIconAdapter implements Icon {

  private ILcdIcon icon;

  public ComponentIconAdapter( ILcdIcon icon ) {
    this.icon = icon;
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
}
