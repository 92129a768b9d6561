/*
 * Sets up a 400 by 400 stereographic map and two view points, each in its own geodetic model, both
 * adapted into one tracking model. The map's recentre action is run on the first point. A map
 * location fed a mouse move at the middle pixel gives the lon/lat of the map's centre. The first
 * point must match it, and the second must have been moved to exactly the same position.
 */
package com.luciad.lucy.addons.viewpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.cameratracking.TrackingModel;
import com.luciad.internal.lucy.viewpoint.ViewPoint3D;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdStereographic;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.map.TLcdMapLocation;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * The view point add-on's job, joined as the add-on joins it: each map gets a view point in a model
 * of its own, whose adapter follows the camera tracking; recentering the view point of one map puts
 * it in the middle of that map, and the tracking moves the view points of the other maps (and the
 * 3D camera) along.
 */
class ViewPointTest {

  @Test
  void aRecenteredViewPointLeadsTheOthers() {
    TLcdGXYViewJPanel map = new TLcdGXYViewJPanel();
    map.setSize(400, 400);
    // The stereographic projection is centred at longitude 4, latitude 50, with a scale of 1e-4.
    map.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdStereographic(4, 50)));
    map.setScale(1e-4);

    TrackingModel tracking = new TrackingModel();
    ViewPoint3D here = new ViewPoint3D();
    ILcdModel hereModel = viewPointModel(here);
    ViewPoint3D there = new ViewPoint3D();
    ILcdModel thereModel = viewPointModel(there);
    tracking.addViewAdapter(new AircraftViewAdapter(here, hereModel));
    tracking.addViewAdapter(new AircraftViewAdapter(there, thereModel));

    new CenterViewPointAction(map, here, hereModel).actionPerformed(null);

    TLcdMapLocation centre = new TLcdMapLocation();
    // Pixel 200, 200 is the middle of the 400 by 400 map, so the location reports the centre's
    // lon/lat.
    centre.mouseMoved(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, 200, 200, 0, false));
    assertEquals(centre.getLon(), here.getX(), 1e-3);
    assertEquals(centre.getLat(), here.getY(), 1e-3);
    // A tolerance of 1e-9 means the tracking must carry the first point's position over to the
    // second without change.
    assertEquals(here.getX(), there.getX(), 1e-9);
    assertEquals(here.getY(), there.getY(), 1e-9);
  }

  /**
   * Each view point gets its own geodetic vector model, as the adapter and action are given one
   * point and one model each.
   */
  private static ILcdModel viewPointModel(ViewPoint3D aViewPoint) {
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference());
    model.addElement(aViewPoint, ILcdModel.NO_EVENT);
    return model;
  }
}
