/*
 * Supplies style targets for a domain object by evaluating a fixed expression on it. A List result
 * contributes each of its elements as a target, and any other result, null included, becomes a
 * single target. Equality and hash code rest only on the expression string, so two providers built
 * from equal strings are interchangeable.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.internal.lightspeed.view.painter.ExpressionEvaluator;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

public class ExpressionStyleTargetProvider extends ALspStyleTargetProvider {
  private String fExpression;

  public ExpressionStyleTargetProvider(String aExpression) {
    fExpression = aExpression;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    Object result = ExpressionEvaluator.evaluate(aObject, fExpression);
    // Only List results are flattened; other collections, such as a Set, are added as one object.
    if (result instanceof List) {
      aResultSFCT.addAll((Collection) result);
    } else {
      aResultSFCT.add(result);
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ( (fExpression == null) ? 0 : fExpression.hashCode() );
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ExpressionStyleTargetProvider other = (ExpressionStyleTargetProvider) obj;
    if (fExpression == null) {
      if (other.fExpression != null)
        return false;
    } else if (!fExpression.equals(other.fExpression))
      return false;
    return true;
  }
}
