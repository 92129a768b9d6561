package com.luciad.tea.viewshed;

import com.luciad.transformation.ILcdModelModelTransformation;

/**
 * The terrain-analysis module's factory of viewsheds of objects, written from what the Lucy viewshed
 * add-ons call: the viewshed of an object tells which points it hides from an observer.
 */
public interface ILcdViewshedFactory {

  /**
   * Tells whether this factory can create a viewshed for the object.
   *
   * @param aObject                   the object
   * @param aModelModelTransformation transforms the object from its model into the viewshed reference
   */
  boolean canCreateViewshed(Object aObject, ILcdModelModelTransformation aModelModelTransformation);

  /**
   * Creates the viewshed of the object.
   *
   * @param aObject                   the object
   * @param aModelModelTransformation transforms the object from its model into the viewshed reference
   */
  ILcdViewshed createViewshed(Object aObject, ILcdModelModelTransformation aModelModelTransformation);
}
