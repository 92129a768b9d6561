package com.luciad.internal.view.immutable;

import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.view.lightspeed.transform.RenderParams;
import com.luciad.view.lightspeed.transform.ViewXYZWorldTransformation3D;

/**
 * Gives access to the magnifier state of a view transformation. {@link ViewXYZWorldTransformation3D} instances are
 * handled through their camera state; the rest goes to a delegate that can be set only once.
 */
public class ViewStateAccessor {

  private static ViewStateDelegate delegate;

  public static void setDelegate(ViewStateDelegate aDelegated) {
    if (delegate != null)
      throw new IllegalStateException("Friendly accessor already set.");
    delegate = aDelegated;
  }

  /**
   * Attaches a given magnifier state to a given attachable view.
   *
   * @param aAttachable The view to attach.
   * @param aMagnifier  The shared magnifier state.
   */
  public static void attachListener(RenderParams aAttachable, Magnifier aMagnifier) {
    // A ViewXYZWorldTransformation3D keeps the magnifier on its camera state, yet the delegate is
    // still informed. So the delegate must be set for every call here.
    if (aAttachable instanceof ViewXYZWorldTransformation3D) {
      ViewXYZWorldTransformation3D lw = (ViewXYZWorldTransformation3D) aAttachable;
      LightspeedAccessor.getCameraState(lw).setMagnifier(aMagnifier);
    }
    delegate.attachListener(aAttachable, aMagnifier);
  }

  /**
   * Returns the magnifier state which this view container uses.
   */
  public static Magnifier getAttachedState(RenderParams aMagContainer) {
    // No delegate call for a ViewXYZWorldTransformation3D; the answer comes only from its camera
    // state, which needs the LightspeedAccessor delegate.
    if (aMagContainer instanceof ViewXYZWorldTransformation3D) {
      ViewXYZWorldTransformation3D lw = (ViewXYZWorldTransformation3D) aMagContainer;
      return LightspeedAccessor.getCameraState(lw).getMagnifier();
    }
    return delegate.getAttachedState(aMagContainer);
  }

}
