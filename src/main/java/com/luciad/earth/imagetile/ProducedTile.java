/*
 * Holds a fetched source tile's bounds and image; fallback tiles set only the image.
 */
package com.luciad.earth.imagetile;

import com.luciad.shape.ILcdBounds;

import java.awt.image.BufferedImage;

class ProducedTile {
  ILcdBounds bounds;
  BufferedImage image;
}
