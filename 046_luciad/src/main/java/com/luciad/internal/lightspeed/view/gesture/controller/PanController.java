package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;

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
  void panStart(ILcdPoint screenCoordinates, ILspView view);


  /**
   * Continues a pan action at the given point.
   *
   * @param screenCoordinates the point where the pan action continues
   * @param view              the view to perform the pan action on
   */
  void panDrag(ILcdPoint screenCoordinates, ILspView view);

  /**
   * Terminates the current pan action.
   *
   * @param screenCoordinates the point where the pan action terminates
   * @param view              the view to perform the pan action on
   */
  void panEnd(ILcdPoint screenCoordinates, ILspView view);

  /**
   * Performs a pan action between the two given points.
   *
   * @param screenCoords1 the first point
   * @param screenCoords2 the second point
   * @param view          the view to perform the pan action on
   */
  void panBetween(ILcdPoint screenCoords1, ILcdPoint screenCoords2, ILspView view);


  /**
   * Returns, rather than applies, a pan from screenCoords1 to screenCoords2 that lasts duration.
   */
  Animation createPanAnimation(ILcdPoint screenCoords1, ILcdPoint screenCoords2, double duration, ILspView view);

  /**
   * Interaction that pans the view by the screen offset dx, dy.
   */
  Interaction createInteraction(double dx, double dy, ILspView view);

  /**
   * Same as the double variant, with the offset read from a ViewOffset.
   */
  Interaction createInteraction(ViewOffset offset, ILspView view);

  /**
   * Float variant that also takes the point t; the implementation decides how t is used.
   */
  Interaction createInteraction(float dx, float dy, ILcdPoint t, ILspView view);

  /**
   * Retrieves a resolver which supplies the point an application can grab to pan the given view.
   *
   * @param view the view to generate the resolver for
   *
   * @return the handle resolver
   */
  InteractionPointResolver getPanHandle(ILspView view);

}
