/*
 * Checks that a variable geo buffer whose base shape has lost all its points can still be cloned,
 * and that the clone's base shape is empty.
 */
package com.luciad.shape.shape3D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import org.junit.jupiter.api.Test;

class TLcdLonLatHeightVariableGeoBufferTest {

  @Test
  void bufferWithAllAxisPointsRemovedCanBeCloned() {
    TLcdLonLatHeightVariableGeoBuffer buffer = new TLcdLonLatHeightVariableGeoBuffer( TLcdEllipsoid.DEFAULT );
    buffer.getBaseShape().insert3DPoint( 0, 4, 50, 0 );
    // Inserting and then removing leaves a base shape that is empty after having held a point, the
    // case clone has to handle.
    buffer.getBaseShape().removePointAt( 0 );
    TLcdLonLatHeightVariableGeoBuffer clone = (TLcdLonLatHeightVariableGeoBuffer) buffer.clone();
    assertEquals( 0, clone.getBaseShape().getPointCount() );
  }
}
