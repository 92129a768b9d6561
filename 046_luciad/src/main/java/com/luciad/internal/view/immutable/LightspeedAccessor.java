/*
 * Static gateway that forwards each call about a TLspViewXYZWorldTransformation3D to one
 * QueryAccessor delegate. setDelegate must run once before any other method; until then every
 * forwarding call dereferences a null delegate and throws NullPointerException, and a second
 * setDelegate throws IllegalStateException.
 */
package com.luciad.internal.view.immutable;

import com.luciad.internal.lightspeed.view.ViewBoundsProvider;
import com.luciad.internal.lightspeed.view.ViewTransformState;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Gives access to some properties of a {@link TLspViewXYZWorldTransformation3D} through a delegate that can be set only once.
 */
public class LightspeedAccessor {

  /**
   * Written once by setDelegate and read by every forwarding method; it is static and
   * unsynchronized, so one delegate serves all callers.
   */
  private static QueryAccessor delegate;

  public static void setDelegate(QueryAccessor aDelegated) {
    if (delegate != null)
      throw new IllegalStateException("Friendly accessor already set.");
    delegate = aDelegated;
  }

  public static void setBoundState(TLspViewXYZWorldTransformation3D aLWTransformation, ViewBoundsProvider aBoundState) {
    delegate.setBoundState(aLWTransformation, aBoundState);
  }

  public static void setFrameState(TLspViewXYZWorldTransformation3D aLWTransformation, ViewTransformState aFrameState) {
    delegate.setFrameState(aLWTransformation, aFrameState);
  }

  public static ViewTransformState getFrameState(TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D) {
    return delegate.getFrameState(aViewXYZWorldTransformation3D);
  }

  public static void invalidate(TLspViewXYZWorldTransformation3D aLWTransformation) {
    delegate.invalidate(aLWTransformation);
  }

  public static void setZoom(TLspViewXYZWorldTransformation3D aLWTransformation, double aZoom) {
    delegate.setZoom(aLWTransformation, aZoom);
  }

  public static ILcdPoint getPosition(TLspViewXYZWorldTransformation3D aLWTransformation) {
    return delegate.getPosition(aLWTransformation);
  }

  public static CameraState getCameraState(TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D) {
    return delegate.getCameraState(aViewXYZWorldTransformation3D);
  }

}
