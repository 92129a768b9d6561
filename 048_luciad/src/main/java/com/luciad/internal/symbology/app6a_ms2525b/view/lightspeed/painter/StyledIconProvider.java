package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Objects;

/**
 * An {@link ILcdObjectIconProvider} to display a selection rectangle around a selected object.
 */
public class StyledIconProvider implements ILcdObjectIconProvider {

  private final ILcdObjectIconProvider iconProvider;
  private final ILinMilitarySymbolStyle style;

  /**
   * Creates an instance that adds a selection rectangle to a symbol.
   *
   * @param aIconProvider an icon provider
   * @param aIconStyle    a symbology icon style
   */
  public StyledIconProvider(ILcdObjectIconProvider aIconProvider, ILinMilitarySymbolStyle aIconStyle) {
    iconProvider = aIconProvider;
    style = aIconStyle;
  }

  @Override
  public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    ILcdIcon icon = iconProvider.getIcon(aObject);
    // A style attached to the object wins over the provider's default style.
    ILinMilitarySymbolStyle style = MilitarySymbolUtil.getStyleOrDefault(aObject, this.style);
    // The wrapped provider must return anchored icons, or this cast fails.
    return new SelectedIcon((ILcdAnchoredIcon) icon, style);
  }

  @Override
  public boolean canGetIcon(Object aObject) {
    return iconProvider.canGetIcon(aObject);
  }

  private static class SelectedIcon implements ILcdAnchoredIcon {

    private ILcdAnchoredIcon icon;
    private final ILinMilitarySymbolStyle style;

    public SelectedIcon(ILcdAnchoredIcon aIcon, ILinMilitarySymbolStyle aStyle) {
      icon = aIcon;
      style = aStyle;
    }

    @Override
    public void paintIcon(Component aC, Graphics aG, int aX, int aY) {
      Graphics2D g = (Graphics2D) aG;
      // Store color and stroke to be able to restore them later.
      Color oldColor = g.getColor();
      Stroke oldStroke = g.getStroke();

      // The margin is the halo on both sides plus the selection width. It is 0 when no selection
      // width is set, and then no rectangle is drawn.
      int boundsWidth = getMargin();
      int locationX = aX + boundsWidth / 2;
      int locationY = aY + boundsWidth / 2;
      // The rectangle uses the icon width and height, so it follows the shape of the icon.
      int rectangleSize = icon.getIconWidth() + boundsWidth;
      int rectangleHeight = icon.getIconHeight() + boundsWidth;

      if (style.getSelectionRectangleWidth() > 0) {
        // The halo is drawn first with the wider stroke, and the selection line then goes on top
        // of it.
        g.setColor(style.getSelectionRectangleHaloColor());
        g.setStroke(new BasicStroke(boundsWidth));
        aG.drawRect(locationX, locationY, rectangleSize, rectangleHeight);

        g.setColor(style.getSelectionColor());
        g.setStroke(new BasicStroke(style.getSelectionRectangleWidth()));
        aG.drawRect(locationX, locationY, rectangleSize, rectangleHeight);
      }

      // Restore the original color and style.
      g.setStroke(oldStroke);
      g.setColor(oldColor);

      // Paint the original icon onto the new icon.
      icon.paintIcon(aC, aG, aX + boundsWidth, aY + boundsWidth);
    }

    private int getMargin() {
      int selectionSize = style.getSelectionRectangleWidth();
      int haloWidth = style.getSelectionRectangleHaloWidth();

      if (selectionSize < 0) {
        selectionSize = 0;
      }
      // A halo is only counted when there is a selection rectangle to surround.
      if (haloWidth < 0 || selectionSize <= 0) {
        haloWidth = 0;
      }

      return haloWidth + selectionSize + haloWidth;
    }

    @Override
    public int getIconWidth() {
      // One pixel wider than strictly necessary to make sure the edges
      // of the rectangle aren't cut off during rendering.
      return (getMargin() + icon.getIconWidth() + getMargin() + 1);
    }

    @Override
    public int getIconHeight() {
      // One pixel taller than strictly necessary to make sure the edges
      // of the rectangle aren't cut off during rendering.
      return getMargin() + icon.getIconHeight() + getMargin() + 1;
    }

    @Override
    public void anchorPointSFCT(Point aPointSFCT) {
      Point location = new Point();
      icon.anchorPointSFCT(location);
      // Shift the anchor point of the original icon by the margin.
      aPointSFCT.move((int) (location.getX() + getMargin()), (int) (location.getY() + getMargin()));
    }

    private Color getSelectionColor() {
      return style == null ? null : style.getSelectionColor();
    }

    private Color getSelectionHaloColor() {
      return style == null ? null : style.getSelectionRectangleHaloColor();
    }

    @Override
    public String toString() {
      return "SelectedIcon{" +
             "Icon=" + icon +
             '}';
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      SelectedIcon that = (SelectedIcon) o;

      if (icon != null ? !icon.equals(that.icon) : that.icon != null) {
        return false;
      }
      if (!Objects.equals(getSelectionColor(), that.getSelectionColor())) {
        return false;
      }
      if (!Objects.equals(getSelectionHaloColor(), that.getSelectionHaloColor())) {
        return false;
      }
      if (getIconHeight() != that.getIconHeight()) {
        return false;
      }
      if (getIconWidth() != that.getIconWidth()) {
        return false;
      }
      if (!Objects.equals(icon, that.icon)) {
        return false;
      }

      Point myPoint = new Point();
      Point thatPoint = new Point();
      anchorPointSFCT(myPoint);
      that.anchorPointSFCT(thatPoint);
      if (!Objects.equals(myPoint, thatPoint)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      Point point = new Point();
      anchorPointSFCT(point);

      return Objects.hash(
          getSelectionColor(), getSelectionHaloColor(), getIconHeight(), getIconWidth(),
          icon,
          point);
    }

    @Override
    public Object clone() {
      SelectedIcon clone;
      try {
        clone = (SelectedIcon) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }

      // The wrapped icon is cloned as well, so the copy does not share a mutable icon with the
      // original.
      clone.icon = (ILcdAnchoredIcon) icon.clone();
      return clone;
    }
  }
}
