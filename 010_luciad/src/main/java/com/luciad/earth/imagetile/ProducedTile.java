package com.luciad.earth.imagetile;

import com.luciad.shape.Bounds;

import java.awt.image.BufferedImage;

/**
 * bounds stays null for fallback tiles; image is always set.
 */
class ProducedTile {
  Bounds bounds;
  BufferedImage image;
}
