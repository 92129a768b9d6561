/*
 * Places a 5 by 5 element at (10, 10) in a tiled model over a 100 by 100 area and moves it to (60,
 * 10). The move is reported through elementsChanged, which takes a Vector. A query around the new
 * position must then find the element exactly once.
 */
package com.luciad.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFireEventMode;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The regularly tiled model answers spatial queries from the tile that holds an element, which
 * follows elements moved to another tile.
 */
class TLcd2DRegularTiledBoundsIndexedModelTest {

  @Test
  void queryFindsElementsMovedToAnotherTile() {
    TLcdXYBounds bounds = new TLcdXYBounds(0, 0, 100, 100);
    // The same bounds object is passed for both bounds arguments.
    TLcd2DRegularTiledBoundsIndexedModel model = new TLcd2DRegularTiledBoundsIndexedModel(bounds, bounds, 2, 1);
    TLcdXYBounds element = new TLcdXYBounds(10, 10, 5, 5);
    model.addElement(element, ILcdFireEventMode.NO_EVENT);

    element.move2D(60, 10);
    Vector<Object> changed = new Vector<>();
    changed.add(element);
    // Without this report, the model would keep the element filed under the tile of its old
    // position.
    model.elementsChanged(changed, ILcdFireEventMode.NO_EVENT);

    int[] count = {0};
    // The query spans x 55 to 75 and y 5 to 25; it holds the new position (60 to 65) and not the
    // old one (10 to 15), and a count of 1 also rules out a duplicate entry.
    model.applyOnInteract2DBounds(new TLcdXYBounds(55, 5, 20, 20), false, aObject -> {
      count[0]++;
      return true;
    }, 0, 0);
    assertEquals(1, count[0]);
  }
}
