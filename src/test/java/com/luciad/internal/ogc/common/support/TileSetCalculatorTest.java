/*
 * The tile set calculator must give the same level count for one square area, whether it is
 * described in a metre grid or a kilometre grid.
 */
package com.luciad.internal.ogc.common.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import org.junit.jupiter.api.Test;

/**
 * The number of levels of a tile set does not depend on the unit of its grid reference.
 */
class TileSetCalculatorTest {

  @Test
  void gridInKilometresGetsAsManyLevelsAsTheSameAreaInMetres() throws Exception {
    // The two references differ only in one argument, 1 against 1000. The bounds below are scaled
    // by the same factor, so both describe the same ground.
    TLcdGridReference metres = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical(), 0, 0, 1, 1, 0);
    TLcdGridReference kilometres = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical(), 0, 0, 1, 1000, 0);

    // 100000 by 100000 in the first grid and 100 by 100 in the second cover the same area when the
    // grid unit is 1000 times larger.
    int levelsInMetres = TileSetCalculator.tileSetFor(new TLcdXYBounds(0, 0, 100000, 100000), metres).getLevels();
    int levelsInKilometres = TileSetCalculator.tileSetFor(new TLcdXYBounds(0, 0, 100, 100), kilometres).getLevels();

    assertEquals(levelsInMetres, levelsInKilometres);
  }
}
