/*
 * Named shape operation whose combine step turns the shape list into an array in list order and
 * passes it to one call on the given engine. The constructor gives its base class the localized
 * name, the number 2 and the drawing format.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;

import java.util.List;

final class IntersectionOperation extends AbstractShapeOperation {
  IntersectionOperation(TLcyDrawingFormat drawingFormat) {
    super(TLcyLang.getString("Intersection"), 2, drawingFormat);
  }

  @Override
  protected com.luciad.shape.ILcdShape combine(com.luciad.internal.g.e gtopo, List<com.luciad.shape.ILcdShape> shapes) {
    return gtopo.f(shapes.toArray(new com.luciad.shape.ILcdShape[shapes.size()]));
  }

}
