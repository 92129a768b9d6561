/*
 * Each public static method here checks that a shared FilterFactory is present and then hands its
 * arguments to the matching factory method, returning the result unchanged. The static initializer
 * picks that factory once when the class loads. setAccessor can replace it later, and every call
 * after that uses the new one. A few methods answer on their own without the factory: null filters
 * in toFilterBounds and getPropertyNames, and equal filters in isEquivalent.
 */
package com.luciad.internal.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.query.CrsReference;
import com.luciad.ogc.query.ReferenceSource;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Static entry point to the OGC filter component, loaded reflectively. When loading fails, the
 * dummy factory is used instead.
 */
public abstract class OgcFilterFacade {
  /**
   * The one factory that every static method here reads; setAccessor is the only code that writes
   * it after class loading.
   */
  private static FilterFactory accessor;

  static {
    try {
      // Loading, the asSubclass cast or newInstance can fail, for example when the class is
      // absent, is not a FilterFactory, or has no usable no-argument constructor; the catch below
      // handles all of these.
      FilterFactory filterFactory = Class.forName("com.luciad.internal.ogc.filter.TLinOGCFilterAccessorImpl").asSubclass(FilterFactory.class).newInstance();
      setAccessor(filterFactory);
    }
    catch (Exception e) {
      // Any such failure falls back to the dummy factory instead of failing class initialization,
      // so the facade stays usable.
      setAccessor(new DummyFilterFactory());
    }
  }

  /**
   * Null is accepted here; every later call that needs the factory then throws
   * NullPointerException with the "not loaded" message.
   */
  public static void setAccessor(FilterFactory aAccessor) {
    accessor = aAccessor;
  }

  public static ILcdFilter<Object> toPredicate(CrsReference filter, ILcdModel model) {
    // Never fails with the static initializer in place, but it guards against setAccessor(null).
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.evaluate(filter, model);
  }

  public static CrsReference createFilter() {
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.createDefaultFilter();
  }

  /**
   * The sort order is checked before the factory, so a null sortBy is reported even when no
   * factory is loaded.
   */
  public static Comparator<Object> asComparator(ReferenceSource sortBy, ILcdModel model) {
    Objects.requireNonNull(sortBy, "asComparator requires a sorting order");
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.createComparator(sortBy, model);
  }

  public static FilterBounds toFilterBounds(CrsReference filter, ILcdModelReference filterCRS) {
    // A null filter yields empty bounds, a 0 to 0 range and no filter, and the accessor is never
    // touched.
    if (filter == null) {
      return new FilterBounds(null, 0, 0, null);
    }
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.createReferenceFilter(filter, filterCRS);
  }

  public static Collection<String> getPropertyNames(CrsReference filter) {
    if (filter == null) {
      // Returns null, not an empty collection, when the filter is null.
      return null;
    }
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.getPropertyNames(filter);
  }

  /**
   * Filters that are not equal, including one null and one non-null, are left to the factory's
   * matches to decide.
   */
  public static boolean isEquivalent(CrsReference filter1, CrsReference filter2) {
    // Equal filters, including two nulls, short-circuit to true without needing the accessor.
    if (Objects.equals(filter1, filter2)) {
      return true;
    }
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.matches(filter1, filter2);
  }

  /**
   * The factory check comes first, so a missing factory is reported before a null or undefined
   * bbox.
   */
  public static CrsReference createBboxFilter(ILcdBounds bbox, GeodeticModelReference crs) {
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    Objects.requireNonNull(bbox, "bbox does not accept a null bounds");
    // Rejects undefined bounds here, before the accessor sees them.
    if (!AbstractBounds.isDefined(bbox)) {
      throw new IllegalArgumentException("bbox does not accept an undefined bounds");
    }
    return accessor.createFilter(bbox, crs);
  }

  public static CrsReference createCoordinateFilter(double from, double to) {
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.createRangeFilter(from, to);
  }

  /**
   * The filter goes to the factory as is, even when it is null.
   */
  public static List<CrsReference> splitFilters(CrsReference filter) {
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.getOperands(filter);
  }

  public static CrsReference createAndFilter(CrsReference... filters) {
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    // Arrays.asList gives a fixed-size view of the varargs array, with no copy.
    return accessor.and(Arrays.asList(filters));
  }

  /**
   * Same as createAndFilter, but the list is combined with or.
   */
  public static CrsReference createOrFilter(CrsReference... filters) {
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.or(Arrays.asList(filters));
  }

  /**
   * The filter is checked before the factory, so a null filter is reported first; the resolver and
   * function arguments go to the factory unchanged.
   */
  public static SqlQuery toSqlQuery(
          CrsReference aFilter, ILcdModelReference aFilterReferenceInterface,
          BiFunction<String, ILcdBounds, String> aSpatialFunction,
          BiFunction<Double, Double, String> aAttributeRangeFunction,
          Function<String, String> aPropertyNameResolver,
          Function<String, Class> aClassResolver,
          String aGeometryColumn) {
    Objects.requireNonNull(aFilter, "toSQL requires a filter");
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.createFilterEvaluator(
            aFilter, aFilterReferenceInterface,
            aSpatialFunction, aAttributeRangeFunction,
            aPropertyNameResolver, aClassResolver,
            aGeometryColumn
    );
  }

  public static String toSqlOrderBy(
          ReferenceSource aSortBy,
          Function<String, String> aPropertyNameResolver
  ) {
    // The sort order is checked before the factory, as in asComparator.
    Objects.requireNonNull(aSortBy, "toSQL requires a sort-by");
    Objects.requireNonNull(accessor, "OGC Filter component not loaded");
    return accessor.format(aSortBy, aPropertyNameResolver);
  }
}
