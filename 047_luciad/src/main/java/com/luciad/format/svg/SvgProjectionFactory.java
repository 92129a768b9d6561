package com.luciad.format.svg;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * Creates the {@code CoordinateReference} for a model reference: a {@code GeodeticReference} with the
 * reference's ellipsoid for geodetic references, a {@link SvgShapeFactory} for all others.
 */
public class SvgProjectionFactory implements ReferenceFactory {

  @Override
  public CoordinateReference createProjection(ILcdModelReference referenceCoordinateSystem) {
    // Any reference that is not geodetic, such as a grid reference, gets an SVG shape factory.
    if (!TLinReferenceUtil.isGeodeticReference(referenceCoordinateSystem)) {
      return new SvgShapeFactory();
    } else {
      GeodeticReference geodetic = new GeodeticReference();
      // The cast holds only because the check above reported a geodetic reference; the ellipsoid
      // comes from its datum.
      geodetic.setEllipsoid(((TLcdGeodeticReference) referenceCoordinateSystem).getGeodeticDatum().getEllipsoid());
      return geodetic;
    }
  }
}
