/*
 * Yields at most one volume per airspace: an object that is not an ILcdGenericAirspace gives an
 * empty list. Otherwise NaN limits are replaced by defaults before the airspace itself is
 * extruded.
 */
package com.luciad.internal.ais.geometry;

import com.luciad.ais.model.airspace.ILcdGenericAirspace;
import com.luciad.shape.shape3D.ILcdExtrudedShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the volume of an airspace of the AIS model: its area extruded from its lower limit (the
 * ground when unknown) to its upper limit (when unknown or unlimited, 1000 m above the lower one).
 */
public class TLin3DAISAirspaceGeometryBuilder extends ALin3DAirspaceGeometryBuilder {

  private static final double UNKNOWN_HEIGHT = 1000;

  @Override
  public List<ILcdExtrudedShape> createGeometry(Object aAirspace) {
    List<ILcdExtrudedShape> volumes = new ArrayList<>();
    if (aAirspace instanceof ILcdGenericAirspace airspace) {
      double lower = Double.isNaN(airspace.getLowerLimit()) ? 0 : airspace.getLowerLimit();
      double upper = Double.isNaN(airspace.getUpperLimit()) ? lower + UNKNOWN_HEIGHT : airspace.getUpperLimit();
      // The upper height is raised to the lower one when it falls below it, so limits of 3000 and
      // 2000 give a flat volume at 3000 rather than an inverted one.
      volumes.add(new LightWeightExtrudedShape(airspace, lower, Math.max(lower, upper)));
    }
    return volumes;
  }
}
