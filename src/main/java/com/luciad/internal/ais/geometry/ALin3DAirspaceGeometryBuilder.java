/*
 * Declares the single step that turns an airspace object into extruded volumes, plus a plain
 * extruded-shape type for subclasses to return.
 */
package com.luciad.internal.ais.geometry;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdExtrudedShape;

import java.util.List;

/**
 * Builds the 3D geometry of an airspace: the volumes it is made of, each an area extruded between a
 * lower and an upper height.
 */
public abstract class ALin3DAirspaceGeometryBuilder {

  /**
   * @return the volumes of aAirspace, from low to high
   */
  public abstract List<ILcdExtrudedShape> createGeometry(Object aAirspace);

  /**
   * A volume: an area extruded between two heights (metres).
   */
  public static class LightWeightExtrudedShape extends TLcdExtrudedShape {

    /**
     * The base area and both heights go straight to TLcdExtrudedShape, and their order is not
     * checked here.
     */
    public LightWeightExtrudedShape(ILcdShape aBaseShape, double aMinimumZ, double aMaximumZ) {
      super(aBaseShape, aMinimumZ, aMaximumZ);
    }
  }
}
