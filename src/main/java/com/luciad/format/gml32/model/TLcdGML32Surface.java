/*
 * A GML 3.2 surface held as a shape list, with one shape per patch passed to the constructor.
 */
package com.luciad.format.gml32.model;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;

/**
 * A GML 3.2 surface: the list of its patches (polygons).
 */
public class TLcdGML32Surface extends TLcdShapeList {

  public TLcdGML32Surface(ILcdShape[] aPatches) {
    super(aPatches);
  }
}
