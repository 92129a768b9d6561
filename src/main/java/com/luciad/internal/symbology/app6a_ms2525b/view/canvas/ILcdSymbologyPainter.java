/*
 * Each call receives the canvas to draw on, the symbol to draw, and the GeometrySupport for
 * computing in the symbol's reference.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas;

/**
 * Paints one kind of tactical graphic: it draws the symbol's geometry and its decorations on the
 * canvas, and marks the points that may be edited.
 */
public interface ILcdSymbologyPainter {

  void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport);
}
