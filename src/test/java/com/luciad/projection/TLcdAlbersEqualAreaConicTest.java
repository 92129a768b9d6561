/*
 * Checks that a TLcdAlbersEqualAreaConic survives Java serialization. It writes the projection and
 * then a marker string into one byte stream, reads both back in the same order, and compares where
 * the original and the copy put one point on a sphere.
 */
package com.luciad.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import org.junit.jupiter.api.Test;

class TLcdAlbersEqualAreaConicTest {

  @Test
  void deserializedProjectionAndTheObjectAfterItReadBack() throws Exception {
    TLcdAlbersEqualAreaConic albers = new TLcdAlbersEqualAreaConic( 29.5, 45.5, -96, 23 );
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try ( ObjectOutputStream out = new ObjectOutputStream( bytes ) ) {
      out.writeObject( albers );
      // The marker only reads back as "next" if reading the projection used up exactly the bytes
      // that writing it produced.
      out.writeObject( "next" );
    }
    try ( ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ) ) {
      TLcdAlbersEqualAreaConic read = ( TLcdAlbersEqualAreaConic ) in.readObject();
      assertEquals( "next", in.readObject() );
      TLcdXYPoint expected = new TLcdXYPoint();
      TLcdXYPoint actual = new TLcdXYPoint();
      // Both projections get the same input point and sphere radius, so any difference comes from
      // state lost in the stream.
      albers.lonlatheight2worldOnSphereSFCT( new TLcdLonLatHeightPoint( -75, 35, 0 ), 6371000, expected );
      read.lonlatheight2worldOnSphereSFCT( new TLcdLonLatHeightPoint( -75, 35, 0 ), 6371000, actual );
      assertEquals( expected.getX(), actual.getX(), 1e-6 );
      assertEquals( expected.getY(), actual.getY(), 1e-6 );
    }
  }
}
