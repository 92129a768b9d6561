/*
 * Declares how a view has the labels of its layers painted, either for all of its layers or for a
 * given enumeration of layers.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;

import java.awt.Graphics;
import java.util.Enumeration;

/**
 * Paints the labels of the layers of a view, placing them so that they clutter the view as little
 * as its settings allow.
 */
public interface ILcdGXYViewLabelPainter extends ILcdCloneable {

  void paintLabel(Graphics aGraphics, ILcdGXYView aGXYView, int aViewLabelPainterMode) throws CloneNotSupportedException;

  void paintLabel(Graphics aGraphics, Enumeration aGXYLayerEnumeration, ILcdGXYView aGXYView, int aViewLabelPainterMode) throws CloneNotSupportedException;
}
