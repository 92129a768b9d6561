/*
 * Declares the bundle of state passed to painters, editors and label painters for one call.
 * getModelXYWorldTransformation and getGXYViewXYWorldTransformation are the two steps from model
 * to view coordinates, and they are the same pair that the ILcdGXYPen methods take as arguments.
 */
package com.luciad.view.gxy;

import com.luciad.transformation.ILcdModelXYWorldTransformation;

import java.util.Map;

/**
 * What a painter, editor or label painter needs to work on an object in a view: the view and the
 * layer, the pen, the transformations from model to world and from world to view, and the input
 * points (position, displacement, snap target) of the user interaction at hand. Input points
 * other than the first are read by index, from 0 to getInputPointCount() - 1.
 */
public interface ILcdGXYContext {

  ILcdGXYView getGXYView();

  ILcdGXYLayer getGXYLayer();

  ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation();

  ILcdModelXYWorldTransformation getModelXYWorldTransformation();

  ILcdGXYPen getGXYPen();

  int getInputPointCount();

  int getX();

  /**
   * Whether getX() with no index returns the same value as getX(0) is not fixed by this interface,
   * so code that loops over the input points should use the indexed form throughout.
   */
  int getX(int aIndex) throws IndexOutOfBoundsException;

  int getY();

  int getY(int aIndex) throws IndexOutOfBoundsException;

  int getDeltaX();

  int getDeltaX(int aIndex) throws IndexOutOfBoundsException;

  int getDeltaY();

  int getDeltaY(int aIndex) throws IndexOutOfBoundsException;

  Object getSnapTarget();

  Object getSnapTarget(int aIndex) throws IndexOutOfBoundsException;

  ILcdGXYLayer getSnapTargetLayer();

  ILcdGXYLayer getSnapTargetLayer(int aIndex) throws IndexOutOfBoundsException;

  /**
   * An int tolerance, the same type as the aSensitivity argument of the ILcdGXYPen touch tests.
   */
  int getSensitivity();

  /**
   * A map with Object keys and values that carries extra settings for the interaction.
   */
  Map<Object, Object> getProperties();
}
