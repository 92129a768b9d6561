package com.luciad.internal.view;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Provides the context for drawing an advanced object, for instance
 * a container. This is needed to determine the current scale at which
 * the given object is being drawn, the size of the view in which it is
 * being drawn, and to do coordinate transformations.
 */

public interface ILinViewContext {

  /**
   * Returns the current scale.
   */
  public double getScale();

  /**
   * Returns the width of the view.
   */
  public int getWidth();

  /**
   * Returns the height of the view.
   */
  public int getHeight();

  /**
   * Performs a world (reference point) to view (screen) transformation.
   */
  public void worldPoint2ViewSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPoint );

  /**
   * Performs a view (screen) to world (reference point) transformation.
   */
  public void viewPoint2WorldSFCT( ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPoint );

  /**
   * Performs a view (screen) to world (reference point) transformation on a given bounding box.
   */
  public void viewBounds2worldSFCT( ILcdBounds aViewBounds, ILcd3DEditableBounds aWorldBounds );

  /**
   * Performs a world (reference point) to view (screen) transformation on a given bounding box.
   */
  public void worldBounds2ViewSFCT( ILcdBounds aWorldBounds, ILcd3DEditableBounds aViewBounds );

  /**
   * Reference of the world coordinates used by the transformations above. Those methods write
   * their results into the supplied SFCT argument rather than returning a value.
   */
  public ILcdGeoReference getWorldReference();
}
