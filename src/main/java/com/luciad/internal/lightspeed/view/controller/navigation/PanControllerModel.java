package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * Interface for the controller model that controls panning on a {@link ILspView}.
 */
public interface PanControllerModel extends InteractionController {

  /**
   * Start a drag operation in the view, identified by the given starting point.
   *
   * @param aViewPointStart the start point at which to continue panning.
   * @param aView           the view to pan in.
   */
  void beginPan(ILcdPoint aViewPointStart, ILspView aView);

  /**
   * Continue a drag operation in the view.
   *
   * @param aViewPointDestination the destination point of the drag operation in the view.
   * @param aView                 the view to pan in.
   */
  void continuePan(ILcdPoint aViewPointDestination, ILspView aView);

  /**
   * End a drag interaction in the view.
   *
   * @param aViewPointDestination the destination of the drag interaction in screen coordinates.
   * @param aView                 the view to end the interaction in.
   */
  void endPan(ILcdPoint aViewPointDestination, ILspView aView);

  /**
   * Pans the current view from a source point to a destination point.
   *
   * @param aViewPointStart       a source screen point at which to begin the translation
   * @param aViewPointDestination the destination to which the source point should be translated by this interaction
   * @param aView                 the view to pan in.
   */
  void pan(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination, ILspView aView);

  /**
   * Starts a fling interaction, and returns the {@link com.luciad.view.animation.ILcdAnimation} that is executing the animation.
   *
   * @param aXSpeed            The speed of the fling operation along the x axis
   * @param aYSpeed            The speed of the fling operation along the y axis
   * @param aViewPointStartRef A point on the screen, defining where the fling animation should start.
   * @param aView              The view to pan in.
   * @return The animation performing the fling interaction.
   */
  ILcdAnimation fling(float aXSpeed, float aYSpeed, ILcdPoint aViewPointStartRef, ILspView aView);

  /**
   * Returns the calculator that pan interactions use for the given view.
   * CompositeNavigationController forwards this call to the model it picks for the view, so the
   * calculator can differ between 2D, 3D and geocentric views. It is a separate lookup from the
   * zoom model's getInteractionPointCalculator.
   */
  public InteractionPointCalculator getPanInteractionPointCalculator(ILspView aView);

}
