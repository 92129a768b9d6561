/*
 * Expression function LcdGetShape, which returns the shape at a given index of a shape list. It
 * picks its target in the same way as LcdGetPoint: the root, or the second of exactly two
 * arguments, with a ShapeDataObject unwrapped.
 */
package com.luciad.internal.lightspeed.view.styling;

import com.luciad.datamodel.expression.TLcdDataObjectExpressionContext;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.shape.ILcdShapeList;

import java.util.List;

public class GetShapeFunction implements TLcdDataObjectExpressionLanguage.Function {

  @Override
  public Object evaluate(List<?> aArguments, TLcdDataObjectExpressionContext aContext) {
    if (aArguments.size() == 0) {
      throw new IllegalArgumentException("LcdGetShape expects exactly one integer argument");
    }

    Object target = aContext.getRoot();
    if (aArguments.size() == 2) {
      target = aArguments.get(1);
    }
    if (target instanceof ShapeDataObject) {
      target = ((ShapeDataObject) target).getWrapped();
    }
    if (target instanceof ILcdShapeList) {
      Object o = aArguments.get(0);
      // The index is parsed from a String argument. Example: "1" on a two-shape list returns the
      // second shape, while "2" or "-1" returns null.
      Integer index = Integer.valueOf((String) o);
      if (index >= 0 && index < ((ILcdShapeList) target).getShapeCount()) {
        return ((ILcdShapeList) target).getShape(index);
      } else {
        return null;
      }
    } else {
      throw new IllegalArgumentException("LcdGetShape can only be applied to Objects that implement ILcdShapeList");
    }
  }
}
