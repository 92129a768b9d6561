/*
 * Turns OGC conditions into three forms: in-memory predicates over objects, a split that takes the
 * spatial bounds out for indexed lookups, and parameterised SQL plus a rest filter that the client
 * still has to evaluate. The splitting paths go through flattenAnds, which unnests top-level ANDs,
 * and through andMerge, which rebuilds what is left. Throughout, null means no condition (select
 * everything) and an empty resource id condition means select nothing. The evaluator field is the
 * only state, and all predicates made by one instance share it.
 */
package com.luciad.internal.ogc.filter;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.TLinPointAndBoundsUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.filter.ILcdOGCFeatureIDRetriever;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterContext;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterEvaluator;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.ILcdOGCExpression;
import com.luciad.ogc.filter.model.ILcdOGCSortBy;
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
import com.luciad.ogc.filter.model.TLcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCSortProperty;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The OGC filter component behind {@link ALinOGCFilterAccessor} (which loads it by name): builds,
 * splits and merges the conditions of model queries, evaluates them on domain objects through
 * {@link TLcdOGCFilterEvaluator}, and writes them as SQL. The always-false condition is a resource
 * id condition without identifiers; the minimum size condition is a
 * {@link TLinOGCMinBoundsSizeCondition}. A BBOX made here names no geometry property: it tests the
 * objects' own geometry.
 */
@SuppressWarnings("rawtypes")
public class TLinOGCFilterAccessorImpl implements ALinOGCFilterAccessor.Impl {

  /**
   * The escape character of the LIKE patterns written in SQL.
   */
  private static final char SQL_ESCAPE = '!';

  private final TLcdOGCFilterEvaluator fEvaluator = new TLcdOGCFilterEvaluator();

  @Override
  public ILcdFilter<Object> asFilter(ILcdOGCCondition aCondition, ILcdModel aModel) {
    Object reference = aModel == null ? null : aModel.getModelReference();
    TLcdOGCFilterContext context = new TLcdOGCFilterContext(reference instanceof ILcdGeoReference ? (ILcdGeoReference) reference : null,
                                                            ILcdOGCFeatureIDRetriever.createDefaultFeatureIDRetriever(aModel),
                                                            ILcdPropertyRetrieverProvider.createDefaultPropertyRetrieverProvider(aModel));
    // The condition tree is compiled once here rather than on every test, so the returned filter
    // only runs predicates that are already built.
    Predicate<Object> predicate = compile(aCondition, context);
    return predicate::test;
  }

  /**
   * Logic operators and the minimum size are evaluated here, every other condition by the
   * evaluator.
   */
  private Predicate<Object> compile(ILcdOGCCondition aCondition, TLcdOGCFilterContext aContext) {
    if (aCondition == null) {
      // A null condition selects everything, matching the convention of the merge methods.
      return aObject -> true;
    }
    if (aCondition instanceof TLinOGCMinBoundsSizeCondition) {
      TLinOGCMinBoundsSizeCondition minSize = (TLinOGCMinBoundsSizeCondition) aCondition;
      return aObject -> {
        ILcdBounds bounds = ALcdBounds.fromDomainObject(aObject);
        // Objects without defined bounds, and point-like objects with zero width and height,
        // always pass; otherwise reaching the minimum on either side is enough. With minimums 10
        // and 10, bounds of 12 by 2 pass and bounds of 5 by 5 fail.
        return !ALcdBounds.isDefined(bounds) || (bounds.getWidth() == 0 && bounds.getHeight() == 0) ||
               bounds.getWidth() >= minSize.getMinSizeX() || bounds.getHeight() >= minSize.getMinSizeY();
      };
    }
    if (aCondition instanceof TLcdOGCBinaryLogicOperator) {
      TLcdOGCBinaryLogicOperator logic = (TLcdOGCBinaryLogicOperator) aCondition;
      Predicate<Object> result = null;
      for (ILcdOGCCondition condition : logic.getConditions()) {
        Predicate<Object> part = compile(condition, aContext);
        // Parts are combined left to right with the short-circuiting and/or of Predicate, so later
        // parts are not evaluated once the result is known.
        result = result == null ? part : logic.getType() == TLcdOGCBinaryLogicOperator.AND ? result.and(part) : result.or(part);
      }
      boolean and = logic.getType() == TLcdOGCBinaryLogicOperator.AND;
      // An operator with no parts yields its identity value: an empty AND is true and an empty OR
      // is false.
      return result != null ? result : aObject -> and;
    }
    if (aCondition instanceof TLcdOGCNotOperator) {
      return compile(((TLcdOGCNotOperator) aCondition).getCondition(), aContext).negate();
    }
    TLcdOGCFilter filter = new TLcdOGCFilter(aCondition);
    return aObject -> fEvaluator.evaluate(filter, aObject, aContext);
  }

  @Override
  public Comparator<Object> asComparator(ILcdOGCSortBy aSortBy, ILcdModel aModel) {
    // Only the concrete sort type can become a comparator; any other implementation, and null, are
    // rejected.
    if (!(aSortBy instanceof TLcdOGCSortBy)) {
      throw new IllegalArgumentException("Cannot sort on " + aSortBy);
    }
    return TLinOGCFilterUtil.asComparator((TLcdOGCSortBy) aSortBy, ILcdPropertyRetrieverProvider.createDefaultPropertyRetrieverProvider(aModel));
  }

  /**
   * Takes the first BBOX part of the top level AND (its bounds in the given reference) and,
   * together with it, the first minimum size; the other parts stay in the rest filter (an object
   * may overlap two boxes without overlapping their intersection).
   */
  @Override
  public ALinOGCFilterAccessor.FilterSplit splitOverlaps(ILcdOGCCondition aCondition, ILcdModelReference aGeoReference) {
    ILcdBounds bounds = null;
    TLinOGCMinBoundsSizeCondition minSize = null;
    List<ILcdOGCCondition> rest = new ArrayList<>();
    for (ILcdOGCCondition part : flattenAnds(aCondition)) {
      // A BBOX whose bounds cannot be brought into the given reference counts as an ordinary part
      // and stays in the rest filter.
      ILcdBounds partBounds = part instanceof TLcdOGCBBoxOperator ? toReference((TLcdOGCBBoxOperator) part, aGeoReference) : null;
      if (partBounds != null && bounds == null) {
        bounds = partBounds;
      } else if (part instanceof TLinOGCMinBoundsSizeCondition && minSize == null) {
        // Only the first minimum size is taken out; later ones stay in the rest filter, as later
        // boxes do.
        minSize = (TLinOGCMinBoundsSizeCondition) part;
      } else {
        rest.add(part);
      }
    }
    // The minimum size only goes with bounds: a query without bounds ignores it.
    if (bounds == null && minSize != null) {
      // The minimum size goes back at the front of the rest, so no part of the condition is lost.
      rest.add(0, minSize);
      minSize = null;
    }
    // Without a minimum size both sizes are 0, and the rest is null when every part was taken out.
    return new ALinOGCFilterAccessor.FilterSplit(bounds, minSize == null ? 0 : minSize.getMinSizeX(), minSize == null ? 0 : minSize.getMinSizeY(),
                                                 andMerge(rest));
  }

  /**
   * Returns the bounds of the BBOX in the given reference, or null when they cannot be brought
   * into it.
   */
  private static ILcdBounds toReference(TLcdOGCBBoxOperator aBBox, Object aReference) {
    ILcdGeoReference boundsReference = aBBox.getBoundsGeoReference();
    // Bounds without a reference of their own are taken to be in the target reference already.
    if (boundsReference == null || boundsReference.equals(aReference)) {
      return aBBox.getBounds();
    }
    // Without a geographic target there is no transformation to try, so the box is given up.
    if (!(aReference instanceof ILcdGeoReference)) {
      return null;
    }
    try {
      // A box that cannot be mapped into the target also yields null, which callers treat as not
      // usable.
      return TLinPointAndBoundsUtil.transformBounds(aBBox.getBounds(), boundsReference, (ILcdGeoReference) aReference);
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  /**
   * The identifiers when the condition is a resource id condition or an OR of them, else null.
   */
  @Override
  public Collection<String> resourceIds(ILcdOGCCondition aCondition) {
    if (aCondition instanceof TLcdOGCResourceId) {
      // Returns a new list, so callers can change it without touching the condition.
      return new ArrayList<>(((TLcdOGCResourceId) aCondition).getResourceIds());
    }
    if (aCondition instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) aCondition).getType() == TLcdOGCBinaryLogicOperator.OR) {
      // The LinkedHashSet removes identifiers shared by several parts while keeping first-seen
      // order: OR(ids a, b; ids b, c) gives [a, b, c].
      Set<String> ids = new LinkedHashSet<>();
      for (ILcdOGCCondition condition : ((TLcdOGCBinaryLogicOperator) aCondition).getConditions()) {
        if (!(condition instanceof TLcdOGCResourceId)) {
          return null;
        }
        ids.addAll(((TLcdOGCResourceId) condition).getResourceIds());
      }
      // Only one OR level is read: an OR nested inside the OR is a part of another kind and gives
      // null.
      return new ArrayList<>(ids);
    }
    return null;
  }

  @Override
  public List<ILcdOGCCondition> flattenAnds(ILcdOGCCondition aCondition) {
    if (aCondition == null) {
      // Null means no condition, so there are no parts, and splitOverlaps and toSQL then find
      // nothing to take out.
      return Collections.emptyList();
    }
    if (aCondition instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) aCondition).getType() == TLcdOGCBinaryLogicOperator.AND) {
      List<ILcdOGCCondition> result = new ArrayList<>();
      for (ILcdOGCCondition condition : ((TLcdOGCBinaryLogicOperator) aCondition).getConditions()) {
        // Nested ANDs are flattened recursively, so AND(a, AND(b, c)) gives [a, b, c], while ORs
        // and NOTs are kept whole as single parts.
        result.addAll(flattenAnds(condition));
      }
      return result;
    }
    return Collections.singletonList(aCondition);
  }

  /**
   * Null parts select everything and drop out; an always-false part is the result itself.
   */
  @Override
  public ILcdOGCCondition andMerge(List<ILcdOGCCondition> aParts) {
    // The set drops parts that are equal and keeps their order, so merging [a, a] gives a.
    Set<ILcdOGCCondition> parts = new LinkedHashSet<>();
    for (ILcdOGCCondition part : aParts) {
      // Returns on the first always-false part and discards the others, because nothing can pass
      // the AND.
      if (isAlwaysFalse(part)) {
        return part;
      }
      // flattenAnds maps a null part to no parts, which is how null parts drop out.
      parts.addAll(flattenAnds(part));
    }
    // merge gives null for no parts, so an empty list, or a list of only nulls, merges to select
    // everything.
    return merge(TLcdOGCBinaryLogicOperator.AND, parts);
  }

  /**
   * A null part selects everything, so the result is null; always-false parts drop out.
   */
  @Override
  public ILcdOGCCondition orMerge(List<ILcdOGCCondition> aParts) {
    Set<ILcdOGCCondition> parts = new LinkedHashSet<>();
    ILcdOGCCondition alwaysFalse = null;
    for (ILcdOGCCondition part : aParts) {
      if (part == null) {
        return null;
      }
      if (isAlwaysFalse(part)) {
        // Only the first always-false part is remembered, so it can be returned if nothing else is
        // left.
        alwaysFalse = alwaysFalse == null ? part : alwaysFalse;
      } else if (part instanceof TLcdOGCBinaryLogicOperator && ((TLcdOGCBinaryLogicOperator) part).getType() == TLcdOGCBinaryLogicOperator.OR) {
        // Only one level of OR is unwrapped, and the same set removes parts repeated across the
        // ORs.
        parts.addAll(((TLcdOGCBinaryLogicOperator) part).getConditions());
      } else {
        parts.add(part);
      }
    }
    if (parts.isEmpty()) {
      // No remaining parts, which includes an empty list, gives an always-false condition, because
      // an OR of nothing selects nothing.
      return alwaysFalse != null ? alwaysFalse : createAlwaysFalseCondition();
    }
    return merge(TLcdOGCBinaryLogicOperator.OR, parts);
  }

  private static ILcdOGCCondition merge(int aType, Collection<ILcdOGCCondition> aParts) {
    // Zero parts give null and a single part is returned unwrapped, so this method never builds an
    // operator with fewer than two parts.
    if (aParts.size() <= 1) {
      return aParts.isEmpty() ? null : aParts.iterator().next();
    }
    TLcdOGCBinaryLogicOperator result = new TLcdOGCBinaryLogicOperator(aType);
    aParts.forEach(result::addCondition);
    return result;
  }

  private static boolean isAlwaysFalse(ILcdOGCCondition aCondition) {
    // A resource id condition with no identifiers selects nothing; createAlwaysFalseCondition
    // builds exactly such a condition.
    return aCondition instanceof TLcdOGCResourceId && ((TLcdOGCResourceId) aCondition).getResourceIds().isEmpty();
  }

  @Override
  public ILcdOGCCondition bbox(ILcdBounds aBounds, ILcdGeoReference aModelReference) {
    // A copy: callers reuse their bounds objects.
    return new TLcdOGCBBoxOperator(null, aBounds.cloneAs3DEditableBounds(), aModelReference);
  }

  @Override
  public ILcdOGCCondition minBoundsSize(double aMinSizeX, double aMinSizeY) {
    return new TLinOGCMinBoundsSizeCondition(aMinSizeX, aMinSizeY);
  }

  /**
   * Whether every object the second condition selects is also selected by the first one, as far
   * as it can be told from their forms (false when it cannot).
   */
  @Override
  public boolean contains(ILcdOGCCondition aCondition1, ILcdOGCCondition aCondition2) {
    // A null first condition selects everything and an always-false second one selects nothing, so
    // both cases count as contained, as do equal conditions.
    if (aCondition1 == null || aCondition1.equals(aCondition2) || isAlwaysFalse(aCondition2)) {
      return true;
    }
    if (aCondition2 == null) {
      // A null second condition selects everything, and a non-null first condition is not taken to
      // cover that.
      return false;
    }
    if (aCondition1 instanceof TLcdOGCBinaryLogicOperator) {
      TLcdOGCBinaryLogicOperator logic = (TLcdOGCBinaryLogicOperator) aCondition1;
      boolean and = logic.getType() == TLcdOGCBinaryLogicOperator.AND;
      // With an AND on the left, the right must lie within every part; with an OR, lying within
      // one part is enough. When neither holds, the method still goes on to the checks below.
      boolean all = logic.getConditions().stream().allMatch(condition -> contains(condition, aCondition2));
      if (and ? all : logic.getConditions().stream().anyMatch(condition -> contains(condition, aCondition2))) {
        return true;
      }
    }
    if (aCondition2 instanceof TLcdOGCBinaryLogicOperator) {
      TLcdOGCBinaryLogicOperator logic = (TLcdOGCBinaryLogicOperator) aCondition2;
      // With an AND on the right, one part inside the left is enough because the AND selects even
      // less; with an OR, every part must be inside. So an empty OR on the right counts as
      // contained and an empty AND does not.
      return logic.getType() == TLcdOGCBinaryLogicOperator.AND ?
             logic.getConditions().stream().anyMatch(condition -> contains(aCondition1, condition)) :
             logic.getConditions().stream().allMatch(condition -> contains(aCondition1, condition));
    }
    if (aCondition1 instanceof TLcdOGCBBoxOperator && aCondition2 instanceof TLcdOGCBBoxOperator) {
      TLcdOGCBBoxOperator bbox1 = (TLcdOGCBBoxOperator) aCondition1;
      TLcdOGCBBoxOperator bbox2 = (TLcdOGCBBoxOperator) aCondition2;
      // The second box is brought into the first box's reference, and if that fails the answer is
      // false.
      ILcdBounds bounds2 = toReference(bbox2, bbox1.getBoundsGeoReference());
      // Both boxes must test the same geometry property, or both name none, and containment is
      // checked in 2D only.
      return Objects.equals(bbox1.getPropertyName(), bbox2.getPropertyName()) && bounds2 != null && bbox1.getBounds().contains2D(bounds2);
    }
    if (aCondition1 instanceof TLcdOGCResourceId && aCondition2 instanceof TLcdOGCResourceId) {
      // Every id of the second condition must be in the first: ids {a, b, c} contain {a, c}.
      return ((TLcdOGCResourceId) aCondition1).getResourceIds().containsAll(((TLcdOGCResourceId) aCondition2).getResourceIds());
    }
    if (aCondition1 instanceof TLinOGCMinBoundsSizeCondition && aCondition2 instanceof TLinOGCMinBoundsSizeCondition) {
      TLinOGCMinBoundsSizeCondition minSize1 = (TLinOGCMinBoundsSizeCondition) aCondition1;
      TLinOGCMinBoundsSizeCondition minSize2 = (TLinOGCMinBoundsSizeCondition) aCondition2;
      // A smaller minimum passes more objects, so minimums (5, 5) contain (10, 10) but not (10,
      // 4): an object of 1 by 4 passes the latter and fails the former.
      return minSize1.getMinSizeX() <= minSize2.getMinSizeX() && minSize1.getMinSizeY() <= minSize2.getMinSizeY();
    }
    // Any other pair of forms, such as two comparisons, gives false even when one of them does
    // cover the other.
    return false;
  }

  /**
   * Writes the parts of the top level AND that SQL can express (every value a parameter); the
   * other parts form the rest filter.
   */
  @Override
  public ALinOGCFilterAccessor.FilterAsSQL toSQL(ILcdOGCCondition aCondition,
                                                 ILcdModelReference aTargetReference,
                                                 BiFunction<String, ILcdBounds, String> aBoundsConverter,
                                                 BiFunction<Double, Double, String> aMinSizeConverter,
                                                 Function<String, String> aPropertyConverter,
                                                 Function<String, Class> aPropertyTypeConverter,
                                                 String aPrimaryKeyProperty) {
    // One writer holds the converters for all parts, and each part gets its own parameter list, so
    // a part that fails halfway leaves no stray parameters behind.
    SQLWriter writer = new SQLWriter(aTargetReference, aBoundsConverter, aMinSizeConverter, aPropertyConverter, aPropertyTypeConverter, aPrimaryKeyProperty);
    List<String> clauses = new ArrayList<>();
    List<Object> parameters = new ArrayList<>();
    List<ILcdOGCCondition> rest = new ArrayList<>();
    for (ILcdOGCCondition part : flattenAnds(aCondition)) {
      List<Object> partParameters = new ArrayList<>();
      // A part is written whole or not at all; a null clause sends it to the rest filter.
      String clause = writer.write(part, partParameters);
      if (clause != null) {
        // Each clause is wrapped in parentheses so that an OR inside a part cannot bind with the
        // ANDs that join the parts.
        clauses.add("(" + clause + ")");
        parameters.addAll(partParameters);
      } else {
        rest.add(part);
      }
    }
    // Parameters follow the order of the ? markers in the joined clause. The clause is null when
    // no part could be written, and the rest is null when every part was written.
    return new ALinOGCFilterAccessor.FilterAsSQL(clauses.isEmpty() ? null : String.join(" AND ", clauses), parameters, andMerge(rest));
  }

  /**
   * The ORDER BY list ("column ASC, column DESC"), or null when a sort property is no plain
   * property of the objects.
   */
  @Override
  public String toSQL(ILcdOGCSortBy aSortBy, Function<String, String> aPropertyConverter) {
    // A sort with no properties gives null, as does any other sort implementation.
    if (!(aSortBy instanceof TLcdOGCSortBy) || ((TLcdOGCSortBy) aSortBy).getSortProperties().isEmpty()) {
      return null;
    }
    List<String> columns = new ArrayList<>();
    for (TLcdOGCSortProperty sortProperty : ((TLcdOGCSortBy) aSortBy).getSortProperties()) {
      String property = toPropertyName(sortProperty.getPropertyName());
      if (property == null) {
        return null;
      }
      columns.add(aPropertyConverter.apply(property) + (sortProperty.getSortOrder() == TLcdOGCSortProperty.ASCENDING ? " ASC" : " DESC"));
    }
    return String.join(", ", columns);
  }

  /**
   * The name of a property of the objects themselves (a path of one step), else null.
   */
  private static String toPropertyName(TLcdOGCPropertyName aPropertyName) {
    // Only one-step paths count, so "name" gives "name" while "address/city" gives null; the local
    // name is used, so any namespace prefix is dropped.
    return aPropertyName != null && aPropertyName.getXPath().getStepCount() == 1 ? aPropertyName.getXPath().getStepName(0).getLocalName() : null;
  }

  @Override
  public ILcdOGCCondition createAlwaysFalseCondition() {
    // A resource id condition with no identifiers, the form that both isAlwaysFalse and
    // writeResourceId recognise.
    return new TLcdOGCResourceId();
  }

  /**
   * Writes one condition as an SQL expression, adding its values to the parameters; null when
   * SQL cannot express it.
   */
  private static class SQLWriter {

    private final ILcdModelReference fTargetReference;
    private final BiFunction<String, ILcdBounds, String> fBoundsConverter;
    private final BiFunction<Double, Double, String> fMinSizeConverter;
    private final Function<String, String> fPropertyConverter;
    /**
     * Gives the Java type of a property and is used to convert literal values and ids before they
     * become parameters.
     */
    private final Function<String, Class> fPropertyTypeConverter;
    /**
     * The column for resource ids; when it is null, no resource id condition except the
     * always-false one can be written.
     */
    private final String fPrimaryKeyProperty;

    SQLWriter(ILcdModelReference aTargetReference, BiFunction<String, ILcdBounds, String> aBoundsConverter,
              BiFunction<Double, Double, String> aMinSizeConverter, Function<String, String> aPropertyConverter,
              Function<String, Class> aPropertyTypeConverter, String aPrimaryKeyProperty) {
      fTargetReference = aTargetReference;
      fBoundsConverter = aBoundsConverter;
      fMinSizeConverter = aMinSizeConverter;
      fPropertyConverter = aPropertyConverter;
      fPropertyTypeConverter = aPropertyTypeConverter;
      fPrimaryKeyProperty = aPrimaryKeyProperty;
    }

    String write(ILcdOGCCondition aCondition, List<Object> aParameters) {
      // Parameters added before a failure stay in the list the caller passed, and toSQL discards
      // that list for the failed part.
      try {
        return writeCondition(aCondition, aParameters);
      } catch (RuntimeException e) {
        // A converter that does not know a property or cannot query it: the client evaluates it.
        return null;
      }
    }

    private String writeCondition(ILcdOGCCondition aCondition, List<Object> aParameters) {
      if (aCondition instanceof TLcdOGCBinaryLogicOperator) {
        TLcdOGCBinaryLogicOperator logic = (TLcdOGCBinaryLogicOperator) aCondition;
        // An empty AND is written as always true and an empty OR as always false, matching
        // compile.
        if (logic.getConditionCount() == 0) {
          return logic.getType() == TLcdOGCBinaryLogicOperator.AND ? "1 = 1" : "1 = 0";
        }
        List<String> clauses = new ArrayList<>();
        for (ILcdOGCCondition condition : logic.getConditions()) {
          String clause = writeCondition(condition, aParameters);
          if (clause == null) {
            // One sub-condition that cannot be written makes the whole operator unwritable,
            // because leaving it out would change the meaning of an OR.
            return null;
          }
          clauses.add("(" + clause + ")");
        }
        return String.join(logic.getType() == TLcdOGCBinaryLogicOperator.AND ? " AND " : " OR ", clauses);
      }
      if (aCondition instanceof TLcdOGCNotOperator) {
        String clause = writeCondition(((TLcdOGCNotOperator) aCondition).getCondition(), aParameters);
        // NOT is written only when its inner condition is, and it adds no parameters of its own.
        return clause == null ? null : "NOT (" + clause + ")";
      }
      if (aCondition instanceof TLcdOGCBinaryComparisonOperator) {
        return writeComparison((TLcdOGCBinaryComparisonOperator) aCondition, aParameters);
      }
      if (aCondition instanceof TLcdOGCIsLikeOperator) {
        return writeIsLike((TLcdOGCIsLikeOperator) aCondition, aParameters);
      }
      if (aCondition instanceof TLcdOGCIsNullOperator) {
        String property = toPropertyName(((TLcdOGCIsNullOperator) aCondition).getPropertyName());
        return property == null ? null : fPropertyConverter.apply(property) + " IS NULL";
      }
      if (aCondition instanceof TLcdOGCBBoxOperator) {
        TLcdOGCBBoxOperator bbox = (TLcdOGCBBoxOperator) aCondition;
        ILcdBounds bounds = toReference(bbox, fTargetReference);
        // Returns null when the bounds do not reach the target reference, or when the box names a
        // property path of more than one step.
        if (bounds == null || (bbox.getPropertyName() != null && toPropertyName(bbox.getPropertyName()) == null)) {
          return null;
        }
        // The bounds converter receives no parameter list, so whatever it writes must carry the
        // bounds in its own text.
        return fBoundsConverter.apply(toPropertyName(bbox.getPropertyName()), bounds);
      }
      if (aCondition instanceof TLinOGCMinBoundsSizeCondition) {
        TLinOGCMinBoundsSizeCondition minSize = (TLinOGCMinBoundsSizeCondition) aCondition;
        // The minimum sizes, too, go to the converter, which writes them into the clause itself.
        return fMinSizeConverter.apply(minSize.getMinSizeX(), minSize.getMinSizeY());
      }
      if (aCondition instanceof TLcdOGCResourceId) {
        return writeResourceId((TLcdOGCResourceId) aCondition, aParameters);
      }
      return null;
    }

    private String writeComparison(TLcdOGCBinaryComparisonOperator aComparison, List<Object> aParameters) {
      int type = aComparison.getType();
      ILcdOGCExpression first = aComparison.getFirstExpression();
      ILcdOGCExpression second = aComparison.getSecondExpression();
      if (first instanceof TLcdOGCLiteral && second instanceof TLcdOGCPropertyName) {
        // "5 < x" is "x > 5"
        ILcdOGCExpression swap = first;
        first = second;
        second = swap;
        // Only ordering operators are mirrored, because equality and inequality read the same both
        // ways.
        type = type == TLcdOGCBinaryComparisonOperator.GREATER_THAN ? TLcdOGCBinaryComparisonOperator.LESS_THAN :
               type == TLcdOGCBinaryComparisonOperator.LESS_THAN ? TLcdOGCBinaryComparisonOperator.GREATER_THAN :
               type == TLcdOGCBinaryComparisonOperator.GREATER_THAN_OR_EQUAL ? TLcdOGCBinaryComparisonOperator.LESS_THAN_OR_EQUAL :
               type == TLcdOGCBinaryComparisonOperator.LESS_THAN_OR_EQUAL ? TLcdOGCBinaryComparisonOperator.GREATER_THAN_OR_EQUAL : type;
      }
      // The type code picks the operator by position: code 1 gives "=" and code 6 gives "<=". A
      // code outside 1 to 6 throws, and write turns that into null.
      String operator = new String[]{"=", "<>", ">", "<", ">=", "<="}[type - 1];
      String property = first instanceof TLcdOGCPropertyName ? toPropertyName((TLcdOGCPropertyName) first) : null;
      // After the swap the left side must be a one-step property, so a comparison of two literals
      // cannot be written.
      if (property == null) {
        return null;
      }
      String column = fPropertyConverter.apply(property);
      if (second instanceof TLcdOGCPropertyName) {
        String otherProperty = toPropertyName((TLcdOGCPropertyName) second);
        // A comparison of two properties needs no parameters and is written as, for example, a < b
        // with both columns from the converter.
        return otherProperty == null ? null : column + " " + operator + " " + fPropertyConverter.apply(otherProperty);
      }
      // The literal is converted to the left property's type, so "42" against an Integer property
      // becomes the parameter 42; text that reads as no number makes the part unwritable.
      Object value = second instanceof TLcdOGCLiteral ? toPropertyType(((TLcdOGCLiteral) second).getValue(), fPropertyTypeConverter.apply(property)) : null;
      if (value == null) {
        return null;
      }
      if (value instanceof String && !aComparison.isMatchCase()) {
        // Case is ignored by lowering both sides: "Abc" against column NAME is written as
        // LOWER(NAME) = ? with the parameter "abc".
        aParameters.add(((String) value).toLowerCase(Locale.ROOT));
        return "LOWER(" + column + ") " + operator + " ?";
      }
      aParameters.add(value);
      return column + " " + operator + " ?";
    }

    private String writeIsLike(TLcdOGCIsLikeOperator aIsLike, List<Object> aParameters) {
      String property = toPropertyName(aIsLike.getPropertyName());
      Object pattern = aIsLike.getPattern() == null ? null : aIsLike.getPattern().getValue();
      if (property == null || pattern == null) {
        return null;
      }
      String text = pattern.toString();
      StringBuilder like = new StringBuilder();
      // With wildcard '*', single char '.' and escape '\', the pattern a*b\*_ becomes a%b*!_: '*'
      // maps to %, the escaped '*' stays literal, and the SQL '_' gets the '!' escape.
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        // The escape char makes the next character literal; an escape char at the very end is
        // instead checked as a wildcard or single char, and otherwise written as plain text.
        if (c == aIsLike.getEscapeChar() && i + 1 < text.length()) {
          appendPlain(like, text.charAt(++i));
        } else if (c == aIsLike.getWildCard()) {
          like.append('%');
        } else if (c == aIsLike.getSingleChar()) {
          like.append('_');
        } else {
          appendPlain(like, c);
        }
      }
      String column = fPropertyConverter.apply(property);
      // The ESCAPE clause tells the database that '!' is the escape character that appendPlain
      // inserts.
      if (aIsLike.isMatchCase()) {
        aParameters.add(like.toString());
        return column + " LIKE ? ESCAPE '" + SQL_ESCAPE + "'";
      }
      aParameters.add(like.toString().toLowerCase(Locale.ROOT));
      return "LOWER(" + column + ") LIKE ? ESCAPE '" + SQL_ESCAPE + "'";
    }

    private static void appendPlain(StringBuilder aLike, char aCharacter) {
      // Characters that LIKE would read as wildcards, and the escape character itself, get a '!'
      // prefix, so 50% becomes 50!%.
      if (aCharacter == '%' || aCharacter == '_' || aCharacter == SQL_ESCAPE) {
        aLike.append(SQL_ESCAPE);
      }
      aLike.append(aCharacter);
    }

    private String writeResourceId(TLcdOGCResourceId aResourceId, List<Object> aParameters) {
      // No ids always gives a false clause, even when there is no primary key column.
      if (aResourceId.getResourceIds().isEmpty()) {
        return "1 = 0";
      }
      if (fPrimaryKeyProperty == null) {
        return null;
      }
      Class keyType = fPropertyTypeConverter.apply(fPrimaryKeyProperty);
      List<String> markers = new ArrayList<>();
      for (String id : aResourceId.getResourceIds()) {
        // Each id is converted to the key column's type, and a single id that does not fit, such
        // as "x" for a Long key, makes the whole condition unwritable.
        Object key = toPropertyType(id, keyType);
        if (key == null) {
          return null;
        }
        aParameters.add(key);
        markers.add("?");
      }
      // The key property is written as given, not through the property converter: with a Long key,
      // ids 1 and 2 give key IN (?, ?) with the parameters 1 and 2.
      return fPrimaryKeyProperty + " IN (" + String.join(", ", markers) + ")";
    }

    /**
     * The value as the property's type holds it: text to a number for a number property, a number
     * to text for a text property; null when the text reads as no number.
     */
    private static Object toPropertyType(Object aValue, Class aType) {
      // The text is trimmed first, so " 42 " reads as 42.
      if (aValue instanceof String && aType != null && Number.class.isAssignableFrom(aType)) {
        try {
          BigDecimal number = new BigDecimal(((String) aValue).trim());
          // The exact conversions reject fractions and overflow, so "3.5" or "3000000000" for an
          // Integer property gives null. Float and Double take any value, and other Number types
          // receive the BigDecimal itself.
          return aType == Integer.class ? (Object) number.intValueExact() :
                 aType == Long.class ? (Object) number.longValueExact() :
                 aType == Short.class ? (Object) number.shortValueExact() :
                 aType == Float.class ? (Object) number.floatValue() :
                 aType == Double.class ? (Object) number.doubleValue() : number;
        } catch (ArithmeticException | NumberFormatException e) {
          return null;
        }
      }
      if (aValue instanceof Number && aType == String.class) {
        return aValue.toString();
      }
      // Any other value, and any value when the type is unknown (null), is passed on unchanged.
      return aValue;
    }
  }
}
