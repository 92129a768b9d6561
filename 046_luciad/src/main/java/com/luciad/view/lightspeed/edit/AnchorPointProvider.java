package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.Locks;

import java.lang.ref.WeakReference;

/**
 * Provides the location of a ViewBounds anchor and moves the location when the ViewBounds is mirrored.
 */
class AnchorPointProvider extends PointProvider {

  /**
   * Weakly held, so an owner that is no longer referenced elsewhere does not leak through its
   * handles.
   */
  private WeakReference<AnchorOwner> owner;
  private Movable3D point;
  private AnchorState lastState;
  private ViewBounds shape;
  /**
   * The current corner, which changes each time syncAnchorState applies a mirror.
   */
  private AnchorCorner anchor = null;

  AnchorPointProvider(ViewBounds aBounds, WeakReference<AnchorOwner> aOwner, AnchorCorner aAnchor) {
    owner = aOwner;
    point = aBounds.getLocation().cloneAs3DEditablePoint();
    anchor = aAnchor;
    shape = aBounds;
  }

  public AnchorCorner getAnchor() {
    return anchor;
  }

  @Override
  protected ILcdPoint getPoint() {
    AnchorOwner o = owner.get();
    if (o != null) {
      //reevaluate location when mirroring happens
      syncAnchorState(o);
    }
    //get the value of the geometry
    moveToAnchor();
    // Returns the same mutable point on every call; each call overwrites it with the current
    // location.
    return point;
  }

  /**
   * Update the internal anchor when the AnchorState has been modified.
   */
  private void syncAnchorState(AnchorOwner aOwner) {
    // The anchor state map is read under the owner's lock.
    try (LockHandle h = Locks.lock(aOwner.getLock())) {
      // Assumes the owner has a state for this bounds; if there is none, isMirroredX fails with a
      // NullPointerException.
      AnchorState state = aOwner.anchorStates.get(shape);
      // Compares by identity, so a mirror is applied once per new state object rather than once
      // per call.
      if (state != lastState) {
        if (state.isMirroredX()) {
          anchor = AnchorState.mirrorX(anchor);
        }
        if (state.isMirroredY()) {
          anchor = AnchorState.mirrorY(anchor);
        }
        lastState = state;
      }
    }
  }

  private void moveToAnchor() {
    switch (anchor) {
      case BOTTOM_LEFT:
        // The z coordinate is always set to 0.
        point.move3D(shape.getLocation().getX(), shape.getLocation().getY(), 0);
        break;

      case BOTTOM_RIGHT:
        point.move3D(shape.getLocation().getX(), shape.getLocation().getY() + shape.getHeight(), 0);
        break;
      case TOP_RIGHT:
        point.move3D(shape.getLocation().getX() + shape.getWidth(), shape.getLocation().getY() + shape.getHeight(), 0);
        break;
      case TOP_LEFT:
        point.move3D(shape.getLocation().getX() + shape.getWidth(), shape.getLocation().getY(), 0);
        break;
      default:
        break;
    }
  }

}
