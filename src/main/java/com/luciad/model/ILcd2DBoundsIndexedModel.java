package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

/**
 * This interface, to be implemented by ILcdModel implementations,
 * provides efficient ways to retrieve all the model elements which "overlap"
 * (touch, contain or are contained by) a given bounds.
 */
public interface ILcd2DBoundsIndexedModel extends ILcd2DBoundsInteractable, ILcdModel, ILcdBounded {

  /**
   * Applies the given function to the objects contained in the given 2D bounds.
   */
  int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aInternal, ILcdFunction aFunction, double aI, double aLatitude );

  /**
   * Applies the given function to the objects contained in the given 2D bounds.
   */
  @Override
  int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aInternal,
                               ILcdFunction aFunction, double aI, double aLatitude, double aJ, double aLongitude, boolean includeChildren );
}
