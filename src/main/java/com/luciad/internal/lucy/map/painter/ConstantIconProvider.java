package com.luciad.internal.lucy.map.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;

/**
 * Icon provider always return the same icon
 */
public class ConstantIconProvider implements ILcdObjectIconProvider {
  /**
   * The same icon is returned for every object; it may be replaced through setIcon.
   */
  private ILcdIcon icon;

  /**
   * Create an icon provider with constant icon
   *
   * @param aIcon the icon
   */
  public ConstantIconProvider(ILcdIcon aIcon) {
    icon = aIcon;
  }

  /**
   * Returns the displayed icon
   * @return the displayed icon
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Change the displayed icon
   * @param aIcon new icon to display
   */
  public void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
  }

  @Override
  public ILcdIcon getIcon(Object o) throws IllegalArgumentException {
    return icon;
  }

  @Override
  public boolean canGetIcon(Object o) {
    return true;
  }
}
