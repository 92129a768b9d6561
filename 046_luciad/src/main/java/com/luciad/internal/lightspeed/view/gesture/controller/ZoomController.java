package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.internal.lightspeed.view.animation.LogZoomAnimation;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ViewMode;
import com.luciad.view.ViewOrientation;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Rectangle;

/**
 * Performs zoom actions on a given view.
 */
public interface ZoomController extends InteractionHandler {

  ///
  // Pan actions
  ///

  /**
   * Starts an action at the given point.
   *
   * @param screenCoords the point where the action starts
   * @param view         the view to perform the action on
   */
  void beginPan(ILcdPoint screenCoords, ILspView view);

  /**
   * Sits between beginPan and endPan and takes the same two angles that endPan receives.
   */
  void wheelZoom(double xyAngle, double zAngle, ILspView view);

  /**
   * Terminates the current action.
   *
   * @param view the view to perform the action on
   */
  void endPan(double xyAngle, double zAngle, ILspView view);


  ///
  // Zoom actions
  ///

  /**
   * Zooms to the given ground distance on the given view.
   *
   * @param groundDistance the ground distance to zoom to
   * @param view           the view to zoom on
   */
  void zoomTo(double groundDistance, ILspView view);

  /**
   * Zooms to the given ground distance around the given point.
   *
   * @param groundDistance the ground distance to zoom to
   * @param screenCoords   the point to zoom around
   * @param view           the view to zoom on
   */
  void zoomAround(double groundDistance, ILcdPoint screenCoords, ILspView view);

  /**
   * Zooms to the given rectangle.
   *
   * @param screenRectangle the rectangle to zoom to
   * @param view            the view to zoom on
   */
  void zoomToRectangle(Rectangle screenRectangle, ILspView view);


  /**
   * @param zoomLevel  the new zoom level
   * @param view    the view for this zoom interaction
   *
   * @return an {@link Animation} of this zoom action.
   */
  Animation createZoomAnimation(double zoomLevel, double duration, ILspView view);

  /**
   * @param fromOrientation the start {@link ViewOrientation} of this zoom action
   * @param toOrientation the end {@link ViewOrientation} of this zoom action
   * @param viewType the view type for this zoom action
   * @param duration  the duration of the animation
   * @param view    the view for this zoom interaction
   *
   * @return an {@link Animation} of this zoom action.
   */
  default Animation createLogZoomAnimation(ViewOrientation fromOrientation, ViewOrientation toOrientation, ViewMode viewType, double duration, ILspView view) {
    // The default needs no controller state, so every zoom controller returns the same
    // LogZoomAnimation unless it overrides this.
    return new LogZoomAnimation(fromOrientation, toOrientation, viewType, duration, view);
  }

  /**
   * Returns, rather than applies, a zoom to groundDistance around screenCoords. The consistentSize
   * flag is passed to the implementation unchanged.
   */
  Animation createZoomToAnimation(double groundDistance, ILcdPoint screenCoords, double duration, boolean consistentSize, ILspView view);

  /**
   * The parameter order is the reverse of zoomAround: the point comes first here and
   * groundDistance comes second.
   */
  Interaction createZoomTool(ILcdPoint screenCoords, double groundDistance, ILspView view);

  /**
   * Animation that ends at finalXyAngle and finalZAngle. The two flags are left to the
   * implementation.
   */
  Animation createFlyToAnimation(ILcdPoint target, double finalXyAngle, double finalZAngle, boolean correctRotation, boolean animateVisibility, ILspView view);

  ///
  // Interaction handle
  ///
  /**
   * Retrieves a resolver which supplies the point an application can grab to zoom the given view.
   *
   * @param view the view to generate the resolver for
   *
   * @return the handle resolver
   */
  InteractionPointResolver getZoomHandle(ILspView view);

}
