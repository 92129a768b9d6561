package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.gui.icon.ProcessedIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.GrayFilter;
import javax.swing.Icon;

/**
 * An implementation of the <code>Icon2</code> interface that represents a disabled version
 * of a decorated icon by making use of a GrayFilter.
 *
 * @see GrayFilter
 */
public class DisabledIcon implements ILcdIcon, Cloneable {

  private ProcessedIcon icon;

  /**
   * Creates an icon that decorates the given icon.
   *
   * @param icon the icon to decorate
   */
  public DisabledIcon(ILcdIcon icon) {
    this(new ComponentIconAdapter(icon));
  }

  /**
   * Creates an icon that decorates the given Swing icon.
   *
   * @param icon the Swing icon to decorate
   */
  public DisabledIcon(javax.swing.Icon icon) {
    // A brighter gray at 60 percent, applied through the processed icon.
    GrayFilter imageFilter = new GrayFilter(true, 60);
    this.icon = new ProcessedIcon(icon, imageFilter);
  }

  @Override
  public void paintIcon(Component component, Graphics graphics, int x, int y) {
    icon.paintIcon(component, graphics, x, y);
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
      DisabledIcon clone = (DisabledIcon) super.clone();
      // The clone gets its own ProcessedIcon from icon.clone(), so it is not the same instance as
      // the original's.
      clone.icon = (ProcessedIcon) icon.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // Cannot happen, because this class implements Cloneable.
      throw new RuntimeException( e );
    }
  }
}
