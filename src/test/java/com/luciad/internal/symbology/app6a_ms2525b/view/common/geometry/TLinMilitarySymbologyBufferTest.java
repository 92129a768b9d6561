/*
 * Wraps a 1000-wide lon-lat buffer that runs along the equator from 0 to 1 degrees, then widens it
 * to 100000. A point 0.3 degrees north of the middle, roughly 33 km from the axis, lies outside
 * the original width, so it is contained only if contains2D uses the width set later.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import org.junit.jupiter.api.Test;

/**
 * The buffer's containment follows the width set on it.
 */
class TLinMilitarySymbologyBufferTest {

  @Test
  void containsUsesWidthSetLater() {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    TLcdLonLatBuffer lonLatBuffer = new TLcdLonLatBuffer(new ILcd2DEditablePoint[]{
        new TLcdLonLatPoint(0, 0), new TLcdLonLatPoint(1, 0)}, 1000, ellipsoid);
    TLinMilitarySymbologyBuffer buffer = TLinMilitarySymbologyBuffer.create(lonLatBuffer, ellipsoid);
    buffer.setWidth(100000);
    assertTrue(buffer.contains2D(0.5, 0.3));
  }
}
