/*
 * Checks that cloning a TLcdShapeList gives the clone its own shape slots. Replacing index 0 of
 * the clone must leave the original's first shape as the same object.
 */
package com.luciad.shape;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.shape.shape2D.TLcdXYPoint;
import org.junit.jupiter.api.Test;

class TLcdShapeListTest {

  @Test
  void replacingAShapeOnTheCloneLeavesTheOriginal() {
    TLcdXYPoint first = new TLcdXYPoint( 1, 1 );
    TLcdShapeList original = new TLcdShapeList( new ILcdShape[]{ first, new TLcdXYPoint( 2, 2 ) } );
    TLcdShapeList clone = ( TLcdShapeList ) original.clone();
    clone.setShape( 0, new TLcdXYPoint( 5, 5 ) );
    assertSame( first, original.getShape( 0 ) );
  }
}
