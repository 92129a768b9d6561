/*
 * Builds a 200 by 100 pixel GL view with a geocentric world reference and a camera 2000 km above
 * lon 4, lat 50 looking straight down. It then asks the provider for the locations under two
 * pixels.
 */
package com.luciad.internal.lucy.addons.gridcoordinate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.TLcdGLCamera;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import org.junit.jupiter.api.Test;

/**
 * The OpenGL grid coordinate add-on's service: the location under the mouse in a 3D map is where
 * the camera's ray through that pixel meets the earth, in lon/lat.
 */
class GLViewLocationProviderTest {

  @Test
  void mouseLocationIsWhereThePixelRayMeetsTheEarth() {
    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    view.setSize(200, 100);
    // Geocentric world coordinates let the camera points come straight from the ellipsoid's
    // lon/lat/height conversion below.
    view.setXYZWorldReference(new TLcdGeocentricReference(new TLcdGeodeticDatum()));
    TLcdXYZPoint eye = new TLcdXYZPoint();
    TLcdXYZPoint below = new TLcdXYZPoint();
    // Both points share lon and lat and differ only in height, so the line from eye to reference
    // point meets the surface at 4, 50.
    new TLcdGeodeticDatum().getEllipsoid().llh2geocSFCT(new TLcdLonLatHeightPoint(4.0, 50.0, 2.0e6), eye);
    new TLcdGeodeticDatum().getEllipsoid().llh2geocSFCT(new TLcdLonLatHeightPoint(4.0, 50.0, 0.0), below);
    TLcdGLCamera camera = (TLcdGLCamera) view.getCamera();
    camera.setEyePoint(eye);
    camera.setReferencePoint(below);
    // The geocentric z axis points to the north pole, so north is up on the screen of this
    // downward-looking camera.
    camera.setUpVector(0, 0, 1);
    GLViewLocationProvider provider = new GLViewLocationProvider();

    assertTrue(provider.supports(view));
    // Pixel 100, 50 is the centre of the 200 by 100 view, so its ray is the view axis and meets
    // the earth at 4, 50.
    ILcdPoint center = provider.getViewLocation(view, 100, 50);
    assertEquals(4.0, center.getX(), 1e-6);
    assertEquals(50.0, center.getY(), 1e-6);
    // Fifty pixels right of the centre lies east because north is up, so the longitude there is
    // above 4.
    assertTrue(provider.getViewLocation(view, 150, 50).getX() > 4.0);
  }
}
