package com.luciad.ogc.filter.evaluator;

import com.luciad.ogc.filter.model.ILcdOGCExpression;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.util.ILcdFilter;

/**
 * Evaluates OGC filters and expressions on domain objects: a literal has its own value, a property
 * name the value the context's property retriever reads; a filter without a condition selects
 * every object.
 */
public class TLcdOGCFilterEvaluator implements ILcdOGCFilterEvaluator {

  @Override
  public ILcdPropertyRetriever buildPropertyRetriever(TLcdOGCPropertyName aPropertyName, TLcdOGCFilterContext aContext) {
    return aContext.getPropertyRetrieverProvider().getPropertyRetriever(aPropertyName.getXPath());
  }

  /**
   * Returns a filter that accepts the objects the given OGC filter selects in the given context.
   */
  public ILcdFilter<Object> buildFilter(TLcdOGCFilter aFilter, TLcdOGCFilterContext aContext) {
    return aObject -> evaluate(aFilter, aObject, aContext);
  }

  @Override
  public boolean evaluate(TLcdOGCFilter aFilter, Object aObject, TLcdOGCFilterContext aContext) {
    if (aFilter == null || aFilter.getCondition() == null) {
      return true;
    }
    throw new IllegalArgumentException("Cannot evaluate OGC condition " + aFilter.getCondition());
  }

  @Override
  public Object evaluate(ILcdOGCExpression aExpression, Object aObject, TLcdOGCFilterContext aContext) {
    if (aExpression instanceof TLcdOGCLiteral) {
      return ((TLcdOGCLiteral) aExpression).getValue();
    }
    if (aExpression instanceof TLcdOGCPropertyName) {
      return buildPropertyRetriever((TLcdOGCPropertyName) aExpression, aContext).retrieveProperty(aObject);
    }
    throw new IllegalArgumentException("Cannot evaluate OGC expression " + aExpression);
  }
}
