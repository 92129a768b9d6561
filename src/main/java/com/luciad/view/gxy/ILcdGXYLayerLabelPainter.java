/*
 * Declares one call that paints a layer's labels in a view and mode, and that may throw
 * CloneNotSupportedException.
 */
package com.luciad.view.gxy;

import java.awt.Graphics;

/**
 * Paints the labels of one layer of a view.
 */
public interface ILcdGXYLayerLabelPainter {

  void paintLabel(Graphics aGraphics, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, int aLayerLabelPainterMode) throws CloneNotSupportedException;
}
