/*
 * Checks that an image configuration built with tile sizes of -1 reports a single tile that covers
 * the whole raster.
 */
package com.luciad.band;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.luciad.shape.shape2D.TLcdXYBounds;

class ImageBuilder2Test {

  @Test
  void untiledImageIsOneTile() {
    // A 256 by 1 raster with -1 tile sizes must come back with tile width 256 and tile height 1,
    // the full image size.
    ImageConfiguration2 image = ImageConfiguration2.builder()
                                                   .setWidth(256)
                                                   .setHeight(1)
                                                   .setBounds(new TLcdXYBounds(0, 0, 256, 1))
                                                   .setSemantics(Collections.emptyList())
                                                   .setTileWidth(-1)
                                                   .setTileHeight(-1)
                                                   .buildImage();
    assertEquals(256, image.getTileWidth());
    assertEquals(1, image.getTileHeight());
  }
}
