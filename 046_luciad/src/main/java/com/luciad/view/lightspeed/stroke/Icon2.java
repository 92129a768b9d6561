package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import java.awt.Color;

import com.luciad.gui.OutlineIcon;
import com.luciad.gui.ILcdIcon;

/**
 * Fixed-length icon stroke; it is never stretched along the line.
 */
class Icon2 extends Label2 {

  Icon2(ILcdIcon aIcon, double aLength) {
    // Defaults to unfiltered, fully opaque, without outline.
    this(aIcon, aLength, false, 1, 0);
  }

  private Icon2(ILcdIcon aIcon, double aLength, boolean aFiltered, double aOpacity, double aOutlineWidth) {
    super(new IconHolder(aIcon, aFiltered, true), false, aLength, aOpacity, aOutlineWidth);
  }

  @Override
  boolean isStretchable() {
    return false;
  }

  @Override
  ALspComplexStroke withStyle(final double aOpacity, final double aOutlineWidth, final Color aOutlineColor) {
    // Without an outline and at factor 1 this stroke can be reused as is.
    if (!(aOutlineWidth > 0) && aOpacity == 1) {
      return this;
    }

    IconHolder holder = (IconHolder) getLayer();
    // The outline width is truncated to whole pixels, e.g. 2.7 becomes 2, and the outlined copy is
    // sampled filtered.
    return new Icon2(new OutlineIcon(holder.getIcon(), aOutlineColor, (int) aOutlineWidth), getFixedLength(), true, aOpacity, (int) aOutlineWidth);
  }

  @Override
  ALspComplexStroke scaled(double aScale, double aOutlineWidth, Color aOutlineColor) {
    // Without an outline and at scale 1 this stroke can be reused as is.
    if (!(aOutlineWidth > 0) && aScale == 1) {
      return this;
    }

    // Negative outline widths are treated as no outline.
    if (aOutlineWidth < 0) {
      aOutlineWidth = 0;
    }

    IconHolder holder = (IconHolder) getLayer();
    ILcdIcon icon = holder.getIcon();
    if (aOutlineWidth > 0) {
      // The outline wraps the original icon, not an already outlined one; widths are truncated,
      // e.g. 1.5 becomes 1.
      icon = new OutlineIcon(holder.getIcon(), aOutlineColor, (int) aOutlineWidth);
    }
    return new Icon2(icon, getFixedLength(), false, aScale, (int) aOutlineWidth);
  }

  @Override
  public String toString() {
    return "Icon" + "{Icon=" + ((IconHolder) getLayer()).getIcon() + '}';
  }
}
