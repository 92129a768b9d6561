package com.luciad.model;

/**
 * Interface for objects whose elements can be visited by their 2D bounds.
 */
public interface BoundsInteractable {

  /**
   * Applies the given applicable to the elements that interact with the given bounds.
   *
   * @param aBounds          the bounds to interact with.
   * @param aOnlyFullyInside whether only elements fully inside the bounds are applied.
   * @param aApplicable      the instance to apply to the elements.
   * @param aX               the x coordinate of the point of interest.
   * @param aY               the y coordinate of the point of interest.
   * @param aSnapDistance    the snap distance.
   * @param aLod             the level of detail.
   * @param aCheckLod        whether the level of detail is checked.
   * @return the number of objects visited.
   */
  int applyOnInteract2DBounds(com.luciad.shape.ILcdBounds aBounds,
                              boolean aOnlyFullyInside,
                              com.luciad.util.ILcdFunction aApplicable,
                              double aX,
                              double aY,
                              double aSnapDistance,
                              double aLod,
                              boolean aCheckLod);
}
