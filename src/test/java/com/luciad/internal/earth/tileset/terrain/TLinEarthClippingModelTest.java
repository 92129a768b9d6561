/*
 * Checks that TLinEarthClippingModel, built on clip shapes in a geodetic reference, tests a point
 * given in a different, geocentric reference against those shapes. Two surface points are
 * converted from lon/lat to geocentric coordinates, one inside the clip bounds and one outside.
 * Only the outside one must be excluded.
 */
package com.luciad.internal.earth.tileset.terrain;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import org.junit.jupiter.api.Test;

class TLinEarthClippingModelTest {

  @Test
  void pointInGeocentricReferenceIsTestedAgainstTheClipShapes() throws Exception {
    TLcdVectorModel clipShapes = new TLcdVectorModel(new TLcdGeodeticReference());
    // Bounds from lon 10, lat 40 with width 10 and height 10, so they cover lon 10 to 20 and lat
    // 40 to 50.
    clipShapes.addElement(new TLcdLonLatBounds(10, 40, 10, 10), ILcdModel.NO_EVENT);
    TLinEarthClippingModel clippingModel = new TLinEarthClippingModel(clipShapes, new TLcdGeodeticReference());
    TLcdGeocentricReference geocentric = new TLcdGeocentricReference();
    TLcdGeoReference2GeoReference toGeocentric = new TLcdGeoReference2GeoReference(new TLcdGeodeticReference(), geocentric);
    TLcdXYZPoint inside = new TLcdXYZPoint();
    // Lon 15 at lat 45 lies inside the 10 to 20 range; the second point, at lon 25 and the same
    // latitude, lies outside it.
    toGeocentric.sourcePoint2destinationSFCT(new TLcdLonLatHeightPoint(15, 45, 0), inside);
    TLcdXYZPoint outside = new TLcdXYZPoint();
    toGeocentric.sourcePoint2destinationSFCT(new TLcdLonLatHeightPoint(25, 45, 0), outside);

    assertFalse(clippingModel.isExcluded(inside, geocentric));
    assertTrue(clippingModel.isExcluded(outside, geocentric));
  }
}
