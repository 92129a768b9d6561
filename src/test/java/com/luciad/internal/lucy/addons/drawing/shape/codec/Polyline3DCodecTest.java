/*
 * Checks that the codec's point move also works on a polyline whose points are 2D: a 3D point
 * given for index 1 updates the stored x and y of that point.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.junit.jupiter.api.Test;

class Polyline3DCodecTest {

  @Test
  void movesPointOf2DPolyline() {
    TLcdXYPolyline polyline = new TLcdXYPolyline(new TLcd2DEditablePointList(new TLcdXYPoint[]{new TLcdXYPoint(0, 0), new TLcdXYPoint(1, 1)}, false));
    // Index 1 is the second point; only x and y are asserted because the list holds TLcdXYPoint
    // values.
    new Polyline3DCodec("p").movePoint(1, new TLcdXYZPoint(5, 6, 7), polyline);
    assertEquals(5, polyline.getPoint(1).getX());
    assertEquals(6, polyline.getPoint(1).getY());
  }
}
