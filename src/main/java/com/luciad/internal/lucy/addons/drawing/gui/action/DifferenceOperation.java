/*
 * Subtracts every other selected shape from one base shape, the leftmost by the location of its
 * bounds. prepareShapes moves that base to index 0 of the list, and computeShape then passes the
 * list in that order to the combiner's difference.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import java.util.List;

import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdShape;

final class DifferenceOperation extends ConstructiveGeometryAction2 {

  DifferenceOperation(TLcyDrawingFormat aDrawingFormat) {
    super(TLcyLang.getString("Difference"), 2, aDrawingFormat);
  }

  @Override
  protected ILcdShape computeShape(ILinConstructiveGeometry aCombiner, List<com.luciad.shape.ILcdShape> aShapes) {
    // The first shape is the base the others are subtracted from, so prepareShapes determines the
    // result.
    return aCombiner.difference(aShapes.toArray(new com.luciad.shape.ILcdShape[aShapes.size()]));
  }

  /**
   * Needs a modifiable list with at least one shape: get(0) throws IndexOutOfBoundsException on an
   * empty list, and the calls to set reorder the caller's own list.
   */
  @Override
  protected List<com.luciad.shape.ILcdShape> prepareShapes(List<com.luciad.shape.ILcdShape> aShapes) {
    // Put the leftmost shape first so it is used as base for the difference:
    ILcdShape base = aShapes.get(0);
    int baseIndex = 0;

    for (int i = 1; i < aShapes.size(); i++) {
      ILcdShape shape = aShapes.get(i);
      // The current base is kept only if it lies strictly left, or at equal X has a smaller Y.
      // Otherwise the shape swaps in, so on a full tie the later shape wins.
      if (base.getBounds().getLocation().getX() < shape.getBounds().getLocation().getX() ||
          (base.getBounds().getLocation().getX() == shape.getBounds().getLocation().getX()) &&
          (aShapes.get(0).getBounds().getLocation().getY()) < shape.getBounds().getLocation().getY()) {} else {
        // After a swap, index 0 holds the new base, so the Y test that reads index 0 compares
        // against the current base. Example with location X values 5, 2 and 8: at i=1, 2 is not
        // right of 5, so the list becomes 2, 5, 8; at i=2, 8 lies to the right, so 2 stays the
        // base.
        baseIndex = i;
        base = shape;
        // The list is reordered in place. The old base moves to the slot the new base came from.
        aShapes.set(baseIndex, aShapes.get(0));
        aShapes.set(0, base);
      }
    }

    return aShapes;
  }
}
