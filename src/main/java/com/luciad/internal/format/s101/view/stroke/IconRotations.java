/*
 * Applies a symbol rotation according to the CRS it is expressed in. Geographic rotations become
 * an oriented point with orientation enabled on the style, and portrayal rotations replace the
 * style's icon with a rotated one. Other systems leave both the point and the style unchanged. The
 * IconStyle passed in is mutated in place.
 */
package com.luciad.internal.format.s101.view.stroke;

import com.luciad.internal.format.s101.view.geometry.CrsType;
import com.luciad.internal.format.s101.view.geometry.ExtendedSpace;
import com.luciad.internal.shape.TLinOrientedPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public final class IconRotations {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(IconRotations.class);

  public static ILcdPoint applyRotation(ILcdPoint cnt, double rotation, CrsType crsType, IconStyle style) {
    final ExtendedSpace crs;

    // No CRS means no rotation: the point is returned as is and the style is left untouched.
    if (crsType == null) {
      return cnt;
    }

    switch (crsType) {
      case GeographicCRS: {
        crs = ExtendedSpace.GeographicCRS;
        break;
      }
      case PortrayalCRS: {
        crs = ExtendedSpace.PortrayalCRS;
        break;
      }
      case LocalCRS: {
        crs = ExtendedSpace.LocalCRS;
        break;
      }
      default:
        // Reached only if CrsType gains a constant that has no case above.
        throw new IncompatibleClassChangeError();
    }
    return applyRotation(cnt, rotation, crs, style);
  }

  public static ILcdPoint applyRotation(ILcdPoint cnt, double rotation, ExtendedSpace crs, IconStyle style) {
    if (ExtendedSpace.GeographicCRS == crs) {
      // The rotation needs to be combined with orientation rotation.
      style.setUseOrientation(true);
      // The point is wrapped together with the rotation, and the style is marked so that this
      // orientation is used when drawing.
      return new TLinOrientedPoint(cnt, rotation);
    } else if (ExtendedSpace.PortrayalCRS == crs) {
      // Screen rotation
      if (rotation != 0) {
        // Degrees are converted to radians; 90 becomes about 1.5708. Each call wraps the current
        // icon again, so repeated calls on one style stack wrappers.
        style.setIcon(new RotatedIcon(style.getIcon(), Math.toRadians(rotation)));
      }
    } else {
      // Other rotations are not supported
      LOGGER.debug("Unable to apply icon rotation (CRS " + crs + " not supported)");
    }
    // The portrayal and unsupported branches return the original point unchanged.
    return cnt;
  }
}
