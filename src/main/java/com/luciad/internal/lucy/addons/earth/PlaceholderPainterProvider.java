/*
 * Painter provider that returns no painter for any object, so its layer draws nothing. clone hands
 * back this same instance.
 */
package com.luciad.internal.lucy.addons.earth;

class PlaceholderPainterProvider implements com.luciad.view.gxy.ILcdGXYPainterProvider {
  final PlaceholderTerrainLayer owner;

  PlaceholderPainterProvider(PlaceholderTerrainLayer owner) {
    this.owner = owner;
  }

  public com.luciad.view.gxy.ILcdGXYPainter getGXYPainter(Object o) {
    return null;
  }

  public Object clone() {
    return this;
  }
}
