package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.gui.swing.FilteredIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.ImageFilter;

import javax.swing.GrayFilter;
import javax.swing.Icon;

/**
 * Implementation class that allows one icon to be used by filtering an existing icon to grey.
 * This icon is a Swing specific implementation of the {@link ILcdIcon} interface.
 */

public class TLcdGreyIcon implements ILcdIcon, Cloneable {

  private FilteredIcon greyedIcon;

  /**
   * A constructor taking the icon from which to create a grey scale icon.
   *
   * @param aNormalIcon The icon that needs to be rendered as a grey scale version.
   */
  public TLcdGreyIcon(ILcdIcon aNormalIcon) {
    // The ILcdIcon is wrapped in a Swing Icon so the grey filter can work on it; painting still
    // goes through the original icon.
    this(new TLcdIconSW(aNormalIcon));
  }

  /**
   * A constructor taking the icon from which to create a grey scale icon.
   *
   * @param aNormalIcon The icon that needs to be rendered as a grey scale version.
   */
  public TLcdGreyIcon(Icon aNormalIcon) {
    // true makes the result brighter, and 60 is the grey percentage passed to GrayFilter, higher
    // values giving a lighter image.
    ImageFilter filter = new GrayFilter(true, 60); // Make the filter.
    greyedIcon = new FilteredIcon(aNormalIcon, filter);
  }

  public void paintIcon(Component c,
                        Graphics g,
                        int x,
                        int y) {
    greyedIcon.paintIcon(c, g, x, y);
  }

  public int getIconWidth() {
    return greyedIcon.getIconWidth();
  }

  public int getIconHeight() {
    return greyedIcon.getIconHeight();
  }

  /**
   * Returns a clone object.
   *
   * @return A clone of the current object.
   */
  public Object clone() {
    try {
      TLcdGreyIcon clone = (TLcdGreyIcon) super.clone();
      // The filtered icon is cloned too so that the copy does not share its grey icon state with
      // this instance.
      clone.greyedIcon = (FilteredIcon) greyedIcon.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // Cannot occur because this class implements Cloneable; the checked exception is only
      // wrapped to satisfy the compiler.
      throw new RuntimeException(e);
    }
  }
}
