/*
 * Sets up a 200 by 100 GL panel with a geocentric world reference, then fits and centers it on
 * lon/lat bounds and reads the camera back after each call. The looked-at point is converted from
 * geocentric to lon/lat and compared with the centre of the bounds. The distance from the eye to
 * the reference point serves as the zoom measure compared between calls.
 */
package com.luciad.lucy.addons.glmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import org.junit.jupiter.api.Test;

/**
 * The 3D map add-on's view fitter (the service behind "fit on layer" and "center on selection" in
 * 3D maps): fitting turns the camera onto the middle of the bounds from far enough to show them
 * all, centering turns it onto other bounds without changing that distance.
 */
class GLViewFitterTest {

  @Test
  void fitAndCenterMoveTheCameraOntoTheBounds() throws Exception {
    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    // The panel is never shown, so its size is set by hand.
    view.setSize(200, 100);
    view.setXYZWorldReference(new TLcdGeocentricReference(new TLcdGeodeticDatum()));
    GLViewFitter fitter = new GLViewFitter();
    TLcdGeodeticReference lonLat = new TLcdGeodeticReference();
    assertTrue(fitter.canHandle(view));

    fitter.fitOnBounds(view, new TLcdLonLatBounds(3.0, 50.0, 2.0, 2.0), lonLat);
    // Bounds starting at (3, 50) with width and height 2 have their centre at (4, 51). The next
    // bounds, starting at (-10, 40) with size 20, centre at (0, 50).
    assertLooksAt(view, 4.0, 51.0);
    double near = distance(view);
    fitter.fitOnBounds(view, new TLcdLonLatBounds(-10.0, 40.0, 20.0, 20.0), lonLat);
    assertLooksAt(view, 0.0, 50.0);
    double far = distance(view);
    // The second bounds are ten times as wide. The test only requires the camera to end up more
    // than five times as far away.
    assertTrue(far > 5 * near);

    fitter.centerOnBounds(view, new TLcdLonLatBounds(20.0, 30.0, 2.0, 2.0), lonLat);
    assertLooksAt(view, 21.0, 31.0);
    // Centering must keep the distance of the last fit, within a tolerance of one thousandth of
    // that distance.
    assertEquals(far, distance(view), far * 1e-3);
  }

  private static void assertLooksAt(TLcdGLViewJPanel aView, double aLon, double aLat) {
    TLcdLonLatHeightPoint lookedAt = new TLcdLonLatHeightPoint();
    // The reference point is geocentric. geoc2llhSFCT writes its longitude, latitude and height
    // into lookedAt, using the ellipsoid of the same default datum the view reference was built
    // on. The 0.5 degree tolerance allows for fitting imprecision.
    new TLcdGeodeticDatum().getEllipsoid().geoc2llhSFCT(aView.getCamera().getReferencePoint(), lookedAt);
    assertEquals(aLon, lookedAt.getX(), 0.5);
    assertEquals(aLat, lookedAt.getY(), 0.5);
  }

  /**
   * Euclidean distance between the eye point and the reference point, in geocentric coordinates.
   */
  private static double distance(TLcdGLViewJPanel aView) {
    ILcdPoint eye = aView.getCamera().getEyePoint();
    ILcdPoint ref = aView.getCamera().getReferencePoint();
    return Math.sqrt(Math.pow(eye.getX() - ref.getX(), 2) + Math.pow(eye.getY() - ref.getY(), 2) + Math.pow(eye.getZ() - ref.getZ(), 2));
  }
}
