/*
 * Runs the subclass's doUpdate only when the view's world reference or camera differs from what
 * was seen at the last update. update asks hasViewChanged, which compares the view against two
 * remembered identifiers and stores the new value when it differs. Both start as fresh private
 * Objects, so the first call always counts as a change.
 */
package com.luciad.internal.view.map.adaptive;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Point;

/**
 * Manages timing of updates based on what changes in the view.
 *
 */
public abstract class AdaptiveModelUpdater {
  private final ILcdLogger fLogger = TLcdLoggerFactory.getLogger(AdaptiveModelUpdater.class);

  //Identifiers (!) of last objects for which an update occurred:
  private Object lastWorldReference = new Object();
  /**
   * The world reference is compared by identity, so a different but equal reference object still
   * counts as a change.
   */
  private Object lastCamera = new Object();

  public void update(final ILcdBounds aModelClip, final ILcdGXYContext aContext) {
    if (hasViewChanged(aContext)) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Do adaptive model update");
      }
      doUpdate(aModelClip, aContext);
    }
  }

  protected abstract void doUpdate(final ILcdBounds aModelClip, final ILcdGXYContext aContext);

  private boolean hasViewChanged(final ILcdGXYContext aContext) {
    final ILcdGXYView view = aContext.getGXYView();

    Object newWorldReference = view.getXYWorldReference();
    if (lastWorldReference != newWorldReference) {
      lastWorldReference = newWorldReference;
      // Returns before the camera check, leaving lastCamera at its earlier value for the next
      // comparison.
      return true;
    }

    // Views without rotation support count as rotation 0.
    double rotation = view instanceof ILcdRotationCapableGXYView ? ((ILcdRotationCapableGXYView) view).getRotation() : 0;
    // The origins are copied into new points, so later changes to the view's own origin objects do
    // not alter the stored identifier.
    ILcdGXYViewXYWorldTransformation newCameraIdentifier = new TLcdGXYViewXYWorldTransformation(
        new Point(view.getViewOrigin()), new TLcdXYZPoint(view.getWorldOrigin()), view.getScale(),
        rotation);
    if (!lastCamera.equals(newCameraIdentifier)) {
      lastCamera = newCameraIdentifier;
      return true;
    }
    return false;
  }
}
