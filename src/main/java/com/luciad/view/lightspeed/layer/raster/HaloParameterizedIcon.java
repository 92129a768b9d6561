/*
 * Adapts a parameterized icon, which needs a value array on every call, to the plain anchored-icon
 * interface by binding it to one fixed array of sampled values. Painting switches anti-aliasing on
 * around the delegate call.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

class HaloParameterizedIcon implements ILcdAnchoredIcon {

  private final ILcdParameterizedIcon delegateIcon;
  private final double[] values;

  public HaloParameterizedIcon(ILcdParameterizedIcon aDelegateIcon, double[] aValues) {
    delegateIcon = aDelegateIcon;
    values = aValues;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // The previous anti-aliasing setting is kept, so the graphics context is restored for whatever
    // paints after this icon.
    Object oldAntiAliasing = TLinGXYPainterUtil.setAntiAliasing(aGraphics, true);
    delegateIcon.paintIcon(aGraphics, aX, aY, values);
    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, oldAntiAliasing);
  }

  @Override
  public int getIconWidth() {
    return delegateIcon.getWidth(values);
  }

  @Override
  public int getIconHeight() {
    return delegateIcon.getHeight(values);
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    delegateIcon.anchorPointSFCT(values, aPointSFCT);
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies fields only, so a clone shares the same delegate icon and values
      // array.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
