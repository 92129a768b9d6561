/*
 * Single accessor that gives the world-to-view transformation of a view.
 */
package com.luciad.view.gxy;

/**
 * Gives the transformation between the world and the view coordinates of a view.
 */
public interface ILcdGXYViewXYWorldTransformationProvider {

  ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation();
}
