/*
 * Checks that wrapping an extruded shape with unmodifiableShape still yields an ILcdExtrudedShape
 * that keeps its height range.
 */
package com.luciad.internal.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import org.junit.jupiter.api.Test;

class TLinUnmodifiableShapesTest {

  @Test
  void extrudedShapeKeepsItsHeightRange() throws CloneNotSupportedException {
    TLcdExtrudedShape extruded = new TLcdExtrudedShape( new TLcdLonLatPoint( 4, 50 ), 10, 20 );
    ILcdExtrudedShape result = (ILcdExtrudedShape) TLinUnmodifiableShapes.unmodifiableShape( extruded );
    // A delta of 0.0 requires exactly the bounds 10 and 20 given to the constructor, not merely
    // close values.
    assertEquals( 10, result.getMinimumZ(), 0.0 );
    assertEquals( 20, result.getMaximumZ(), 0.0 );
  }
}
