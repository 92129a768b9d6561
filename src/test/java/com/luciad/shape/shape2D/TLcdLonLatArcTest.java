/*
 * Moving corner 3 of a TLcdLonLatArc onto its own position must leave the rotation angle at 0,
 * within 1e-6.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import org.junit.jupiter.api.Test;

class TLcdLonLatArcTest {

  @Test
  void draggingCornerThreeOntoItselfKeepsTheRotation() {
    TLcdLonLatArc arc = new TLcdLonLatArc( 0, 0, 100000, 50000, 0, 0, 90, TLcdEllipsoid.DEFAULT );
    TLcdLonLatPoint corner = new TLcdLonLatPoint();
    arc.corner2DEditablePointSFCT( 3, corner );
    arc.updateForCornerPoint2D( 3, corner );
    assertEquals( 0, arc.getRotAngle(), 1e-6 );
  }
}
