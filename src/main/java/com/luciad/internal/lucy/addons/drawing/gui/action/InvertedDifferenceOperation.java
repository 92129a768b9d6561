/*
 * Difference operation whose result depends on shape order. prepareShapes puts the shape with the
 * greatest bounds location first, and computeShape passes the list in that order, as an array, to
 * the engine's difference.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;

import java.util.List;

final class InvertedDifferenceOperation extends ConstructiveGeometryAction2 {
  InvertedDifferenceOperation(TLcyDrawingFormat drawingFormat) {
    super(TLcyLang.getString("Inverted Difference"), 2, drawingFormat);
  }

  @Override
  protected com.luciad.shape.ILcdShape computeShape(ILinConstructiveGeometry engine, List<com.luciad.shape.ILcdShape> shapes) {
    return engine.difference(shapes.toArray(new com.luciad.shape.ILcdShape[shapes.size()]));
  }

  /**
   * Moves the shape with the largest x location (then the largest y location) to the front of the list.
   */
  @Override
  protected List<com.luciad.shape.ILcdShape> prepareShapes(List<com.luciad.shape.ILcdShape> selected) {
    // Requires a non-empty list, because get(0) fails on an empty one. On ties the earliest shape
    // is kept, since only a strictly greater location replaces the current best. The list is
    // changed in place and returned.
    com.luciad.shape.ILcdShape last = selected.get(0);
    int lastIndex = 0;
    for (int index = 1; index < selected.size(); ++index) {
      com.luciad.shape.ILcdShape next = selected.get(index);
      boolean isGreater = (last.getBounds().getLocation().getX() < next.getBounds().getLocation().getX()) ||
                          ((last.getBounds().getLocation().getX() == next.getBounds().getLocation().getX()) &&
                           (last.getBounds().getLocation().getY() < next.getBounds().getLocation().getY()));
      if (isGreater) {
        last = next;
        lastIndex = index;
      }
    }
    // The two shapes are swapped, not shifted: the former first shape takes the winner's old index
    // and the others keep theirs. Example: x locations 1, 5 and 3 become 5, 1 and 3. If the first
    // shape already wins, both writes put it back at index 0.
    selected.set(lastIndex, selected.get(0));
    selected.set(0, last);

    return selected;
  }
}
