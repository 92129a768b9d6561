/*
 * Public entry point for writing the spatial index of a list of items, using a fresh
 * QuadTreeEncoder per call; rootBounds is the 255 by 255 grid that every root node covers.
 */
package com.luciad.internal.format.senc.quadtree;

import com.luciad.internal.format.senc.model.SencOutput;
import com.luciad.model.l;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;

public class QuadTreeWriter {

  private static final int leafCapacity = 8;
  static TLcdXYBounds rootBounds = new TLcdXYBounds(0.0, 0.0, 255.0, 255.0);

  public void write(l aItems, int[] aIndex, SencOutput aTarget) throws IOException
  {
    new QuadTreeEncoder(this).write(aItems, aIndex, aTarget);
  }
}
