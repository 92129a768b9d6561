/*
 * Checks that camera tracking moves a GL view's camera with an oriented point selected in a GXY
 * map. A GLViewAdapter, built with a transformation from the tracking model's reference to the
 * view's geocentric reference, is added to the TrackingModel. CameraLinkAction then links the
 * tracking to the selection of the map set on it, and element changes fired at once move the eye.
 * The eye is checked by converting it back to lon, lat and height; the yaw is read through a fresh
 * adapter of the same view.
 */
package com.luciad.lucy.addons.cameratracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.cameratracking.TrackingModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeodetic2Geocentric;
import com.luciad.util.ILcdOrientationSettable;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.opengl.TLcdGLViewCanvas;

import org.junit.jupiter.api.Test;

/**
 * The camera tracking add-on's job, joined as the add-on joins it: the 3D view's adapter is in the
 * tracking model, the link action links the camera to the oriented point selected in the 2D map, and
 * the camera's eye then follows the point as it moves.
 */
class CameraTrackingTest {

  @Test
  void theCameraFollowsTheLinkedAircraft() {
    TLcdGLViewCanvas glView = new TLcdGLViewCanvas(400, 300, null, null);
    glView.setXYZWorldReference(new TLcdGeocentricReference(new TLcdGeodeticDatum()));
    TrackingModel tracking = new TrackingModel();
    // The view's world reference is set first, because the adapter's transformation goes from the
    // tracking model's reference to that world reference.
    tracking.addViewAdapter(new GLViewAdapter(glView, new TLcdGeodetic2Geocentric(tracking.getModelReference(), glView.getXYZWorldReference())));

    Aircraft aircraft = new Aircraft(4.0, 50.0, 3000.0, 90.0);
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference());
    model.addElement(aircraft, ILcdModel.NO_EVENT);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    layer.setSelectable(true);
    TLcdGXYViewJPanel map = new TLcdGXYViewJPanel();
    map.addGXYLayer(layer);
    // The layer is made selectable first. The selection is then fired at once, so
    // hasLinkableObjects sees the aircraft.
    layer.selectObject(aircraft, true, ILcdModel.FIRE_NOW);

    CameraLinkAction link = new CameraLinkAction(tracking);
    link.setGXYView(map);
    assertTrue(link.hasLinkableObjects(map));
    // A null event is passed; the target comes from the map's selection, the aircraft with heading
    // 90.
    link.actionPerformed(null);
    assertTrue(link.isLinked());
    assertEye(glView, 4.0, 50.0, 3000.0);
    assertEquals(90.0, new GLViewAdapterProbe(glView).yaw(), 1e-6);

    aircraft.move3D(5.0, 51.0, 4000.0);
    aircraft.setOrientation(180.0);
    // The eye is checked only after elementChanged fires the move and the new heading at once.
    model.elementChanged(aircraft, ILcdModel.FIRE_NOW);
    assertEye(glView, 5.0, 51.0, 4000.0);
    // The yaw is compared in absolute value, since a heading of 180 can read as 180 or -180.
    assertEquals(180.0, Math.abs(new GLViewAdapterProbe(glView).yaw()), 1e-6);
  }

  private static void assertEye(TLcdGLViewCanvas aView, double aLon, double aLat, double aHeight) {
    TLcdLonLatHeightPoint eye = new TLcdLonLatHeightPoint();
    // geoc2llhSFCT turns the geocentric eye back into lon, lat and height. The check is then in
    // degrees (within 1e-6) and metres (within 1 mm).
    new TLcdGeodeticDatum().getEllipsoid().geoc2llhSFCT(aView.getCamera().getEyePoint(), eye);
    assertEquals(aLon, eye.getX(), 1e-6);
    assertEquals(aLat, eye.getY(), 1e-6);
    assertEquals(aHeight, eye.getZ(), 1e-3);
  }

  /**
   * Reads the camera's yaw as a new adapter of the view reads it.
   */
  private static final class GLViewAdapterProbe {
    private final GLViewAdapter fAdapter;

    GLViewAdapterProbe(TLcdGLViewCanvas aView) {
      // A separate adapter with its own geodetic to geocentric transformation, used only to read
      // the yaw.
      fAdapter = new GLViewAdapter(aView, new TLcdGeodetic2Geocentric(new TLcdGeodeticReference(), aView.getXYZWorldReference()));
    }

    double yaw() {
      double yaw = fAdapter.getYaw();
      // The adapter is disposed right after the single read, so a probe never outlives its one
      // use.
      fAdapter.dispose();
      return yaw;
    }
  }

  /**
   * An aircraft: a moving point with a heading.
   */
  private static final class Aircraft extends TLcdLonLatHeightPoint implements ILcdOrientationSettable {
    /**
     * The heading in degrees that tracking reads through ILcdOrientationSettable. setOrientation
     * stores it as given, with no wrapping into a range.
     */
    private double fOrientation;

    Aircraft(double aLon, double aLat, double aHeight, double aOrientation) {
      super(aLon, aLat, aHeight);
      fOrientation = aOrientation;
    }

    @Override
    public double getOrientation() {
      return fOrientation;
    }

    @Override
    public void setOrientation(double aOrientation) {
      fOrientation = aOrientation;
    }
  }
}
