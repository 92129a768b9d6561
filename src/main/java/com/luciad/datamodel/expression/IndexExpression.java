/*
 * Picks one element of a List produced by the source expression, or by the root if there is no
 * source; a null source value or an index outside 0..size-1 yields null, so index 3 on a
 * three-element list gives null.
 */
package com.luciad.datamodel.expression;

import java.util.List;

class IndexExpression implements ILcdDataObjectExpression {
  private final int index;
  private final ILcdDataObjectExpression source;

  public IndexExpression(int aIndex, ILcdDataObjectExpression aSource) {
    source = aSource;
    index = aIndex;
  }

  @Override
  public Object evaluate(TLcdDataObjectExpressionContext aContext) {
    Object sourceValue = source != null ? source.evaluate(aContext) : aContext.getRoot();
    if (sourceValue == null) {
      return null;
    }
    List<?> sourceList = (List<?>) sourceValue;
    return index >= 0 && sourceList.size() > index ? sourceList.get(index) : null;
  }
}
