package com.luciad.internal.view.immutable;

import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Gives access to the magnifier state of a view transformation. {@link TLspViewXYZWorldTransformation3D} instances are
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
  public static void attachListener(ALspViewXYZWorldTransformation aAttachable, Magnifier aMagnifier) {
    // A TLspViewXYZWorldTransformation3D keeps the magnifier on its camera state, yet the delegate is
    // still informed. So the delegate must be set for every call here.
    if (aAttachable instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D lw = (TLspViewXYZWorldTransformation3D) aAttachable;
      LightspeedAccessor.getCameraState(lw).setMagnifier(aMagnifier);
    }
    delegate.attachListener(aAttachable, aMagnifier);
  }

  /**
   * Returns the magnifier state which this view container uses.
   */
  public static Magnifier getAttachedState(ALspViewXYZWorldTransformation aMagContainer) {
    // No delegate call for a TLspViewXYZWorldTransformation3D; the answer comes only from its camera
    // state, which needs the LightspeedAccessor delegate.
    if (aMagContainer instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D lw = (TLspViewXYZWorldTransformation3D) aMagContainer;
      return LightspeedAccessor.getCameraState(lw).getMagnifier();
    }
    return delegate.getAttachedState(aMagContainer);
  }

}
