/*
 * Evaluates the wrapped query accessor on each domain object and flattens the result into style
 * targets. Shapes and geometries are added, iterables and value holders are walked recursively,
 * null is ignored, and anything else is logged as a warning. As a QueryAccessor, it forwards
 * evaluate and getValueType to the same accessor. The XPath and function take part only in
 * equality, hashing and toString; targets come solely from the accessor.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import com.luciad.geometry.Geometry;
import com.luciad.internal.ogc.filter.value.ValueHolder;
import com.luciad.ogc.filter.evaluator.QueryAccessor;
import com.luciad.ogc.filter.model.FunctionCall;
import com.luciad.ogc.filter.model.XPath;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Uses an XPath or a function to retrieve the shapes or geometries to use as targets for styling.
 */
public final class XPathTargetProvider extends ALspStyleTargetProvider implements QueryAccessor {

  private static final Logger logger = LoggerFactory.getLogger(XPathTargetProvider.class);
  /**
   * Compared by reference in equals and hashed by identity, so two providers are equal only when
   * they share this exact accessor instance.
   */
  private final QueryAccessor propertyRetriever;
  private final XPath xPath;
  private final FunctionCall function;

  public XPathTargetProvider(XPath aXPath, QueryAccessor aPropertyAccessor) {
    this(aXPath, null, aPropertyAccessor);
  }

  public XPathTargetProvider(FunctionCall aFunction, QueryAccessor aPropertyAccessor) {
    this(null, aFunction, aPropertyAccessor);
  }

  /**
   * Either xPath or function may be null; each of the two shorter constructors sets only one of
   * them.
   */
  public XPathTargetProvider(XPath aXPath, FunctionCall aFunction, QueryAccessor aPropertyAccessor) {
    xPath = aXPath;
    function = aFunction;
    propertyRetriever = aPropertyAccessor;
  }

  @Override
  public void getStyleTargetsSFCT(Object object, TLspContext aLayer, List<Object> styleTargets) {
    Object property = propertyRetriever.evaluate(object);
    // A top-level ValueHolder is unwrapped once here; collectTargets unwraps any nested ones as
    // well.
    collectTargets(property instanceof ValueHolder ? ((ValueHolder) property).getValue() : property, styleTargets);
  }

  /**
   * Appends to styleTargets in encounter order. For example, a list holding a shape, a holder of a
   * geometry, and the string "x" adds the shape and the geometry, then logs a warning for "x".
   */
  protected void collectTargets(Object aProperty, List<Object> styleTargets) {
    if (aProperty instanceof ILcdShape) {
      styleTargets.add(aProperty);
    } else if (aProperty instanceof Geometry) {
      styleTargets.add(aProperty);
    } else if (aProperty instanceof Iterable) {
      for (Object item : ((Iterable) aProperty)) {
        collectTargets(item, styleTargets);
      }
    } else if (aProperty instanceof ValueHolder) {
      collectTargets(((ValueHolder) aProperty).getValue(), styleTargets);
    } else if (aProperty != null) {
      logger.warn("Evaluating XPath resulted in a property that is not an ILcdShape, nor a Collection: " + aProperty);
    }
  }

  @Override
  public Object evaluate(Object aObject) {
    return propertyRetriever.evaluate(aObject);
  }

  @Override
  public Class getValueType() {
    return propertyRetriever.getValueType();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((xPath == null) ? 0 : xPath.hashCode());
    result = prime * result + ((function == null) ? 0 : function.hashCode());
    // Identity hashing matches the reference test on propertyRetriever in equals.
    result = prime * result + ((propertyRetriever == null) ? 0 : System.identityHashCode(propertyRetriever));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    XPathTargetProvider other = (XPathTargetProvider) obj;
    if (xPath == null) {
      if (other.xPath != null) {
        return false;
      }
    } else if (!xPath.equals(other.xPath)) {
      return false;
    }
    if (function == null) {
      if (other.function != null) {
        return false;
      }
    } else if (!function.equals(other.function)) {
      return false;
    }
    if (propertyRetriever != other.propertyRetriever) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ALspStyleTargetProvider: XPath = " + xPath + "; function = " + function + "; property retriever = " + propertyRetriever;
  }
}
