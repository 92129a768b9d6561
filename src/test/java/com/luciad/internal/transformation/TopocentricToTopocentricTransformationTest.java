/*
 * Maps the origin of one topocentric frame into a second frame on an equal datum whose origin lies
 * one degree of latitude further north, then maps the result back.
 */
package com.luciad.internal.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.junit.jupiter.api.Test;

class TopocentricToTopocentricTransformationTest {

  @Test
  void sameDatumWithOtherOriginMovesThePoint() throws Exception {
    TopocentricToTopocentricTransformation transformation = new TopocentricToTopocentricTransformation(
        new TLcdTopocentricReference(new TLcdGeodeticDatum(), new TLcdLonLatHeightPoint(0, 0, 0)),
        new TLcdTopocentricReference(new TLcdGeodeticDatum(), new TLcdLonLatHeightPoint(0, 1, 0)));
    TLcdXYZPoint destination = new TLcdXYZPoint();
    transformation.sourcePoint2destinationSFCT(new TLcdXYZPoint(0, 0, 0), destination);
    // One degree of latitude is roughly 110 km, so the source origin lies far south of the
    // destination origin. A y below -100000 metres shows that the origin shift was applied even
    // though the datums are equal.
    assertTrue(destination.getY() < -100000, "y = " + destination.getY());

    TLcdXYZPoint source = new TLcdXYZPoint();
    transformation.destinationPoint2sourceSFCT(destination, source);
    // The inverse must bring y back to 0 within a millimetre.
    assertEquals(0, source.getY(), 1e-3);
  }
}
