/*
 * Models a graph node as a coordinate plus the label kept by ALinGraphComponent. The point is read
 * through the coordinate, and setLabel changes only the label's first entry.
 */
package com.luciad.internal.geometry2.graph.node;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinGraphComponent;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.shape.ILcdPoint;

/**
 * Represents a node in an {@link ALinTopologyGraph}: a labeled location in space that has a coordinate.
 */
public class TLinNode extends ALinGraphComponent {

  private TLinCoordinate fCoordinate;


  public TLinNode(TLinCoordinate aCoordinate, TLinLabel aTLinLabel) {
    super(aTLinLabel);
    this.fCoordinate = aCoordinate;
  }

  public TLinCoordinate getCoordinate() {
    return fCoordinate;
  }

  public ILcdPoint getPoint() {
    // Reads through the coordinate, so a node built with a null coordinate throws a
    // NullPointerException here.
    return fCoordinate.fPoint;
  }

  /**
   * Overwrites only entry 0 of the label. Any other entries stay as they were.
   */
  public void setLabel(ELinGeometryRegion aELinGeometryRegion) {
    fLabel.set(0, aELinGeometryRegion);
  }
}
