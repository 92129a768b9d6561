package com.luciad.internal.util;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;

public class TLinPointAndBoundsUtil {

  public static ILcd3DEditableBounds create3DBounds(ILcdModelReference aReference) {
    // Geodetic references get lon/lat bounds; anything else gets plain XYZ bounds.
    return TLinReferenceUtil.isGeodeticReference(aReference) ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  public static ILcd2DEditableBounds create2DBounds(ILcdModelReference aReference, ILcdBounds aBounds) {
    return TLinReferenceUtil.isGeodeticReference(aReference) ? new TLcdLonLatBounds(aBounds) : new TLcdXYBounds(aBounds);
  }

  /**
   * Checks if the <code>aBounds</code> are compatible with the given geo reference.
   */
  public static boolean areCompatibleBounds(ILcdBounds aBounds, ILcdModelReference aGeoReference) {
    // Non-geodetic references accept any bounds.
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      return areGeodeticBounds(aBounds);
    } else {
      return true;
    }
  }

  /**
   * Tests whether a given <code>ILcdBounds</code> is in bounds of a <code>TLcdLonLatBounds</code>.
   */
  public static boolean areGeodeticBounds(ILcdBounds aBounds) {
    // Null bounds are never geodetic.
    if (aBounds == null) {
      return false;
    }
    if ((aBounds instanceof TLcdLonLatBounds) || (aBounds instanceof TLcdLonLatHeightBounds)) {
      return true;
    }
    ILcdPoint location = aBounds.getLocation();
    ILcd2DEditablePoint translatedLocation = location.cloneAs2DEditablePoint();
    // Lon/lat bounds wrap longitude, so they contain their own location shifted by -360; for
    // example, the location at lon 160 is also found at -200. Other bounds types usually do not.
    translatedLocation.translate2D(-360, 0);
    // We don't want to just check if the mins and maxes are within range, because
    // TLcdLonLatBounds can represent a bounds at, say lon 160 - 240.
    return aBounds.contains2D(translatedLocation);
  }

  /**
   * Will adapt the output bounds to fit in the model's expected boundaries. The new
   * bounds won't have elevation.
   *
   * @param aBounds         the output bounds
   * @param aGeoReference the model reference
   * @return the compatible bounds
   */
  public static ILcdBounds getCompatible2DBounds(ILcdBounds aBounds, ILcdModelReference aGeoReference) {
    if (areCompatibleBounds(aBounds, aGeoReference)) {
      return aBounds;
    }
    // Builds new 2D bounds from the input, so any height is dropped.
    return create2DBounds(aGeoReference, aBounds);
  }

  /**
   * Will transform the given bounds to the given output reference.
   *
   * @param aBounds        the bounds to transform
   * @param aFromReference  the input reference
   * @param aToReference the output reference
   * @return the transformed bounds
   */
  public static ILcdBounds transformBoundsMM(ILcdBounds aBounds, ILcdModelReference aFromReference,
                                               ILcdModelReference aToReference) throws TLcdNoBoundsException {
    TLcdDefaultModelModelTransformation g2g = new TLcdDefaultModelModelTransformation(aFromReference, aToReference);
    ILcd3DEditableBounds editableBounds = TLinPointAndBoundsUtil.create3DBounds(aToReference);
    // The transformation throws TLcdNoBoundsException when the bounds cannot be mapped into the
    // target reference.
    g2g.sourceBounds2destinationSFCT(aBounds, editableBounds);
    return editableBounds;
  }

  public static boolean isWrapAroundHorizontally(ILcdModelReference aGeoReference, ILcdBounds aBounds) {
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      // The normalized start plus the width is checked against 180; for example, 170 plus 20
      // wraps, and 170 plus 0 does not.
      double x = TLcdLonLatCoord.normalizeLon(aBounds.getMinX());
      double w = aBounds.getWidth();
      return (x + w > 180 && w > 0);
    } else {
      return false;
    }
  }

  public static boolean isClosedHorizontally(ILcdModelReference aModelReference, ILcdBounds aBounds) {
    return aModelReference instanceof ILcdGeoReference && isClosedHorizontallyG((ILcdGeoReference) aModelReference, aBounds);
  }

  public static boolean isClosedHorizontallyG(ILcdGeoReference aGeoReference, ILcdBounds aBounds) {
    // Only a width of exactly 360 degrees counts as closed.
    return TLinReferenceUtil.isGeodeticReference(aGeoReference) && aBounds.getWidth() == 360.0;
  }
}
