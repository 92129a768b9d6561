/*
 * Builds camera animations for 3D views: createCameraAnimation captures the current camera and
 * computes a camera that fits the transformed bounds completely. It hands both to
 * createCameraToCameraAnimation, which picks the animation class from the type of the view's world
 * reference.
 */
package com.luciad.internal.view.fit;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.animation.Animation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class CameraAnimationFactory {

  static Animation createCameraAnimation(ILspView aView, TLspViewXYZWorldTransformation3D aViewTransformation, ILcdBounds aShapeInModel, ModelTransformation aModelTransformation, double aMinDuration, double aMaxDuration) throws TLcdNoBoundsException {
    // The start camera is read before the fit is computed, so the animation begins from the view's
    // current camera.
    TLspViewXYZWorldTransformation3D startTransformation = aViewTransformation.getCachedTransformation();
    TLspViewXYZWorldTransformation3D targetTransformation = CameraFitter.fitCameraToTransformedShapeCopy(aView, aShapeInModel, aModelTransformation, FitMode.COMPLETE_AREA);
    return createCameraToCameraAnimation(aView, startTransformation, targetTransformation, aMinDuration, aMaxDuration);
  }

  /**
   * Both transformations only supply start and end parameters; the returned animation drives the
   * view's own transformation. World references that are neither geodetic nor geocentric are
   * rejected with IllegalArgumentException.
   */
  static Animation createCameraToCameraAnimation(ILspView aView, TLspViewXYZWorldTransformation3D aTransformation1, TLspViewXYZWorldTransformation3D aTransformation2, double aMinDuration, double aMaxDuration) throws TLcdNoBoundsException {
    if (aView.getXYZWorldReference() instanceof ILcdGeodeticReference) {
      return new CartesianCameraAnimation(aView, aTransformation1, aTransformation2, aMinDuration, aMaxDuration);
    } else if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return new GeodeticCameraAnimation(aView, aTransformation1, aTransformation2, aMinDuration, aMaxDuration);
    } else {
      throw new IllegalArgumentException("Unsupported world reference " + aView.getXYZWorldReference());
    }
  }
}
