/*
 * Turns an airspace time slice into one extruded shape per geometry component whose volume has a
 * horizontal projection; components lacking either are skipped. Limits are converted by meters,
 * which falls back to a given default when a limit is absent or converts to NaN.
 */
package com.luciad.internal.format.aixm51.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.aixm51.model.TLcdAIXM51Val;
import com.luciad.format.aixm51.model.features.airspace.TLcdAIXM51AirspaceTimeSlice;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdExtrudedShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the 3D geometry of an AIXM 5.x airspace: each volume of its geometry components as the
 * extrusion of its horizontal projection from its lower to its upper limit (in meters). A missing
 * or special lower limit (GND, ...) is the ground; a missing or special upper limit (UNL, ...) is
 * the lower limit.
 */
public class TLinAIXM5x3DAirspaceGeometryBuilder {

  /**
   * @param aAirspace an airspace time slice
   * @return the extruded volumes of the airspace, empty for any other object
   */
  public List<ILcdExtrudedShape> createGeometry(Object aAirspace) {
    List<ILcdExtrudedShape> volumes = new ArrayList<>();
    if (!(aAirspace instanceof TLcdAIXM51AirspaceTimeSlice)) {
      return volumes;
    }
    for (ILcdDataObject component : ((TLcdAIXM51AirspaceTimeSlice) aAirspace).getGeometryComponents()) {
      ILcdDataObject volume = (ILcdDataObject) component.getValue("theAirspaceVolume");
      ILcdShape projection = volume == null ? null : (ILcdShape) volume.getValue("horizontalProjection");
      if (projection != null) {
        double lower = meters((TLcdAIXM51Val) volume.getValue("lowerLimit"), 0);
        // The upper default is the already resolved lower limit, and Math.max keeps the top from
        // lying below the bottom: a lower limit of 300 and an upper limit of 200 give a flat shape
        // at 300.
        double upper = meters((TLcdAIXM51Val) volume.getValue("upperLimit"), lower);
        volumes.add(new TLcdExtrudedShape(projection, lower, Math.max(lower, upper)));
      }
    }
    return volumes;
  }

  private static double meters(TLcdAIXM51Val aLimit, double aDefault) {
    double meters = aLimit == null ? Double.NaN : aLimit.toMeters();
    return Double.isNaN(meters) ? aDefault : meters;
  }
}
