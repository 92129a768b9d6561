/*
 * Runs its check on the display through OnDisplay. After two grid layers are added, the panel's
 * grid layer must sit at index 0. Setting a new grid layer must then leave the new layer at that
 * same index 0.
 */
package com.luciad.view.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.OnDisplay;

import org.junit.jupiter.api.Test;

/**
 * The grid layer of a map panel: a new grid layer takes the place of the previous one.
 */
class TLcdMapJPanelTest {

  @Test
  void newGridLayerTakesThePlaceOfTheGridLayerAtTheBack() throws Exception {
    // The check method is passed by its name, so it must stay a static method with exactly that
    // name.
    OnDisplay.run(TLcdMapJPanelTest.class, "gridLayerAtTheBackIsReplacedInPlace");
  }

  static void gridLayerAtTheBackIsReplacedInPlace() {
    TLcdMapJPanel view = new TLcdMapJPanel();
    view.addGXYLayer(new TLcdMapLonLatGridLayer("A"));
    view.addGXYLayer(new TLcdMapLonLatGridLayer("B"));
    assertEquals(0, view.indexOf(view.getGridLayer()));

    TLcdMapLonLatGridLayer grid = new TLcdMapLonLatGridLayer("Grid");
    view.setGridLayer(grid);

    assertEquals(0, view.indexOf(grid));
  }
}
