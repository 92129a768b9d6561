/*
 * Writes a circle through three points with Java serialization and reads it back. The copy must
 * give the circle through (-2, 0), (0, 2) and (2, 0), which has centre (0, 0) and radius 2.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class TLcdXYCircleBy3PointsTest {

  @Test
  void loadedCircleRecomputesItsCenterAndRadius() throws Exception {
    TLcdXYCircleBy3Points circle = new TLcdXYCircleBy3Points( -2, 0, 0, 2, 2, 0 );
    // The radius is asked before writing, so values worked out from the points already exist when
    // the object is written; the copy must still answer right.
    circle.getRadius();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try ( ObjectOutputStream out = new ObjectOutputStream( bytes ) ) {
      out.writeObject( circle );
    }
    TLcdXYCircleBy3Points loaded;
    try ( ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ) ) {
      loaded = (TLcdXYCircleBy3Points) in.readObject();
    }
    assertEquals( 2, loaded.getRadius(), 1e-9 );
    assertEquals( 0, loaded.getCenter().getX(), 1e-9 );
  }
}
