/*
 * Wraps another object icon provider so that each icon is drawn with a rectangle around its bounds
 * in the selection colour of the object's symbology style. getIcon asks the wrapped provider for
 * the icon and resolves the style for each object, using the configured style as the fallback. It
 * then returns a decorator that forwards size and anchor queries to the original icon.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Icon provider which paints the icon and surrounds it with a selection rectangle.
 */
public class SelectionIconProvider implements ILcdObjectIconProvider {

  private final ILcdObjectIconProvider iconProvider;
  private final ILinSymbologyStyle symbologyStyle;

  public SelectionIconProvider(ILcdObjectIconProvider aIconProvider, ILinSymbologyStyle aIconStyle) {
    this.iconProvider = aIconProvider;
    this.symbologyStyle = aIconStyle;
  }

  public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    ILcdIcon icon = iconProvider.getIcon(aObject);
    ILinSymbologyStyle style = TLinSymbologyPainterUtility.getStyle(aObject, symbologyStyle);
    // The wrapped provider's icon must be an ILcdAnchoredIcon, or the cast throws
    // ClassCastException.
    return new SelectedAnchoredIcon((ILcdAnchoredIcon) icon, style);
  }

  public boolean canGetIcon(Object aObject) {
    return iconProvider.canGetIcon(aObject);
  }

  private static class SelectedAnchoredIcon implements ILcdAnchoredIcon {

    private ILcdAnchoredIcon icon;
    private final ILinSymbologyStyle style;

    public SelectedAnchoredIcon(ILcdAnchoredIcon aIcon, ILinSymbologyStyle aStyle) {
      this.icon = aIcon;
      this.style = aStyle;
    }

    public void paintIcon(Component aC, Graphics aG, int aX, int aY) {
      icon.paintIcon(aC, aG, aX, aY);

      aG.setColor(getSelectionColor());
      // The minus one keeps the border inside the icon: a 32-pixel-wide icon gets a rectangle from
      // aX to aX + 31.
      aG.drawRect(aX, aY, icon.getIconWidth() - 1, icon.getIconHeight() - 1);
    }

    public int getIconWidth() {
      return icon.getIconWidth();
    }

    public int getIconHeight() {
      return icon.getIconHeight();
    }

    public void anchorPointSFCT(Point aPointSFCT) {
      icon.anchorPointSFCT(aPointSFCT);
    }

    private Color getSelectionColor() {
      // A null style gives a null colour.
      return style == null ? null : style.getSelectionColor();
    }

    public String toString() {
      return "SelectedIcon{" +
             "Icon=" + icon +
             '}';
    }

    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SelectedAnchoredIcon that = (SelectedAnchoredIcon) o;

      // Equality uses the wrapped icon and the selection colour only, not the whole style, so
      // icons whose styles share a colour compare equal; hashCode uses the same two fields.
      if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
      if (getSelectionColor() != null ? !getSelectionColor().equals(that.getSelectionColor()) : that.getSelectionColor() != null)
        return false;

      return true;
    }

    public int hashCode() {
      int result = 0;
      result = 32 * result + (icon != null ? icon.hashCode() : 0);
      result = 32 * result + (getSelectionColor() != null ? getSelectionColor().hashCode() : 0);
      return result;
    }

    public Object clone() {
      SelectedAnchoredIcon clone;
      try {
        clone = (SelectedAnchoredIcon) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }

      // The wrapped icon is cloned as well, while the style stays shared with the original.
      clone.icon = (ILcdAnchoredIcon) icon.clone();

      return clone;
    }
  }
}
