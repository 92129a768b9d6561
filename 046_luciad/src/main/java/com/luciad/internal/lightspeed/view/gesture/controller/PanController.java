package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.LightspeedView2;

/**
 * Performs pan actions on a given view.
 */
public interface PanController extends InteractionHandler {

  /**
   * Starts a pan action at the given point.
   *
   * @param screenCoordinates the point where the pan action starts
   * @param view              the view to perform the pan action on
   */
  void panStart(ILcdPoint screenCoordinates, LightspeedView2 view);


  /**
   * Continues a pan action at the given point.
   *
   * @param screenCoordinates the point where the pan action continues
   * @param view              the view to perform the pan action on
   */
  void panDrag(ILcdPoint screenCoordinates, LightspeedView2 view);

  /**
   * Terminates the current pan action.
   *
   * @param screenCoordinates the point where the pan action terminates
   * @param view              the view to perform the pan action on
   */
  void panEnd(ILcdPoint screenCoordinates, LightspeedView2 view);

  /**
   * Performs a pan action between the two given points.
   *
   * @param screenCoords1 the first point
   * @param screenCoords2 the second point
   * @param view          the view to perform the pan action on
   */
  void panBetween(ILcdPoint screenCoords1, ILcdPoint screenCoords2, LightspeedView2 view);


  /**
   * Returns, rather than applies, a pan from screenCoords1 to screenCoords2 that lasts duration.
   */
  Animation createPanAnimation(ILcdPoint screenCoords1, ILcdPoint screenCoords2, double duration, LightspeedView2 view);

  /**
   * Interaction that pans the view by the screen offset dx, dy.
   */
  Interaction createInteraction(double dx, double dy, LightspeedView2 view);

  /**
   * Same as the double variant, with the offset read from a ViewOffset.
   */
  Interaction createInteraction(ViewOffset offset, LightspeedView2 view);

  /**
   * Float variant that also takes the point t; the implementation decides how t is used.
   */
  Interaction createInteraction(float dx, float dy, ILcdPoint t, LightspeedView2 view);

  /**
   * Retrieves a resolver which supplies the point an application can grab to pan the given view.
   *
   * @param view the view to generate the resolver for
   *
   * @return the handle resolver
   */
  InteractionPointResolver getPanHandle(LightspeedView2 view);

}
