package com.luciad.view.gxy.controller;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>Defines the model of an <code>ALcdGXYNewController</code>.  Listens to when an object is created
 * on an <code>ILcdGXYView</code>.</p>
 */
public interface ILcdGXYNewControllerModel {

  /**
   * Creates a new instance of the object the user is about to draw in the
   * <code>ALcdGXYNewController</code>.  When the user draws the object in the
   * <code>ALcdGXYNewController</code>, this object will be passed to the
   * <code>ILcdGXYNewControllerModel</code> and will be modified according to the user's interactions.
   *
   * @param aGXYLayer The layer on which the object shall be drawn.
   * @param aGXYView The view on which the user will draw the object.
   * @return A new instance of the object that the user is about to draw in the
   * <code>ALcdGXYNewController</code>.
   */
  Object makeNewInstanceForGXYLayer( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView );

  /**
   * Determines on which <code>ILcdGXYLayer</code> the object shall be drawn by the user on the given
   * <code>ILcdGXYView</code>.
   *
   * @param aGXYView The view on which the user will draw the object.
   * @return The GXYLayer to use for the object.
   */
  ILcdGXYLayer chooseGXYLayer( ILcdGXYView aGXYView );

  /**
   * Adds the newly created object that was drawn by the user on the
   * <code>ILcdGXYView</code> to a layer.
   *
   * @param aObject Object drawn by the user and to be added to aGXYLayer.
   * @param aGXYLayer The layer on which the object shall be drawn.
   * @param aGXYView The view on which the user drew the object.
   */
  void addObjectInGXYLayer( Object aObject, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView );
}
