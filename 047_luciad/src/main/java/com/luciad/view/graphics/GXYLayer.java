package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.dimension.ValueRange;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ScaleRange;
import com.luciad.view.MapScale;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A layer that paints into a GXYView and supplies per-object painters, editors and label painters,
 * plus its scale ranges and labeling state.
 */
public interface GXYLayer extends com.luciad.view.ILcdLayer {

  /**
   * Each flag is a distinct single bit so flags combine with bitwise OR. For example, FLAG_BIT_0 |
   * FLAG_BIT_2 is 5.
   */
  int FLAG_BIT_0 = 1;

  int FLAG_BIT_1 = 2;

  int FLAG_BIT_2 = 4;

  int FLAG_BIT_3 = 8;

  int FLAG_BIT_4 = 16;

  /**
   * Paints this GXYLayer.
   *
   * @param aGraphics the Graphics object to paint with.
   * @param nbRepititions the number of repetitions.
   * @param aView the GXYView in which the GXYLayer is painted.
   */
  void paint(Graphics aGraphics, int nbRepititions, ILcdGXYView aView);

  /**
   * Applies an Applicable to the GXYLayer's elements.
   *
   * @return the number of Objects to which the Applicable was applied
   */
  int applyOnInteract(ILcdFunction aApp, Rectangle aViewBounds, boolean aSameObject, ILcdGXYView aView);

  ILcdBounds getBounds(int aNb, ILcdGXYView aView) throws TLcdNoBoundsException;

  void stopPainting();

  ScaleRange getScaleRange();

  /**
   * The default implementation returns {@code null}.
   */
  default ValueRange<MapScale> getMapScaleRange() {
    return null;
  }

  ScaleRange getLabelScaleRange();

  /**
   * The default implementation returns {@code null}.
   */
  default ValueRange<MapScale> getLabelMapScaleRange() {
    // Same null default as getMapScaleRange.
    return null;
  }

  ILcdGXYPainter getGXYPainter(Object aObject);

  ILcdGXYEditor getGXYEditor(Object aObject);

  GXYLabelPainter getGXYLabelPainter(Object aObject);

  GXYPen getGXYPen();

  Class getModelXYWorldTransfoClass();

  boolean isLabeledSupported();

  boolean isLabeled();

  void setLabeled(boolean aValue);
}
