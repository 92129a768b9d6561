/*
 * Chooses the resource folder for navigation control images from an icon theme and size. Sizes 16
 * and 24 share the small folder, and size 32 uses the large folder.
 */
package com.luciad.internal.view.gxy.navcontrols;

import com.luciad.gui.IconSize;
import com.luciad.gui.IconTheme;
import com.luciad.gui.Icons;

public final class NavigationIcons {

  // Avoid instantiation.
  private NavigationIcons() {
  }

  public static String getDefaultIconPath() {
    return getIconPath(Icons.currentTheme(), Icons.currentSize());
  }

  /**
   * Only the default and green themes are handled; any other theme, or a size without a case,
   * falls through both switches and ends in the exception.
   */
  public static String getIconPath(IconTheme theme, IconSize size) {
    if (theme == IconTheme.DEFAULT) {
      switch (size) {
        case SIZE_16:
        case SIZE_24:
          return "images/gui/navigationcontrols/small/";
        case SIZE_32:
          return "images/gui/navigationcontrols/large/";
        default:
          break;
      }
    }
    if (theme == IconTheme.GREEN) {
      switch (size) {
        case SIZE_16:
        case SIZE_24:
          return "images/gui/greennavigationcontrols/small/";
        case SIZE_32:
          return "images/gui/greennavigationcontrols/large/";
        default:
          break;
      }
    }
    throw new RuntimeException("Cannot retrieve navigation controls for theme [" + theme + "] and size [" + size + "]");
  }
}
