/*
 * Drives GLMapOverviewPainter with OpenGL view panels that are never shown. setObject hands the
 * painter the view whose camera it works on. applyReference moves that camera, and createPolygon
 * computes an outline without moving it. The first test checks both calls on a geocentric view by
 * converting the camera's reference point back to longitude and latitude with the same datum. The
 * second test checks that after a switch of views the point reaches the last view set.
 */
package com.luciad.lucy.addons.map.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import org.junit.jupiter.api.Test;

/**
 * The OpenGL map overview add-on's painter: dragging the outline of a 3D map in the overview moves
 * that map's camera to look at the dropped point, and the outline drawn for a point is the area of
 * the earth the 3D map would show there (drawing it leaves the map's camera where it is).
 */
class GLMapOverviewPainterTest {

  @Test
  void overviewOutlineFollowsAndMovesTheCamera() {
    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    view.setSize(200, 100);
    // The geocentric world reference makes the camera's reference point a geocentric XYZ point,
    // which is why it is converted with geoc2llhSFCT below.
    view.setXYZWorldReference(new TLcdGeocentricReference(new TLcdGeodeticDatum()));
    GLMapOverviewPainter painter = new GLMapOverviewPainter(new LucyEnvImpl(null, null));
    // Comes before applyReference and createPolygon, since both act on the camera of the view set
    // here.
    painter.setObject(view);

    // Moves the camera so that its reference point lies at longitude 10, latitude 45, height 0.
    painter.applyReference(new TLcdLonLatHeightPoint(10.0, 45.0, 0.0), null);
    TLcdLonLatHeightPoint lookedAt = new TLcdLonLatHeightPoint();
    // A new default datum matches the one given to the world reference, so converting back gives
    // the applied longitude and latitude to within 1e-6 degrees.
    new TLcdGeodeticDatum().getEllipsoid().geoc2llhSFCT(view.getCamera().getReferencePoint(), lookedAt);
    assertEquals(10.0, lookedAt.getX(), 1e-6);
    assertEquals(45.0, lookedAt.getY(), 1e-6);

    TLcdGXYContext context = new TLcdGXYContext();
    // The context's layer model uses a geodetic reference, the same kind as the lon/lat polygon
    // returned.
    context.setGXYLayer(new TLcdGXYLayer(new TLcdVectorModel(new TLcdGeodeticReference())));
    ILcdPoint target = new TLcdLonLatPoint(20.0, 40.0);
    TLcdLonLatPolygon outline = painter.createPolygon(target, context);
    assertNotNull(outline);
    // At least three points are needed for an area that can contain the target, which the next
    // line checks.
    assertTrue(outline.getPointCount() >= 3);
    assertTrue(outline.contains2D(target));
    // Reads the camera again after createPolygon: the longitude is still the 10 applied earlier,
    // not the target's 20.
    new TLcdGeodeticDatum().getEllipsoid().geoc2llhSFCT(view.getCamera().getReferencePoint(), lookedAt);
    assertEquals(10.0, lookedAt.getX(), 1e-6);
  }

  @Test
  void aFlatMapShownAfterAGlobeMovesItsOwnCamera() {
    TLcdGLViewJPanel globe = new TLcdGLViewJPanel();
    globe.setXYZWorldReference(new TLcdGeocentricReference(new TLcdGeodeticDatum()));
    TLcdGLViewJPanel flat = new TLcdGLViewJPanel();
    GLMapOverviewPainter painter = new GLMapOverviewPainter(new LucyEnvImpl(null, null));
    painter.setObject(globe);
    // The second setObject replaces the globe; nothing more is done with the globe view.
    painter.setObject(flat);

    // The flat panel gets no world reference here, and the XYZ point's x and y become its camera
    // reference point as given.
    painter.applyReference(new TLcdXYZPoint(100.0, 200.0, 0.0), null);
    assertEquals(100.0, flat.getCamera().getReferencePoint().getX(), 1e-6);
    assertEquals(200.0, flat.getCamera().getReferencePoint().getY(), 1e-6);
  }
}
