/*
 * Recursive interpreter for OGC filter trees: evaluate(filter) passes the condition to a private
 * evaluate that dispatches on its class, and operands come from evaluate(expression), which turns
 * a property name into a retriever from the context's provider. The class has no fields, so
 * everything arrives through the filter, object and context, and buildFilter wraps the chain as an
 * ILcdFilter.
 */
package com.luciad.ogc.filter.evaluator;

import com.luciad.internal.util.ILinIdentifiable;
import com.luciad.internal.util.TLinPointAndBoundsUtil;
import com.luciad.ogc.filter.ILcdOGCFeatureIDRetriever;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.ILcdOGCExpression;
import com.luciad.ogc.filter.model.TLcdOGCBBoxOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryLogicOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCIsLikeOperator;
import com.luciad.ogc.filter.model.TLcdOGCIsNullOperator;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCNotOperator;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCResourceId;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;

import java.util.regex.Pattern;

/**
 * Evaluates OGC filters and expressions on domain objects: a literal has its own value, a property
 * name the value the context's property retriever reads; a filter without a condition selects
 * every object. Comparisons compare numerically when one value is a number and the other a number
 * or text that reads as one, else as the values themselves or their text; a missing value passes
 * no comparison.
 * Is-like matches the text of the value against the pattern; BBOX tests the bounds of the
 * geometry (the named geometry property, else the object's own geometry) against the box, brought
 * into the context's reference; a resource id condition tests the identifier the context's
 * feature id retriever reads.
 */
public class TLcdOGCFilterEvaluator implements ILcdOGCFilterEvaluator {

  @Override
  public ILcdPropertyRetriever buildPropertyRetriever(TLcdOGCPropertyName aPropertyName, TLcdOGCFilterContext aContext) {
    // A new retriever is requested on every evaluation of a property name, so any caching is up to
    // the provider.
    return aContext.getPropertyRetrieverProvider().getPropertyRetriever(aPropertyName.getXPath());
  }

  /**
   * Returns a filter that accepts the objects the given OGC filter selects in the given context.
   */
  public ILcdFilter<Object> buildFilter(TLcdOGCFilter aFilter, TLcdOGCFilterContext aContext) {
    // Nothing is evaluated here; the lambda runs the whole filter for each object it is asked
    // about.
    return aObject -> evaluate(aFilter, aObject, aContext);
  }

  @Override
  public boolean evaluate(TLcdOGCFilter aFilter, Object aObject, TLcdOGCFilterContext aContext) {
    if (aFilter == null || aFilter.getCondition() == null) {
      return true;
    }
    return evaluate(aFilter.getCondition(), aObject, aContext);
  }

  private boolean evaluate(ILcdOGCCondition aCondition, Object aObject, TLcdOGCFilterContext aContext) {
    if (aCondition instanceof TLcdOGCBinaryLogicOperator) {
      TLcdOGCBinaryLogicOperator logic = (TLcdOGCBinaryLogicOperator) aCondition;
      // Any operator type other than AND is treated as OR.
      boolean and = logic.getType() == TLcdOGCBinaryLogicOperator.AND;
      for (ILcdOGCCondition condition : logic.getConditions()) {
        // Short-circuits: AND returns false at the first false condition, OR returns true at the
        // first true one. With no conditions AND gives true and OR gives false.
        if (evaluate(condition, aObject, aContext) != and) {
          return !and;
        }
      }
      return and;
    }
    if (aCondition instanceof TLcdOGCNotOperator) {
      return !evaluate(((TLcdOGCNotOperator) aCondition).getCondition(), aObject, aContext);
    }
    if (aCondition instanceof TLcdOGCBinaryComparisonOperator) {
      TLcdOGCBinaryComparisonOperator comparison = (TLcdOGCBinaryComparisonOperator) aCondition;
      // Both expressions are evaluated before comparing, even when the first is already null.
      return compare(comparison.getType(), evaluate(comparison.getFirstExpression(), aObject, aContext),
                     evaluate(comparison.getSecondExpression(), aObject, aContext), comparison.isMatchCase());
    }
    if (aCondition instanceof TLcdOGCIsLikeOperator) {
      TLcdOGCIsLikeOperator isLike = (TLcdOGCIsLikeOperator) aCondition;
      Object value = evaluate(isLike.getPropertyName(), aObject, aContext);
      // A null value or pattern selects nothing, and the whole text must match the pattern, not
      // just part of it.
      Object pattern = isLike.getPattern() == null ? null : isLike.getPattern().getValue();
      return value != null && pattern != null && toRegex(isLike, pattern.toString()).matcher(value.toString()).matches();
    }
    if (aCondition instanceof TLcdOGCIsNullOperator) {
      // Also true when the path reaches nothing, since the retrievers give null for a missing
      // property or list position.
      return evaluate(((TLcdOGCIsNullOperator) aCondition).getPropertyName(), aObject, aContext) == null;
    }
    if (aCondition instanceof TLcdOGCBBoxOperator) {
      return overlaps((TLcdOGCBBoxOperator) aCondition, aObject, aContext);
    }
    if (aCondition instanceof TLcdOGCResourceId) {
      ILcdOGCFeatureIDRetriever idRetriever = aContext.getFeatureIDRetriever();
      // Without a context retriever only ILinIdentifiable objects have an id; any other object
      // fails every resource id test.
      String id = idRetriever != null ? idRetriever.retrieveFeatureID(aObject) :
                  aObject instanceof ILinIdentifiable ? ((ILinIdentifiable) aObject).getId() : null;
      return id != null && ((TLcdOGCResourceId) aCondition).getResourceIds().contains(id);
    }
    // Unknown condition classes throw rather than pass or fail.
    throw new IllegalArgumentException("Cannot evaluate OGC condition " + aCondition);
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

  @SuppressWarnings("unchecked")
  private static boolean compare(int aType, Object aFirst, Object aSecond, boolean aMatchCase) {
    // A missing operand fails every comparison, NOT_EQUAL included.
    if (aFirst == null || aSecond == null) {
      return false;
    }
    int order;
    Double firstNumber = toNumber(aFirst);
    Double secondNumber = toNumber(aSecond);
    // Numeric order needs at least one real Number: 5 against the text 10 compares as 5 < 10, but
    // the texts 5 and 10 fall to the text branch, where 5 sorts after 10.
    if (firstNumber != null && secondNumber != null && (aFirst instanceof Number || aSecond instanceof Number)) {
      order = Double.compare(firstNumber, secondNumber);
    } else if (aFirst instanceof Comparable && aFirst.getClass().isInstance(aSecond) && !(aFirst instanceof String)) {
      order = ((Comparable<Object>) aFirst).compareTo(aSecond);
    } else {
      // Mixed or non-comparable values compare by their toString text, ignoring case unless match
      // case is set.
      order = aMatchCase ? aFirst.toString().compareTo(aSecond.toString()) : aFirst.toString().compareToIgnoreCase(aSecond.toString());
    }
    switch (aType) {
    case TLcdOGCBinaryComparisonOperator.EQUAL:
      return order == 0;
    case TLcdOGCBinaryComparisonOperator.NOT_EQUAL:
      return order != 0;
    case TLcdOGCBinaryComparisonOperator.GREATER_THAN:
      return order > 0;
    case TLcdOGCBinaryComparisonOperator.LESS_THAN:
      return order < 0;
    case TLcdOGCBinaryComparisonOperator.GREATER_THAN_OR_EQUAL:
      return order >= 0;
    case TLcdOGCBinaryComparisonOperator.LESS_THAN_OR_EQUAL:
      return order <= 0;
    default:
      throw new IllegalArgumentException("Unknown comparison operator type " + aType);
    }
  }

  private static Double toNumber(Object aValue) {
    if (aValue instanceof Number) {
      return ((Number) aValue).doubleValue();
    }
    if (aValue instanceof String) {
      try {
        // Surrounding spaces are trimmed, so " 3.5 " reads as 3.5; Double.valueOf also accepts
        // text such as NaN and Infinity, and Double.compare puts NaN above every other number.
        return Double.valueOf(((String) aValue).trim());
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Turns the pattern into a regular expression: the wild card matches any text, the single
   * character one character, the escape character makes the next one plain text.
   */
  private static Pattern toRegex(TLcdOGCIsLikeOperator aIsLike, String aPattern) {
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < aPattern.length(); i++) {
      char c = aPattern.charAt(i);
      // An escape character at the very end has nothing to escape and is handled like any other
      // character; with escape ! and wild card *, a!*b matches only the text a*b, while ab*
      // matches ab followed by anything.
      if (c == aIsLike.getEscapeChar() && i + 1 < aPattern.length()) {
        regex.append(Pattern.quote(String.valueOf(aPattern.charAt(++i))));
      } else if (c == aIsLike.getWildCard()) {
        regex.append(".*");
      } else if (c == aIsLike.getSingleChar()) {
        regex.append('.');
      } else {
        // Each plain character is quoted so regex metacharacters such as . or ( stay literal.
        regex.append(Pattern.quote(String.valueOf(c)));
      }
    }
    // DOTALL lets the wild card span line breaks; without match case the match folds case, Unicode
    // letters included.
    return Pattern.compile(regex.toString(), aIsLike.isMatchCase() ? Pattern.DOTALL : Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
  }

  private boolean overlaps(TLcdOGCBBoxOperator aBBox, Object aObject, TLcdOGCFilterContext aContext) {
    ILcdBounds box = aBBox.getBounds();
    ILcdGeoReference boxReference = aBBox.getBoundsGeoReference();
    // The box is transformed only when both references are known and differ; otherwise it is used
    // as given.
    if (boxReference != null && aContext.getGeoReference() != null && !boxReference.equals(aContext.getGeoReference())) {
      try {
        box = TLinPointAndBoundsUtil.transformBounds(box, boxReference, aContext.getGeoReference());
      } catch (TLcdNoBoundsException e) {
        // A box that cannot be expressed in the context's reference selects nothing.
        return false;
      }
    }
    Object geometry = aBBox.getPropertyName() == null ? null : evaluate(aBBox.getPropertyName(), aObject, aContext);
    // A property value that is not ILcdBounded, null included, falls back to the bounds
    // ALcdBounds.fromDomainObject gives for the object itself.
    ILcdBounds bounds = geometry instanceof ILcdBounded ? ((ILcdBounded) geometry).getBounds() : ALcdBounds.fromDomainObject(aObject);
    // Both bounds must be defined before the interacts2D test on the box is made.
    return ALcdBounds.isDefined(bounds) && ALcdBounds.isDefined(box) && box.interacts2D(bounds);
  }
}
