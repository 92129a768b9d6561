/*
 * Graphics style that sets a fixed outline color and then lets one optional wrapped style continue
 * the setup. One field backs both delegate setters, so whichever setter ran last decides what
 * setupGraphics forwards to and what copy duplicates.
 */
package com.luciad.internal.format.raster;

import com.luciad.util.Buffer3;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A style that sets the outline color and then applies an optional delegate style.
 */
public class OutlineStyle implements Buffer3, Style {

  private Color outlineColor;
  private ILcdGXYPainterStyle delegate;

  public Color getOutlineColor() {
    return outlineColor;
  }

  public void setOutlineColor(Color aOutlineColor) {
    outlineColor = aOutlineColor;
  }

  /**
   * Returns the wrapped style if it is a {@link Style} (as {@link #setDelegate} sets it), else null.
   */
  public Style getDelegate() {
    // The wrapped style may have been set through setWrappedStyle as a plain ILcdGXYPainterStyle,
    // which this getter hides as null.
    return delegate instanceof Style ? (Style) delegate : null;
  }

  public void setDelegate(Style aDelegate) {
    delegate = aDelegate;
  }

  public ILcdGXYPainterStyle getWrappedStyle() {
    return delegate;
  }

  public void setWrappedStyle(ILcdGXYPainterStyle aWrappedStyle) {
    delegate = aWrappedStyle;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aWidth, ILcdGXYContext aLabelContext) {
    // The color is set before the delegate runs, so a delegate that sets its own color overrides
    // the outline color.
    aGraphics.setColor(outlineColor);

    ILcdGXYPainterStyle delegate1 = delegate;
    if (delegate1 != null) {
      delegate1.setupGraphics(aGraphics, aObject, aWidth, aLabelContext);
    }
  }

  public OutlineStyle copy() {
    try {
      // The field copy shares the color and the delegate; the delegate is then cloned only when it
      // is itself a Buffer3, otherwise both copies use the same instance.
      OutlineStyle result = (OutlineStyle) super.clone();
      if (delegate instanceof Buffer3) {
        result.delegate = (ILcdGXYPainterStyle) ((Buffer3) delegate).clone();
      }
      return result;
    } catch (CloneNotSupportedException exc) {
      // The checked clone exception is rethrown unchecked so copy and clone need no throws clause.
      throw new RuntimeException(exc);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }
}
