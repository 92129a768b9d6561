/*
 * Expression function LcdGetPoint, which returns the point at a given index of a point list. The
 * target is the expression root, or the second argument when exactly two are given. A
 * ShapeDataObject target is unwrapped to the shape it carries.
 */
package com.luciad.internal.lightspeed.view.styling;

import com.luciad.datamodel.expression.TLcdDataObjectExpressionContext;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

public class GetPointFunction implements TLcdDataObjectExpressionLanguage.Function {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GetPointFunction.class);

  @Override
  public Object evaluate(List<?> aArguments, TLcdDataObjectExpressionContext aContext) {
    if (aArguments.size() == 0) {
      throw new IllegalArgumentException("LcdGetPoint expects exactly one integer argument");
    }

    Object target = aContext.getRoot();
    if (aArguments.size() == 2) {
      target = aArguments.get(1);
    }
    if (target instanceof ShapeDataObject) {
      target = ((ShapeDataObject) target).getWrapped();
    }
    if (target instanceof ILcdPointList) {
      Object o = aArguments.get(0);
      try {
        // The index arrives as a String. Example: "2" on a three-point list returns the third
        // point, while "3" or "-1" returns null; a non-numeric string is logged at debug level and
        // gives null.
        Integer index = Integer.valueOf((String) o);
        if (index >= 0 && index < ((ILcdPointList) target).getPointCount()) {
          return ((ILcdPointList) target).getPoint(index);
        } else {
          return null;
        }
      } catch (NumberFormatException e) {
        sLogger.debug(e.getMessage(), e);
        return null;
      }
    } else {
      // Targets that are not point lists throw here.
      throw new IllegalArgumentException("LcdGetPoint can only be applied to Objects that implement ILcdPointList");
    }
  }
}
