/*
 * Describes one icon texture for complex strokes, identified by the icon together with its
 * filtering and repeat flags.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.ComplexStrokeTexture;

class IconStroke extends ComplexStrokeTexture {
  private final ILcdIcon icon;
  private final String key;
  private final boolean filtering;
  private final boolean repeat;

  /**
   * Calls aIcon.hashCode at once, so a null icon throws NullPointerException here. With filtering
   * on and repeat off, the key is "uIcon_" plus the hex hash plus "_filtered".
   */
  public IconStroke(ILcdIcon aIcon, boolean aFiltering, boolean aRepeat) {
    icon = aIcon;
    // The key includes the icon hash, filtering and repeat, in the same way as equals and hashCode.
    key = "uIcon_" + Integer.toHexString(aIcon.hashCode()) +
          (aFiltering ? "_filtered" : "") +
          (aRepeat ? "_repeat" : "");
    filtering = aFiltering;
    repeat = aRepeat;
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof IconStroke)) return false;

    IconStroke that = (IconStroke) o;

    if (filtering != that.filtering) return false;
    if (repeat != that.repeat) return false;
    // Icons are compared with their own equals, matching the icon hash used in hashCode.
    if (!icon.equals(that.icon)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = icon.hashCode();
    result = 31 * result + (filtering ? 1 : 0);
    result = 31 * result + (repeat ? 1 : 0);
    return result;
  }
}
