package com.luciad.internal.format.raster;

import com.luciad.util.Buffer3;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A style that sets the outline color and then applies an optional delegate style.
 */
public class OutlineStyle implements Buffer3, Style {

  private Color outlineColor;
  private Style delegate;

  public Color getOutlineColor() {
    return outlineColor;
  }

  public void setOutlineColor(Color aOutlineColor) {
    outlineColor = aOutlineColor;
  }

  public Style getDelegate() {
    return delegate;
  }

  public void setDelegate(Style aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aWidth, ILcdGXYContext aLabelContext) {
    aGraphics.setColor(outlineColor);

    Style delegate1 = delegate;
    if (delegate1 != null) {
      delegate1.setupGraphics(aGraphics, aObject, aWidth, aLabelContext);
    }
  }

  public OutlineStyle copy() {
    try {
      OutlineStyle result = (OutlineStyle) super.clone();
      if (delegate instanceof Buffer3) {
        result.delegate = (Style) ((Buffer3) delegate).clone();
      }
      return result;
    } catch (CloneNotSupportedException exc) {
      throw new RuntimeException(exc);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }
}
