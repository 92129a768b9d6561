package com.luciad.ogc.filter.evaluator;

import com.luciad.ogc.filter.model.ILcdOGCExpression;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;

/**
 * Evaluates OGC filters and expressions on domain objects.
 */
public interface ILcdOGCFilterEvaluator {

  /**
   * Builds the retriever that reads the property the given property name refers to.
   *
   * @param aPropertyName the property name.
   * @param aContext      how the objects' properties are read.
   * @return the retriever.
   */
  ILcdPropertyRetriever buildPropertyRetriever(TLcdOGCPropertyName aPropertyName, TLcdOGCFilterContext aContext);

  /**
   * Returns whether the given object passes the filter.
   *
   * @param aFilter  the filter.
   * @param aObject  the domain object.
   * @param aContext how the objects' identifiers and properties are read.
   * @return {@code true} if the object is selected by the filter.
   */
  boolean evaluate(TLcdOGCFilter aFilter, Object aObject, TLcdOGCFilterContext aContext);

  /**
   * Returns the value of the given expression for the given object.
   *
   * @param aExpression the expression.
   * @param aObject     the domain object.
   * @param aContext    how the objects' properties are read.
   * @return the value.
   */
  Object evaluate(ILcdOGCExpression aExpression, Object aObject, TLcdOGCFilterContext aContext);
}
