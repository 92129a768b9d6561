/*
 * Builds a one-level grid over (0,0)–(2,2), split 2 by 2. One coordinate is added to the
 * coordinate model and reported as changed without being moved. The model must then still hold
 * exactly that one element.
 */
package com.luciad.view.map.multilevelgrid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import java.util.Collections;
import org.junit.jupiter.api.Test;

/**
 * The coordinate model keeps an element that did not move in its cell when told it changed.
 */
class TLcdMultilevelGridCoordinateModelTest {

  @Test
  void unmovedElementInFirstCellStaysAfterChange() {
    ILcdMultilevelGrid grid = new ILcdMultilevelGrid() {
      public int getLevelCount() {
        return 1;
      }

      public int getDivisions(int aLevel, int aAxis) {
        return 2;
      }

      public ILcdBounds getBounds() {
        return new TLcdXYBounds(0, 0, 2, 2);
      }
    };
    TLcdMultilevelGridCoordinateModel model = new TLcdMultilevelGridCoordinateModel(grid, null);
    // A coordinate of one level whose cell values are left as created.
    TLcdMultilevelGridCoordinate coordinate = new TLcdMultilevelGridCoordinate(1);
    coordinate.setCoordinateLevelCount(1);
    model.addElement(coordinate, ILcdModel.NO_EVENT);

    // A change notice for an element that did not move must neither drop it from elements() nor
    // duplicate it there.
    model.elementChanged(coordinate, ILcdModel.NO_EVENT);

    assertEquals(Collections.singletonList(coordinate), Collections.list(model.elements()));
  }
}
