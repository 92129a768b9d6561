/*
 * Painter style that first sets the Graphics color to the outline color and then lets an optional
 * nested style adjust the same Graphics, so the nested style's settings win where they overlap.
 * Copies also clone the nested style when it supports cloning.
 */
package com.luciad.internal.format.raster;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Painter style that sets an outline color and then applies an optional sub style.
 */
public class OutlinedPainterStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  private ILcdGXYPainterStyle subStyle;
  private Color outlineColor;

  public Color getOutlineColor() {
    return outlineColor;
  }

  public void setOutlineColor(Color aOutlineColor) {
    outlineColor = aOutlineColor;
  }

  public ILcdGXYPainterStyle getSubStyle() {
    return subStyle;
  }

  public void setSubStyle(ILcdGXYPainterStyle aSubStyle) {
    subStyle = aSubStyle;
  }

  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    aGraphics.setColor(outlineColor);
    // The field is read once, so the null check and the call use the same value.
    ILcdGXYPainterStyle subStyle = this.subStyle;
    if (subStyle != null) {
      subStyle.setupGraphics(aGraphics, aObject, aMode, aGXYContext);
    }
  }

  public OutlinedPainterStyle deepCopy() {
    try {
      // Shallow copy; the outline Color, being immutable, can be shared.
      OutlinedPainterStyle clone = (OutlinedPainterStyle) super.clone();
      // A nested style that is not ILcdCloneable ends up shared by the original and the copy.
      if (subStyle instanceof ILcdCloneable) {
        clone.subStyle = (ILcdGXYPainterStyle) ((ILcdCloneable) subStyle).clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() {
    return deepCopy();
  }
}
