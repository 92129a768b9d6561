package com.luciad.internal.symbology.common.view.canvas;

import com.luciad.internal.symbology.common.support.ShapeOperations;

/**
 * A graphic painter is a strategy for drawing a graphic on a shape canvas.
 */
public interface GraphicPainter {
  /**
   * Paints the graphic on the given canvas.
   * @param canvas the canvas to paint the graphic on
   * @param graphic the graphic to paint
   * @param geometryUtil the geometry operations to use
   */
  void paint(ShapeCanvas canvas, CanvasGraphic graphic, ShapeOperations geometryUtil);
}
