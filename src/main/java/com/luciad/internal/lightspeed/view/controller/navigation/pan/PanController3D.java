/*
 * Pans 3D views of non-geocentric worlds by shifting the camera reference point, so that the world
 * point grabbed under the pointer follows it. beginPan fixes that anchor with the interaction
 * point calculator. continuePan and endPan find the point now under the pointer and hand both
 * points to moveCamera, which a subclass can override to move the camera another way.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.pan;

import com.luciad.internal.lightspeed.view.controller.navigation.PanControllerModel;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Pan model of 3D views on a flat (grid) world: the world point grabbed at the start of a pan
 * stays under the pointer.
 */
public class PanController3D implements PanControllerModel {

  private final InteractionPointCalculator calculator;
  /**
   * Holds the world point grabbed under the pointer. beginPan and pan both overwrite it, so a pan
   * call during a drag replaces that drag's anchor.
   */
  private final TLcdXYZPoint anchor = new TLcdXYZPoint();
  private boolean panning = false;

  /**
   * @param aTouch whether the model serves touch input; touch input does not pick painted surfaces.
   */
  public PanController3D(boolean aTouch) {
    calculator = new InteractionPointCalculator(!aTouch);
  }

  @Override
  public boolean isEnabled(ILspView aView) {
    // Geocentric references are excluded; PanControllerGeocentric accepts exactly those.
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
           !(aView.getXYZWorldReference() instanceof ILcdGeocentricReference);
  }

  @Override
  public void startInteraction(ILspView aView) {
    panning = false;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    panning = false;
  }

  @Override
  public void beginPan(ILcdPoint aViewPointStart, ILspView aView) {
    // Without a world point under the pointer there is nothing to grab.
    panning = calculator.calculateInteractionPoint(aView, aViewPointStart, anchor, null, null, null);
  }

  @Override
  public void continuePan(ILcdPoint aViewPointDestination, ILspView aView) {
    if (panning) {
      moveAnchorUnder(aViewPointDestination, aView);
    }
  }

  @Override
  public void endPan(ILcdPoint aViewPointDestination, ILspView aView) {
    continuePan(aViewPointDestination, aView);
    panning = false;
  }

  @Override
  public void pan(ILcdPoint aViewPointStart, ILcdPoint aViewPointDestination, ILspView aView) {
    // A single pan call grabs and moves in one go. If no world point lies under the start, nothing
    // moves.
    if (calculator.calculateInteractionPoint(aView, aViewPointStart, anchor, null, null, null)) {
      moveAnchorUnder(aViewPointDestination, aView);
    }
  }

  private void moveAnchorUnder(ILcdPoint aViewPoint, ILspView aView) {
    TLcdXYZPoint current = new TLcdXYZPoint();
    // The point now under the view point, at the height of the anchor.
    if (calculator.calculateFromLastInteractionPoint(aViewPoint, current, null, null, null)) {
      moveCamera(anchor, current, (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation(), aView);
    }
  }

  /**
   * Moves the camera so that the world point aAnchor comes where aCurrent is seen now.
   */
  protected void moveCamera(ILcdPoint aAnchor, ILcdPoint aCurrent, TLspViewXYZWorldTransformation3D aW2V, ILspView aView) {
    ILcdPoint ref = aW2V.getReferencePoint();
    // Only x and y of the reference point shift, by anchor minus current; height, distance and
    // angles are kept. An anchor at (100, 50) now seen at (120, 50) moves the reference point 20
    // units towards negative x, which brings the anchor to where (120, 50) was seen.
    TLcdXYZPoint newRef = new TLcdXYZPoint(ref.getX() + aAnchor.getX() - aCurrent.getX(),
                                           ref.getY() + aAnchor.getY() - aCurrent.getY(),
                                           ref.getZ());
    aW2V.lookAt(newRef, aW2V.getDistance(), aW2V.getYaw(), aW2V.getPitch(), aW2V.getRoll());
  }

  @Override
  public ILcdAnimation fling(float aXSpeed, float aYSpeed, ILcdPoint aViewPointStartRef, ILspView aView) {
    return new FlingAnimation(this, aXSpeed, aYSpeed, aViewPointStartRef, aView);
  }

  @Override
  public InteractionPointCalculator getPanInteractionPointCalculator(ILspView aView) {
    return calculator;
  }
}
