package com.luciad.internal.lightspeed.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * This class enables to retrieve the world transformation of a view through a registered delegate.
 */
public class ViewTransformations {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ViewTransformations.class);
  /**
   * One static delegate serves every view and every caller in the process.
   */
  private static TransformationDelegate delegate;


  /**
   * Sets the delegate used to return the correct transformation instance
   * for a given view.
   *
   * @param aDelegate The delegate to use
   */
  public static void setDelegate(TransformationDelegate aDelegate) {
    // This replaces the lookup for all views at once. Passing null makes later getTransformation
    // calls throw.
    delegate = aDelegate;
  }

  /**
   * Returns the transformation for the given view.
   *
   * @param aView The view whose transformation is desired.
   * @return The transformation as {@link ALspViewXYZWorldTransformation}
   */
  public static ALspViewXYZWorldTransformation getTransformation(ILspView aView) {
    // set up transformation, if not done yet
    if (delegate == null) {
      // This only logs a trace message and runs no setup, so a delegate must already be installed
      // through setDelegate or the call below throws.
      sLogger.trace("Trigger internal transformation setup: " + ALspViewXYZWorldTransformation.LocationMode.CLOSEST_SURFACE);
      if (delegate == null) {
        throw new UnsupportedOperationException("Internal transformation setup failed!");
      }
    }

    return delegate.getTransformation(aView);
  }


  public interface TransformationDelegate {
    /**
     * Returns the world transformation for the given view.
     *
     * @param aView the view.
     * @return the world transformation.
     */
    ALspViewXYZWorldTransformation getTransformation(ILspView aView);
  }

}
