/*
 * Fill style whose setupGraphics does nothing, so installing it changes no Graphics settings
 * before a fill.
 */
package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYFillStyle;

import java.awt.Graphics;

class EmptyFillStyle implements GXYFillStyle {
  final StyleIconRenderer owner;

  EmptyFillStyle(StyleIconRenderer owner) {
    this.owner = owner;
  }

  public void setupGraphics(Graphics aGraphics, Object aBusinessObject, int aState, ILcdGXYContext aBusinessObjectInfo) {
  }
}
