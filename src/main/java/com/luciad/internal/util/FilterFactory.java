package com.luciad.internal.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.query.CrsReference;
import com.luciad.ogc.query.ReferenceSource;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Interface to access an OGC filter factory.
 */
public interface FilterFactory {

  /**
   * Returns an accept filter for the given filter.
   *
   * @param aFilter the filter to convert into an accept filter
   * @param aModel the model
   * @return the accept filter
   */
  ILcdFilter<Object> evaluate(CrsReference aFilter, ILcdModel aModel);

  /**
   * Returns the comparator for the given sort by.
   *
   * @param aSortBy the sort by to be converted into a comparator
   * @param aModel the model
   * @return the comparator
   */
  Comparator<Object> createComparator(ReferenceSource aSortBy, ILcdModel aModel);

  /**
   * Returns a filter that describes the bounds that are the target of the given filter.
   *
   * @param aFilter the filter to be inspected
   * @param aMR     the model reference
   * @return the filter describing the filter bounds
   */
  FilterBounds createReferenceFilter(CrsReference aFilter, ILcdModelReference aMR);

  /**
   * Returns the property names of this filter.
   *
   * @param aSqlQuery the filter
   * @return the property names
   */
  Collection<String> getPropertyNames(CrsReference aSqlQuery);

  /**
   * Returns a list of the operands for this filter.
   *
   * @param aSqlQuery the filter
   * @return the operands
   */
  List<CrsReference> getOperands(CrsReference aSqlQuery);

  /**
   * Combines the filters so that all must match.
   */
  CrsReference and(List<CrsReference> aFilters);

  /**
   * Combines the filters so that any may match.
   */
  CrsReference or(List<CrsReference> aFilters);

  /**
   * Builds a spatial filter for the bounds in the given geodetic reference.
   */
  CrsReference createFilter(ILcdBounds aBounds, GeodeticModelReference aMR);

  /**
   * Builds a filter on elevation between the two values.
   */
  CrsReference createRangeFilter(double aFromElevation, double aToElevation);

  /**
   * Compares two filters with each other.
   */
  boolean matches(CrsReference aFilter1, CrsReference aFilter2);

  /**
   * Builds a SQL query for the filter; the functions supply quoted predicates for bounds and
   * ranges, quoted property names and property types for the given table.
   */
  SqlQuery createFilterEvaluator(
      CrsReference aFilter,
      ILcdModelReference aMR,
      BiFunction<String, ILcdBounds, String> aBoundsQuotedPredicateFactory,
      BiFunction<Double, Double, String> aRangeQuotedPredicateFactory,
      Function<String, String> aPropertyNameQuoter,
      Function<String, Class> aPropertyTypeProvider,
      String aTableName);

  /**
   * Formats the sort order as text, quoting property names with the given function.
   */
  String format(ReferenceSource aSortBy, Function<String, String> aPropertyQuoter);

  /**
   * Creates a default filter instance
   *
   * @return a default filter
   */
  @Deprecated
  CrsReference createDefaultFilter();
}
