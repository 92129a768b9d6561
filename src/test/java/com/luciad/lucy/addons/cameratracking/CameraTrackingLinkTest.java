package com.luciad.lucy.addons.cameratracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.cameratracking.TrackingModel;
import com.luciad.internal.shape.TLinEditableOrientedPoint;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeodetic2Geocentric;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import java.awt.event.ActionEvent;
import org.junit.jupiter.api.Test;

/**
 * The camera tracking add-on's job: "Link camera" on a 2D map with a selected aircraft (an oriented,
 * editable point) makes the 3D view's camera (its GL view adapter in the tracking model) fly with
 * the aircraft, looking along its heading; after unlinking the camera stays where it is.
 */
class CameraTrackingLinkTest {

  @Test
  void cameraFollowsTheSelectedAircraftUntilUnlinked() {
    TrackingModel trackingModel = new TrackingModel();
    TLcdGLViewJPanel view3D = new TLcdGLViewJPanel();
    TLcdGeocentricReference geocentric = new TLcdGeocentricReference(new TLcdGeodeticDatum());
    view3D.setXYZWorldReference(geocentric);
    TLcdGeodetic2Geocentric modelToWorld = new TLcdGeodetic2Geocentric();
    modelToWorld.setModelReference(trackingModel.getModelReference());
    modelToWorld.setXYZWorldReference(geocentric);
    GLViewAdapter camera = new GLViewAdapter(view3D, modelToWorld);
    trackingModel.addViewAdapter(camera);

    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "Aircraft", "Aircraft"));
    TLinEditableOrientedPoint aircraft = new TLinEditableOrientedPoint(new TLcdLonLatHeightPoint(4.0, 51.0, 3000.0), 90.0);
    model.addElement(aircraft, ILcdFireEventMode.NO_EVENT);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    TLcdGXYViewJPanel map = new TLcdGXYViewJPanel();
    map.addGXYLayer(layer);
    CameraLinkAction link = new CameraLinkAction(trackingModel);
    ViewLinkCameraAction menuItem = new ViewLinkCameraAction(link);
    menuItem.setGXYView(map);
    assertFalse(menuItem.isEnabled());
    layer.selectObject(aircraft, true, ILcdFireEventMode.FIRE_NOW);
    assertTrue(menuItem.isEnabled());

    menuItem.actionPerformed(new ActionEvent(this, 0, "link"));
    assertTrue(link.isLinked());
    assertEyeAt(view3D, aircraft);
    ILcdPoint eye = view3D.getCamera().getEyePoint();
    ILcdPoint ref = view3D.getCamera().getReferencePoint();
    double[] east = {-Math.sin(Math.toRadians(4.0)), Math.cos(Math.toRadians(4.0)), 0};
    double[] sight = {ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ()};
    double length = Math.sqrt(sight[0] * sight[0] + sight[1] * sight[1] + sight[2] * sight[2]);
    assertEquals(1.0, (sight[0] * east[0] + sight[1] * east[1]) / length, 1e-6);

    aircraft.move3D(5.0, 52.0, 4000.0);
    model.elementChanged(aircraft, ILcdModel.FIRE_NOW);
    assertEyeAt(view3D, aircraft);

    layer.clearSelection(ILcdFireEventMode.FIRE_NOW);
    assertEquals("Unlink camera", menuItem.getValue("Name"));
    menuItem.actionPerformed(new ActionEvent(this, 0, "unlink"));
    assertFalse(link.isLinked());
    aircraft.move3D(6.0, 53.0, 4000.0);
    model.elementChanged(aircraft, ILcdModel.FIRE_NOW);
    assertEyeAt(view3D, new TLcdLonLatHeightPoint(5.0, 52.0, 4000.0));
  }

  private static void assertEyeAt(TLcdGLViewJPanel aView, ILcdPoint aLonLatHeight) {
    TLcdXYZPoint expected = new TLcdXYZPoint();
    new TLcdGeodeticDatum().getEllipsoid().llh2geocSFCT(aLonLatHeight, expected);
    ILcdPoint eye = aView.getCamera().getEyePoint();
    assertEquals(expected.getX(), eye.getX(), 1e-3);
    assertEquals(expected.getY(), eye.getY(), 1e-3);
    assertEquals(expected.getZ(), eye.getZ(), 1e-3);
  }
}
