package com.luciad.internal.view.lightspeed.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Support class for view fit actions.
 */

public class TLinViewFitActionSupport extends ViewFitActionBase {

  /**
   * Declared here although no call in this class logs through it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinViewFitActionSupport.class);

  /**
   * Changes the current <code>ILspView</code>' view xyz world transformation
   * to view the given <A HREF="ILcdBounds.html">bounds</A>.
   * Depending on the view's xyz world transformation, a 2D or a 3D fit is performed.
   *
   * @param aView             the <code>ILspView</code> for which to fit the given <code>ILcdBounds</code>.
   * @param aModelBounds      the model bounds to fit on the view.
   * @param aTransformation   the model world transformation to transform the model bounds with
   * @param aViewFitConstraint strategy how to fit the view to the bounds.
   * @see TLspViewXYZWorldTransformation2D
   * @see TLspViewXYZWorldTransformation3D
   */
  public static void fitOnModelBounds( ILspView aView,
                                       ILcdBounds aModelBounds,
                                       ILcdModelXYZWorldTransformation aTransformation,
                                       ViewFitConstraint aViewFitConstraint)
          throws TLcdNoBoundsException {
    // The fit type follows the class of the current transformation; for any other transformation
    // type nothing is changed.
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      ViewFitHelper.fitOnModelBounds(aView, aModelBounds, aTransformation, aViewFitConstraint);
    } else if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      // Both helpers may throw TLcdNoBoundsException when the model bounds cannot be transformed
      // to world bounds.
      ViewFitUtil.fitOnModelBounds(aView, aModelBounds, aTransformation, aViewFitConstraint);
    }
  }
}
