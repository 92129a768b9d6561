/*
 * Fill style that puts a texture pattern on the graphics and moves the pattern's origin to the
 * location of the painted object's bounds, through the layer's view-world transformation.
 */
package com.luciad.format.s52.view;

import com.luciad.internal.format.s52.OffsetTexturePaint;
import com.luciad.shape.BoundedShape;
import com.luciad.view.gxy.FillStyle;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

class PatternFillStyle implements FillStyle {

  final OffsetTexturePaint pattern;
  final OverscaleGXYLayer layer;

  PatternFillStyle(OverscaleGXYLayer layer, OffsetTexturePaint pattern) {
    this.layer = layer;
    this.pattern = pattern;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aPaintMode, ILcdGXYContext aOverlapInfo) {
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setPaint(pattern);
    // The object must be a BoundedShape, and the layer's paintContext must already be reset for
    // the current view, as the overscale layer does before its painting.
    pattern.updateOrigin(layer.paintContext.getViewWorldTransformation(), ((BoundedShape) aObject).getBounds().getLocation());
  }
}
