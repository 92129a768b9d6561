/*
 * Constructive geometry action whose result is the union of all its input shapes.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdShape;

import java.util.List;

final class UnionAction extends ConstructiveGeometryAction2 {

  UnionAction(TLcyDrawingFormat aDrawingFormat) {
    super(TLcyLang.getString("Union"), 2, aDrawingFormat);
  }

  @Override
  protected ILcdShape computeShape(ILinConstructiveGeometry aConstructiveGeometry, List<ILcdShape> aShapes) {
    // The list is copied into an array in its own order for the union call.
    return aConstructiveGeometry.union(aShapes.toArray(new ILcdShape[aShapes.size()]));
  }

}
