/*
 * Declares the layer that a GXY view paints and queries. paint, getBounds and the second
 * applyOnInteract all take a mode built from the bit constants below. The per-object getters
 * return the painter, editor and label painter that do the work for one object.
 */
package com.luciad.view.gxy;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdLayer;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A layer of a 2D (GXY) view: it paints the objects of its model in a view, hands out the painter,
 * editor and label painter of each object and the pen to draw with, and holds the scale ranges in
 * which it paints its objects and their labels.
 * <p>
 * The paint modes are bits that combine with bitwise OR: {@link #ALL} or {@link #SELECTION} says
 * which objects are painted, {@link #BODIES}, {@link #HANDLES}, {@link #LABELS} and
 * {@link #PLACED_LABELS} what is painted of them.
 */
public interface ILcdGXYLayer extends ILcdLayer {

  /**
   * Paint mode bit: all objects of the model.
   */
  int ALL = 1;
  /**
   * Paint mode bit: the selected objects only.
   */
  int SELECTION = 2;
  /**
   * Paint mode bit: the bodies of the objects.
   */
  int BODIES = 4;
  /**
   * Paint mode bit: the handles of the objects.
   */
  int HANDLES = 8;
  /**
   * Paint mode bit: the labels of the objects.
   */
  int LABELS = 16;
  /**
   * Paint mode bit: the labels that a label placer has placed.
   */
  int PLACED_LABELS = 32;

  /**
   * aMode is a bitwise OR of the constants above. For example, ALL | BODIES | LABELS is 1 + 4 + 16
   * = 21: all objects, with bodies and labels. A bit is tested with (aMode & SELECTION) != 0.
   * These values are not the ILcdGXYPainter modes, where HANDLES is 2 instead of 8, so a layer
   * mode must not be passed to a painter unchanged.
   */
  void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView);

  /**
   * Selects objects by a view rectangle instead of a paint mode; aStrictInteract chooses between
   * two tests of interaction with aBounds.
   */
  int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView);

  /**
   * Applies the function to the objects that would be painted in the given paint mode in the view,
   * and returns how many objects it was applied to.
   */
  int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView);

  ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException;

  void stopPainting();

  ILcdInterval getScaleRange();

  ILcdInterval getLabelScaleRange();

  ILcdGXYPainter getGXYPainter(Object aObject);

  ILcdGXYEditor getGXYEditor(Object aObject);

  ILcdGXYLabelPainter getGXYLabelPainter(Object aObject);

  ILcdGXYPen getGXYPen();

  Class getModelXYWorldTransfoClass();

  boolean isLabeledSupported();

  boolean isLabeled();

  void setLabeled(boolean aLabeled);
}
