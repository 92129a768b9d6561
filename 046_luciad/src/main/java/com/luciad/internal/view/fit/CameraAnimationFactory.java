package com.luciad.internal.view.fit;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.animation.Animation;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.transform.ViewXYZWorldTransformation3D;

class CameraAnimationFactory {

  static Animation createCameraAnimation(LightspeedView aView, ViewXYZWorldTransformation3D aViewTransformation, ILcdBounds aShapeInModel, ModelTransformation aModelTransformation, double aMinDuration, double aMaxDuration) throws TLcdNoBoundsException {
    ViewXYZWorldTransformation3D startTransformation = aViewTransformation.getCachedTransformation();
    // The target camera fits the complete area of the shape after it is taken through
    // aModelTransformation.
    ViewXYZWorldTransformation3D targetTransformation = CameraFitter.fitCameraToTransformedShapeCopy(aView, aShapeInModel, aModelTransformation, FitMode.COMPLETE_AREA);
    return createCameraToCameraAnimation(aView, startTransformation, targetTransformation, aMinDuration, aMaxDuration);
  }

  static Animation createCameraToCameraAnimation(LightspeedView aView, ViewXYZWorldTransformation3D aTransformation1, ViewXYZWorldTransformation3D aTransformation2, double aMinDuration, double aMaxDuration) throws TLcdNoBoundsException {
    // Both animation constructors cast the world reference to EllipsoidalReference. A reference
    // that is not one fails there with ClassCastException.
    if (aView.getXYZWorldReference() instanceof ILcdGeodeticReference) {
      return new CartesianCameraAnimation(aView, aTransformation1, aTransformation2, aMinDuration, aMaxDuration);
    } else if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return new GeodeticCameraAnimation(aView, aTransformation1, aTransformation2, aMinDuration, aMaxDuration);
    } else {
      throw new IllegalArgumentException("Unsupported world reference " + aView.getXYZWorldReference());
    }
  }
}
