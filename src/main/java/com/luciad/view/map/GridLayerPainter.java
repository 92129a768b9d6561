package com.luciad.view.map;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * Main entry point to the painter classes.
 */
interface GridLayerPainter {

  /**
   * Returns the scale range in which this grid layer will be painted.
   *
   * @return the scale range (can be null).
   */
  ILcdInterval getScaleRange();

  /**
   * Returns the scale range in which this grid layer's labels will be painted.
   *
   * @return the scale range in which this grid layer's labels will be painted (can be null).
   */
  ILcdInterval getLabelScaleRange();

  /**
   * Sets the abortion flag: abort as soon as possible for painting this grid.
   *
   * @param aAborted true when painting should be aborted, false otherwise.
   */
  void setAborted(boolean aAborted);

  /**
   * Paints the bodies in the given Graphics object.
   *
   * @param aGraphics the Graphics object to paint in.
   * @param aMode     the mode the data should be painted which is calculated by {@link AbstractGridLayer#toBodyPaintMode(int)
   *                  AbstractGridLayer.toBodyPaintMode(aViewPainterMode)} and {@link
   *                  AbstractGridLayer#toBodyEditMode(int) AbstractGridLayer.toBodyEditMode(aViewPainterMode)}.
   * @param aModelBounds the bounds of the grid body, expressed in the grid model space.
   * @param aContext  The GXY context to use for painting.
   */
  void paintBodies(Graphics aGraphics, int aMode, ILcdBounds aModelBounds, ILcdGXYContext aContext);

  /**
   * Paints the labels in the given Graphics object.
   *
   * @param aGraphics the Graphics object to paint in.
   * @param aMode     the mode the data should be painted which is calculated by {@link AbstractGridLayer#toLabelPaintMode(int)
   *                  AbstractGridLayer.toLabelPaintMode(aViewPainterMode)} and {@link
   *                  AbstractGridLayer#toLabelPresenceMode(int) AbstractGridLayer.toLabelPresenceMode(aViewPainterMode)}.
   * @param aModelBounds the bounds of the grid body, expressed in the grid model space.
   * @param aContext  The GXY context to use for painting.
   */
  void paintLabels(Graphics aGraphics, int aMode, ILcdBounds aModelBounds, ILcdGXYContext aContext);
}
