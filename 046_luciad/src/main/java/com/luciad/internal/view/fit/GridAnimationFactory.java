/*
 * Builds 2D animations for views with a ViewProjections transformation. The start comes from the
 * given projection through getInverseTransformation, and the target comes from ZoomToFitUtil
 * fitting the transformed bounds completely; both go to a GridToGridAnimation.
 */
package com.luciad.internal.view.fit;

import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.animation.Animation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.transform.ViewProjections;

class GridAnimationFactory {

  static Animation createGridAnimation(ILspView aView, ViewProjections aViewTransformation, ILcdBounds aBounds, ILcdModelXYZWorldTransformation aTransformation, double aMinDuration, double aMaxDuration) throws TLcdNoBoundsException {
    ViewProjections startTransformation = aViewTransformation.getInverseTransformation();
    ViewProjections targetTransformation = ZoomToFitUtil.zoomToFitTransformedCopy(aView, aBounds, aTransformation, FitMode.COMPLETE_AREA);
    return createGridToGridAnimation(aView, startTransformation, targetTransformation, aMinDuration, aMaxDuration);
  }

  /**
   * Unlike the camera factory, this does no reference check; any world reference is accepted and
   * only affects the duration inside GridToGridAnimation.
   */
  static Animation createGridToGridAnimation(ILspView aView, ViewProjections aTransformation1, ViewProjections aTransformation2, double aMinDuration, double aMaxDuration) throws TLcdNoBoundsException {
    return new GridToGridAnimation(aView, aTransformation1, aTransformation2, aMinDuration, aMaxDuration);
  }

}
