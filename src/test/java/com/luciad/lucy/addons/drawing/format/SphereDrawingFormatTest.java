/*
 * Checks that the sphere format's domain object converter turns a circle of radius 500 at the
 * origin of a transverse Mercator grid model into a lon-lat-height sphere of a geodetic model,
 * mapping the centre to geodetic coordinates and keeping the radius.
 */
package com.luciad.lucy.addons.drawing.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import org.junit.jupiter.api.Test;

/**
 * The sphere shape's domain object converter turns a circle of another model into a sphere of a
 * geodetic drawing model.
 */
class SphereDrawingFormatTest {

  @Test
  void circleOfAGridModelBecomesASphereAtTheSameGeodeticPlace() throws Exception {
    // The source model uses a grid reference on a default datum, with a transverse Mercator
    // projection whose central meridian is 3.
    TLcdVectorModel gridModel = new TLcdVectorModel(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdTransverseMercator(3.0)));
    TLcdVectorModel drawingModel = new TLcdVectorModel(new TLcdGeodeticReference());

    // The target class is passed explicitly, and the result is cast to it.
    TLcdLonLatHeightSphere sphere = (TLcdLonLatHeightSphere) new SphereDrawingFormat(new TLcyProperties(), null)
        .createDomainObjectConverter().convert(new TLcdXYCircle(0.0, 0.0, 500.0), gridModel, drawingModel, TLcdLonLatHeightSphere.class);

    // The grid origin lies on the projection's central meridian, on the equator.
    assertEquals(3.0, sphere.getCenter().getX(), 1e-9);
    assertEquals(0.0, sphere.getCenter().getY(), 1e-9);
    // The radius is expected unchanged at 500 after the conversion between references.
    assertEquals(500.0, sphere.getRadius(), 1e-9);
  }
}
