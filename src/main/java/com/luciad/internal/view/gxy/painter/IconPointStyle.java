/*
 * Decides whether a model point is drawn as a hot point or an icon, and whether a view position
 * touches it. Three tests, checked in the same order in shouldPaintIcon and paintPoint, pick the
 * case. A label point under bit 2 or 0x100 gets a hot point; under 0x20 the selected icon is used
 * if enabled; otherwise the normal icon is used if enabled. paintPoint maps the point from model
 * to world to view through two scratch fields that every call overwrites.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class IconPointStyle implements Buffer3 {
  private boolean normalIconEnabled;
  private boolean selectedIconEnabled;
  private ILcdIcon normalIcon;
  private ILcdIcon selectedIcon;
  private transient ILcd3DEditablePoint tempShape;
  private transient Point tempPoint;

  public IconPointStyle() {
    // By default only the selected icon shows; both icons start as a white symbol with a one-pixel
    // black halo.
    this.normalIconEnabled = false;
    this.selectedIconEnabled = true;
    this.normalIcon = new TLcdHaloIcon(new TLcdSymbol(4, 5, Color.white), Color.black, 1);
    this.selectedIcon = new TLcdHaloIcon(new TLcdSymbol(4, 5, Color.white), Color.black, 1);
    initTransients();
  }

  private void initTransients() {
    tempShape = new Point3D();
    tempPoint = new Point();
  }

  public boolean isNormalIconEnabled() {
    return normalIconEnabled;
  }

  public void setNormalIconEnabled(boolean normalIconEnabled) {
    this.normalIconEnabled = normalIconEnabled;
  }

  public boolean isSelectedIconEnabled() {
    return selectedIconEnabled;
  }

  public void setSelectedIconEnabled(boolean selectedIconEnabled) {
    this.selectedIconEnabled = selectedIconEnabled;
  }

  public ILcdIcon getNormalIcon() {
    return normalIcon;
  }

  public void setNormalIcon(ILcdIcon normalIcon) {
    this.normalIcon = normalIcon;
  }

  public ILcdIcon getSelectedIcon() {
    return selectedIcon;
  }

  public void setSelectedIcon(ILcdIcon selectedIcon) {
    this.selectedIcon = selectedIcon;
  }

  /**
   * The first test ignores the icon settings, so label points under bit 2 or 0x100 count as
   * painted even with both icons disabled.
   */
  public boolean shouldPaintIcon(int nmask, boolean isLabel) {
    return (isLabel && ((nmask & 2) != 0 || (nmask & 0x100) != 0))
        || (((nmask & 0x20) != 0) && isSelectedIconEnabled() && selectedIcon != null)
        || (isNormalIconEnabled() && normalIcon != null);
  }

  /**
   * A hit is reported only for points that would be painted under the same mask. The pen compares
   * the point with the context position minus its delta, using a tolerance derived from the hot
   * point size.
   */
  public boolean hitTest(ILcdPoint modelPoint, int nmask, ILcdGXYContext context, boolean isLabel) {
    return shouldPaintIcon(nmask, isLabel) && context.getGXYPen().isTouched(
        modelPoint,
        context.getX() - context.getDeltaX(),
        context.getY() - context.getDeltaY(),
        ShapeRenderState.getSensitivity(context, context.getGXYPen().getHotPointSize()),
        context.getModelXYWorldTransformation(),
        context.getGXYViewXYWorldTransformation()
    );
  }

  public void paintPoint(ILcdPoint modelPoint, Graphics g, int nmask, ILcdGXYContext context, boolean isLabel) {
    if (shouldPaintIcon(nmask, isLabel)) {
      try {
        // Compute the screen point of the provided model point
        context.getModelXYWorldTransformation().modelPoint2worldSFCT(modelPoint, tempShape);
        context.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(tempShape, tempPoint);
      } catch (TLcdOutOfBoundsException e) {
        // The point cannot be transformed: nothing to paint.
        return;
      }

      // The view position is saved here because tempPoint is reused below to hold the icon offset.
      int x = tempPoint.x;
      int y = tempPoint.y;
      if (isLabel && ((nmask & 2) != 0 || (nmask & 0x100) != 0)) {
        context.getGXYPen().drawHotPoint(tempPoint.x, tempPoint.y, g);
      } else if (((nmask & 0x20) != 0) && isSelectedIconEnabled() && selectedIcon != null) {
        if (selectedIcon instanceof ILcdAnchoredIcon) {
          ((ILcdAnchoredIcon) selectedIcon).anchorPointSFCT(tempPoint);
        } else {
          // tempPoint still holds the view position here, so the half-size offset is added to it.
          // Width is passed as the x offset and height as the y offset.
          tempPoint.move(selectedIcon.getIconWidth() / 2, selectedIcon.getIconHeight() / 2);
        }
        // Point.move sets tempPoint to half the icon size, so a 16 by 16 icon at view point (100,
        // 50) is painted from (92, 42) and centred on the point; an anchored icon supplies its own
        // offset instead.
        selectedIcon.paintIcon(null, g, x - tempPoint.x, y - tempPoint.y);
      } else if (isNormalIconEnabled() && normalIcon != null) {
        if (normalIcon instanceof ILcdAnchoredIcon) {
          ((ILcdAnchoredIcon) normalIcon).anchorPointSFCT(tempPoint);
        } else {
          tempPoint.move(normalIcon.getIconWidth() / 2, normalIcon.getIconHeight() / 2);
        }
        normalIcon.paintIcon(null, g, x - tempPoint.x, y - tempPoint.y);
      }
    }
  }

  public Object clone() {
    try {
      // The icons are cloned rather than shared, so replacing or changing an icon on one style
      // leaves the other alone.
      IconPointStyle clone = (IconPointStyle) super.clone();
      clone.normalIcon = normalIcon != null ? (ILcdIcon) normalIcon.clone() : null;
      clone.selectedIcon = selectedIcon != null ? (ILcdIcon) selectedIcon.clone() : null;
      initTransients();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
