/*
 * Declares a cloneable label painter that keeps state: setObject and setLocationIndex set what
 * paintLabel and labelBoundsSFCT then work on, so they must be called first.
 * getPossibleLocationCount, which needs a Graphics, gives the number of positions the location
 * index chooses from.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints the label of the object given to {@link #setObject} at one of the positions it offers
 * around the object, chosen with {@link #setLocationIndex}.
 */
public interface ILcdGXYLabelPainter extends ILcdCloneable {

  void setObject(Object aObject);

  Object getObject();

  void setLocationIndex(int aLocationIndex);

  int getLocationIndex();

  int getPossibleLocationCount(Graphics aGraphics);

  void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  /**
   * Computes the bounds of the label in view coordinates.
   *
   * @return the rotation of the label around the upper left corner of the bounds, in radians
   */
  double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException;
}
