package com.luciad.internal.lightspeed.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * Provides view transformations through a delegate that is set from elsewhere.
 */
public class ViewTransformationLocator {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ViewTransformationLocator.class);
  private static TransformationDelegate delegate;

  /**
   * Static and unsynchronised: one delegate for the whole application, meant to be set before the
   * first lookup.
   */
  public static void setDelegate(TransformationDelegate aDelegate) {
    delegate = aDelegate;
  }

  public static ALspViewXYZWorldTransformation getViewTransformation(ILspView aView) {
    if (delegate == null) {
      // Referencing the location mode loads its class, which is expected to set the delegate
      sLogger.trace(
          "Trigger internal transformation setup: " + ALspViewXYZWorldTransformation.LocationMode.CLOSEST_SURFACE);
      if (delegate == null) {
        throw new UnsupportedOperationException("Internal transformation setup failed!");
      }
    }
    return delegate.createTransformation(aView);
  }

  /**
   * Creates the view transformation for a view.
   */
  public interface TransformationDelegate {

    ALspViewXYZWorldTransformation createTransformation(ILspView aLspView);
  }
}
