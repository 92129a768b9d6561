/*
 * Implements pan, rotate and zoom by forwarding each call to the controller a ControllerSet picks
 * for the given view. Every call reruns that selection from the view's current world
 * transformation and world reference; the composite's only field is the set, so any gesture state
 * lives in the selected controllers. startInteraction and terminateInteraction fan out to every
 * controller in the set that accepts the view. Calls that return an Animation or Interaction hand
 * back the selected controller's result unchanged.
 */
package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.internal.lightspeed.view.animation.PlanarInteraction;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Rectangle;

/**
 * Controller which supports 2D, 3D planar and 3D world views. It delegates to the specific controllers of a {@link ControllerSet}.
 */
public class CompositeController implements PanController, RotateController, ZoomController {
  /**
   * Holds all nine controllers; assigned once in the constructor and not replaced afterwards.
   */
  private ControllerSet controllers;

  /**
   * Instantiates a new controller.
   *
   * @param reverseZoom       passed on to the 3D controllers
   */
  public CompositeController(boolean reverseZoom) {
    // ControllerSet hands reverseZoom to the 3D planar and 3D world pan and zoom controllers; the
    // 2D and rotate controllers do not receive it.
    controllers = new ControllerSet(reverseZoom);
  }

  @Override
  public void startInteraction(ILspView view) {
    // Starts every controller in the set whose canInteract accepts the view, not only the ones the
    // select methods would pick.
    controllers.startInteraction(view);
  }

  @Override
  public void terminateInteraction(ILspView view) {
    controllers.terminateInteraction(view);
  }

  /**
   * Rule: a 2D transformation picks the 2D controller; a 3D one picks the world controller when
   * the world reference is geocentric, else the 3D planar controller.
   */
  private PanController selectPanController(ILspView view) {
    return controllers.selectPanController(view);
  }

  private RotateController selectRotateController(ILspView view) {
    return controllers.selectRotateController(view);
  }

  private ZoomController selectZoomController(ILspView view) {
    return controllers.selectZoomController(view);
  }

  @Override
  public boolean canInteract(ILspView view) {
    // Returns true for any view, since a controller is selected for both 2D and 3D views.
    return true;
  }

  @Override
  public void panStart(ILcdPoint screenCoordinates, ILspView view) {
    // A drag pan is panStart, any number of panDrag calls, then panEnd; each call selects again,
    // so a view that changes type mid-drag sends later calls to a controller that never saw
    // panStart.
    selectPanController(view).panStart(screenCoordinates, view);
  }

  @Override
  public void panDrag(ILcdPoint screenCoordinates, ILspView view) {
    selectPanController(view).panDrag(screenCoordinates, view);
  }

  @Override
  public void panEnd(ILcdPoint screenCoordinates, ILspView view) {
    selectPanController(view).panEnd(screenCoordinates, view);
  }

  @Override
  public void panBetween(ILcdPoint screenCoords1, ILcdPoint screenCoords2, ILspView view) {
    // One-step pan between two screen points, without the start, drag and end sequence.
    selectPanController(view).panBetween(screenCoords1, screenCoords2, view);
  }

  @Override
  public Animation createPanAnimation(ILcdPoint screenCoords1, ILcdPoint screenCoords2, double duration, ILspView view) {
    return selectPanController(view).createPanAnimation(screenCoords1, screenCoords2, duration, view);
  }

  @Override
  public Interaction createInteraction(double dx, double dy, ILspView view) {
    // The three createInteraction overloads differ only in how the offset is given; each goes to
    // the same pan controller unchanged.
    return selectPanController(view).createInteraction(dx, dy, view);
  }

  @Override
  public Interaction createInteraction(ViewOffset offset, ILspView view) {
    return selectPanController(view).createInteraction(offset, view);
  }

  @Override
  public Interaction createInteraction(float dx, float dy, ILcdPoint t, ILspView view) {
    return selectPanController(view).createInteraction(dx,dy,t,view);
  }

  @Override
  public InteractionPointResolver getPanHandle(ILspView view) {
    return selectPanController(view).getPanHandle(view);
  }

  @Override
  public void startRotation(ILcdPoint rotationPivot, ILspView view) {
    // Rotation follows the same sequence as panning: startRotation with a pivot, dragRotation
    // calls, then endRotation.
    selectRotateController(view).startRotation(rotationPivot, view);
  }

  @Override
  public void dragRotation(double xyAngle, double zAngle, ILspView view) {
    selectRotateController(view).dragRotation(xyAngle, zAngle, view);
  }

  @Override
  public void endRotation(double xyAngle, double zAngle, ILspView view) {
    selectRotateController(view).endRotation(xyAngle, zAngle, view);
  }

  @Override
  public void resetRotation(ILspView view) {
    selectRotateController(view).resetRotation(view);
  }

  @Override
  public void rotateAroundPivot(ILcdPoint rotationPivot, double xyAngle, double zAngle, ILspView view) {
    // Per the RotateController contract, rotateAroundPivot rotates by the given angles, while
    // rotateAroundPivotTo rotates to them.
    selectRotateController(view).rotateAroundPivot(rotationPivot, xyAngle, zAngle, view);
  }

  @Override
  public void rotateAroundPivotTo(ILcdPoint rotationPivot, double xyAngle, double zAngle, ILspView view) {
    selectRotateController(view).rotateAroundPivotTo(rotationPivot, xyAngle, zAngle, view);
  }

  @Override
  public Animation createRotateAnimation(ILcdPoint rotationPivot, double xyAngle, double zAngle, double duration, ILspView view) {
    return selectRotateController(view).createRotateAnimation(rotationPivot, xyAngle, zAngle, duration, view);
  }

  @Override
  public Interaction createRotateInteraction(ILcdPoint initialRotationPivot, double dx, double dy, ILspView view) {
    return selectRotateController(view).createRotateInteraction(initialRotationPivot, dx, dy, view);
  }

  @Override
  public void beginPan(ILcdPoint screenCoords, ILspView view) {
    // beginPan, wheelZoom and endPan belong to ZoomController, so they reach the selected zoom
    // controller, not the pan controller.
    selectZoomController(view).beginPan(screenCoords, view);
  }

  @Override
  public void wheelZoom(double xyAngle, double zAngle, ILspView view) {
    selectZoomController(view).wheelZoom(xyAngle, zAngle, view);
  }

  @Override
  public void endPan(double xyAngle, double zAngle, ILspView view) {
    selectZoomController(view).endPan(xyAngle, zAngle, view);
  }

  @Override
  public void zoomTo(double groundDistance, ILspView view) {
    selectZoomController(view).zoomTo(groundDistance, view);
  }

  @Override
  public void zoomAround(double groundDistance, ILcdPoint screenCoords, ILspView view) {
    selectZoomController(view).zoomAround(groundDistance, screenCoords, view);
  }

  @Override
  public void zoomToRectangle(Rectangle screenRectangle, ILspView view) {
    // The rectangle is in screen coordinates; the selected zoom controller decides how the view
    // fits it.
    selectZoomController(view).zoomToRectangle(screenRectangle, view);
  }

  @Override
  public Animation createZoomAnimation(double groundDistance, double duration, ILspView view) {
    return selectZoomController(view).createZoomAnimation(groundDistance, duration, view);
  }

  @Override
  public Animation createZoomToAnimation(double groundDistance, ILcdPoint screenCoords, double duration, boolean consistentSize, ILspView view) {
    return selectZoomController(view).createZoomToAnimation(groundDistance, screenCoords, duration, consistentSize, view);
  }

  @Override
  public Interaction createZoomTool(ILcdPoint screenCoords, double groundDistance, ILspView view) {
    return selectZoomController(view).createZoomTool(screenCoords, groundDistance, view);
  }

  @Override
  public Animation createFlyToAnimation(ILcdPoint target, double finalXyAngle, double finalZAngle, boolean correctRotation, boolean animateVisibility, ILspView view) {
    return selectZoomController(view).createFlyToAnimation(target, finalXyAngle, finalZAngle, correctRotation, animateVisibility, view);
  }

  // Only the 2D zoom controller supports scaled animations.
  public Animation createScaledAnimation(double rangeToTravel, double duration, ILcdPoint screenCoords, double xyAngle, ILspView view) {
    // Uses a pattern-matching instanceof, so the cast and the call happen only when the selected
    // zoom controller is a PlanarInteraction, which ControllerSet uses for 2D views.
    if (selectZoomController(view) instanceof PlanarInteraction planarInteraction) {
      return planarInteraction.createScaledAnimation(rangeToTravel, duration, screenCoords, xyAngle, view);
    }
    // Any other zoom controller gives null, so callers must check the result before starting it.
    return null;
  }

  @Override
  public InteractionPointResolver getZoomHandle(ILspView view) {
    return selectZoomController(view).getZoomHandle(view);
  }

}
