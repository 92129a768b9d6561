/*
 * Draws an icon through the ImageComplexStroke base, wrapped in an IconStrokeTexture at a given
 * offset. Both withHalo and scaled return this when there is no positive halo and the size factor
 * is 1. Otherwise they build a new IconStroke, wrapping the icon in a TLcdHaloIcon whose thickness
 * is truncated to whole units.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdHaloIcon;

import java.awt.Color;

/**
 * This stroke draws the given icon.
 */
class IconStroke extends ImageComplexStroke {

  IconStroke(ILcdIcon aIcon, double aOffset) {
    this(aIcon, aOffset, false, 1, 0);
  }

  private IconStroke(ILcdIcon aIcon, double aOffset, boolean aFiltering, double aSizeFactor, double aHaloThickness) {
    // The filtering flag is handed to the texture, while the size factor and halo thickness go to
    // the base class.
    super(new IconStrokeTexture(aIcon, aFiltering, false), false, aOffset, aSizeFactor, aHaloThickness);
  }

  @Override
  boolean supportsHalo() {
    return false;
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Whenever a new stroke is built here, the icon is wrapped in a TLcdHaloIcon and filtering is
    // turned on, even if only the size changed. Example: a thickness of 2.7 becomes 2.
    if (aHaloThickness > 0 || aSizeFactor != 1) {
      IconStrokeTexture iconTexture = (IconStrokeTexture) getTexture();
      return new IconStroke(
          new TLcdHaloIcon(iconTexture.getIcon(), aHaloColor, (int) aHaloThickness),
          getOffset(),
          true,
          aSizeFactor,
          (int) aHaloThickness
      );
    }

    return this;
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    if (aHaloThickness > 0 || aSizeFactor != 1) {
      // A negative thickness is raised to 0, so the icon is left unwrapped and 0 is passed on;
      // unlike withHalo, filtering stays off.
      if (aHaloThickness < 0) {
        aHaloThickness = 0;
      }
      IconStrokeTexture iconTexture = (IconStrokeTexture) getTexture();
      ILcdIcon icon = iconTexture.getIcon();
      if (aHaloThickness > 0) {
        icon = new TLcdHaloIcon(iconTexture.getIcon(), aHaloColor, (int) aHaloThickness);
      }
      return new IconStroke(
          icon,
          getOffset(),
          false,
          aSizeFactor,
          (int) aHaloThickness
      );
    }

    return this;
  }

  @Override
  public String toString() {
    IconStrokeTexture iconTexture = ((IconStrokeTexture) getTexture());
    return "Icon{"
           + "Icon=" + iconTexture.getIcon()
           + '}';
  }
}
