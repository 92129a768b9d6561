/*
 * Routes OGC filter operations through one shared Impl instance: turning conditions into in-memory
 * filters, comparators and SQL; splitting out a bounding box and minimum sizes; and building,
 * merging and flattening conditions. The static initializer reflectively loads a named
 * implementation class. If loading or instantiating it throws any Exception, the initializer falls
 * back to DummyImpl, which throws UnsupportedOperationException for everything except
 * createAlwaysFalseCondition. Each static method checks its arguments and the shared instance,
 * then delegates. FilterAsSQL and FilterSplit are the final-field result holders that
 * implementations return.
 */
package com.luciad.internal.util;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.ILcdOGCSortBy;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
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
 * Accessor for the filter implementation. When no filter implementation is found in the classpath,
 * an implementation is provided with limited functionality.
 */
@SuppressWarnings("rawtypes")
public abstract class ALinOGCFilterAccessor {

  /**
   * Set by the static initializer and replaceable through initialize; every delegating method
   * reads it on each call, so a replacement takes effect for all later calls.
   */
  private static Impl implementation;

  static {
    try {
      // asSubclass throws ClassCastException if the loaded class does not implement Impl, and
      // newInstance needs an accessible no-argument constructor; both failures land in the catch
      // below.
      ALinOGCFilterAccessor.initialize(Class.forName("com.luciad.internal.ogc.filter.TLinOGCFilterAccessorImpl").asSubclass(Impl.class).newInstance());
    } catch (Exception aE) {
      ALinOGCFilterAccessor.initialize(new DummyImpl());
    }
  }

  /**
   * Passing null makes every delegating method fail with a NullPointerException carrying the "not
   * loaded" message, except the shortcut paths that return before that check.
   */
  public static void initialize(Impl aImpl) {
    implementation = aImpl;
  }

  public static ILcdFilter<Object> asFilter(ILcdOGCCondition aCondition, ILcdModel aModel) {
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.asFilter(aCondition, aModel);
  }

  public static ILcdOGCCondition createAlwaysFalseCondition() {
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.createAlwaysFalseCondition();
  }

  public static Comparator<Object> asComparator(ILcdOGCSortBy aSortBy, ILcdModel aModel) {
    // The sort-by is checked before the implementation, so a null sort-by reports "requires a
    // sorting order" even when no implementation is set.
    Objects.requireNonNull(aSortBy, "asComparator requires a sorting order");
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.asComparator(aSortBy, aModel);
  }

  public static FilterSplit splitOverlaps(ILcdOGCCondition aCondition, ILcdModelReference aGeoReference) {
    // A null condition yields a split with null bounds, zero minimum sizes and a null rest filter
    // without consulting the implementation, so this path also works with DummyImpl.
    if (aCondition == null) {
      return new FilterSplit(null, 0., 0., null);
    }
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.splitOverlaps(aCondition, aGeoReference);
  }

  public static Collection<String> resourceIds(ILcdOGCCondition aCondition) {
    // Null input gives a null result rather than an empty collection, so callers must handle null
    // separately from an empty id set.
    if (aCondition == null) {
      return null;
    }
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.resourceIds(aCondition);
  }

  public static boolean contains(ILcdOGCCondition aCondition1, ILcdOGCCondition aCondition2) {
    // Equal conditions, including two nulls, count as containing each other before delegation; for
    // example contains(null, null) is true even with DummyImpl, while contains(x, null) for
    // non-null x reaches the implementation.
    if (Objects.equals(aCondition1, aCondition2)) {
      return true;
    }
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.contains(aCondition1, aCondition2);
  }

  public static ILcdOGCCondition bbox(ILcdBounds aBounds, ILcdGeoReference aModelReference) {
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    // Checks run in order: the implementation, then null bounds, then undefined bounds, which
    // raise IllegalArgumentException instead of reaching Impl.bbox.
    Objects.requireNonNull(aBounds, "bbox does not accept a null bounds");
    if (!ALcdBounds.isDefined(aBounds)) {
      throw new IllegalArgumentException("bbox does not accept an undefined bounds");
    }
    return implementation.bbox(aBounds, aModelReference);
  }

  public static ILcdOGCCondition minSize(double aMinSizeX, double aMinSizeY) {
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.minBoundsSize(aMinSizeX, aMinSizeY);
  }

  public static List<ILcdOGCCondition> flattenAnds(ILcdOGCCondition aCondition) {
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.flattenAnds(aCondition);
  }

  public static ILcdOGCCondition and(ILcdOGCCondition... aConditions) {
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    // Arrays.asList wraps the varargs array in a fixed-size list backed by it; a call with no
    // arguments passes an empty list to andMerge.
    return implementation.andMerge(Arrays.asList(aConditions));
  }

  public static ILcdOGCCondition or(ILcdOGCCondition... aConditions) {
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.orMerge(Arrays.asList(aConditions));
  }

  public static FilterAsSQL toSQL(ILcdOGCCondition aCondition,
                                  ILcdModelReference aTargetReference,
                                  BiFunction<String, ILcdBounds, String> aBoundsConverter,
                                  BiFunction<Double, Double, String> aMinSizeConverter,
                                  Function<String, String> aPropertyConverter,
                                  Function<String, Class> aPropertyTypeConverter,
                                  String aPrimaryKeyProperty) {
    // The condition is checked first, so a null condition reports "requires a filter" regardless
    // of whether an implementation is loaded.
    Objects.requireNonNull(aCondition, "toSQL requires a filter");
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.toSQL(aCondition, aTargetReference, aBoundsConverter, aMinSizeConverter, aPropertyConverter, aPropertyTypeConverter, aPrimaryKeyProperty);
  }

  public static String toSQL(ILcdOGCSortBy aSortBy,
                             Function<String, String> aPropertyConverter) {
    // Unlike the condition overload, this variant returns only an SQL string, with no parameter
    // list or rest filter.
    Objects.requireNonNull(aSortBy, "toSQL requires a sort-by");
    Objects.requireNonNull(implementation, "OGC Filter component not loaded");
    return implementation.toSQL(aSortBy, aPropertyConverter);
  }

  /**
   * Contract that the reflectively loaded class, or any instance passed to initialize, must
   * satisfy; the static methods map onto it one to one, except that and and or delegate to
   * andMerge and orMerge.
   */
  public interface Impl {

    ILcdFilter<Object> asFilter(ILcdOGCCondition aCondition, ILcdModel aModel);

    Comparator<Object> asComparator(ILcdOGCSortBy aSortBy, ILcdModel aModel);

    FilterSplit splitOverlaps(ILcdOGCCondition aCondition, ILcdModelReference aGeoReference);

    Collection<String> resourceIds(ILcdOGCCondition aCondition);

    List<ILcdOGCCondition> flattenAnds(ILcdOGCCondition aCondition);

    ILcdOGCCondition andMerge(List<ILcdOGCCondition> aParts);

    ILcdOGCCondition orMerge(List<ILcdOGCCondition> aParts);

    ILcdOGCCondition bbox(ILcdBounds aBounds, ILcdGeoReference aModelReference);

    ILcdOGCCondition minBoundsSize(double aMinSizeX, double aMinSizeY);

    boolean contains(ILcdOGCCondition aCondition1, ILcdOGCCondition aCondition2);

    FilterAsSQL toSQL(ILcdOGCCondition aCondition,
                      ILcdModelReference aTargetReference,
                      BiFunction<String, ILcdBounds, String> aBoundsConverter,
                      BiFunction<Double, Double, String> aMinSizeConverter,
                      Function<String, String> aPropertyConverter,
                      Function<String, Class> aPropertyTypeConverter,
                      String aPrimaryKeyProperty);

    String toSQL(ILcdOGCSortBy aSortBy,
                 Function<String, String> aPropertyConverter);

    @Deprecated
    ILcdOGCCondition createAlwaysFalseCondition();
  }

  /**
   * Holds an SQL string, its parameter list and a remaining condition, exactly as produced by
   * Impl.toSQL; the constructor stores the list reference as given.
   */
  public final static class FilterAsSQL {
    public final String sql;
    public final List<Object> parameters;
    public final ILcdOGCCondition restFilter;

    public FilterAsSQL(String aSql, List<Object> aParameters, ILcdOGCCondition aRestFilter) {
      sql = aSql;
      parameters = aParameters;
      restFilter = aRestFilter;
    }
  }

  /**
   * Result of splitOverlaps, pairing bounds and minimum sizes with a remaining condition; it
   * defines equals and hashCode so splits can be compared by value.
   */
  public final static class FilterSplit {
    public final ILcdBounds bounds;
    public final double minSizeX;
    public final double minSizeY;
    public final ILcdOGCCondition restFilter;

    public FilterSplit(ILcdBounds aBounds, double aMinSizeX, double aMinSizeY, ILcdOGCCondition aRestFilter) {
      bounds = aBounds;
      minSizeX = aMinSizeX;
      minSizeY = aMinSizeY;
      restFilter = aRestFilter;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      FilterSplit that = (FilterSplit) aO;

      // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
      // doubleToLongBits values that hashCode uses.
      if (Double.compare(that.minSizeX, minSizeX) != 0) return false;
      if (Double.compare(that.minSizeY, minSizeY) != 0) return false;
      // Bounds and rest filter are equal when both are null or when equals on the non-null side
      // says so.
      if (bounds != null ? !bounds.equals(that.bounds) : that.bounds != null) return false;
      return restFilter != null ? restFilter.equals(that.restFilter) : that.restFilter == null;
    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      result = (bounds != null ? bounds.hashCode() : 0);
      temp = Double.doubleToLongBits(minSizeX);
      // Folds the 64 bits into an int by XOR-ing the high half into the low half; for minSizeX 1.0
      // the bits are 0x3FF0000000000000, and the fold gives 0x3FF00000.
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(minSizeY);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + (restFilter != null ? restFilter.hashCode() : 0);
      return result;
    }
  }

  /**
   * Fallback used when the implementation class cannot be loaded; every operation except
   * createAlwaysFalseCondition throws the same UnsupportedOperationException.
   */
  private static class DummyImpl implements Impl {

    @Override
    public ILcdFilter<Object> asFilter(ILcdOGCCondition aCondition, ILcdModel aModel) {
      throw createUnsupportedException();
    }

    @Override
    public Comparator<Object> asComparator(ILcdOGCSortBy aSortBy, ILcdModel aModel) {
      throw createUnsupportedException();
    }

    @Override
    public FilterSplit splitOverlaps(ILcdOGCCondition aCondition, ILcdModelReference aGeoReference) {
      throw createUnsupportedException();
    }

    @Override
    public Collection<String> resourceIds(ILcdOGCCondition aCondition) {
      throw createUnsupportedException();
    }

    @Override
    public List<ILcdOGCCondition> flattenAnds(ILcdOGCCondition aCondition) {
      throw createUnsupportedException();
    }

    @Override
    public ILcdOGCCondition andMerge(List<ILcdOGCCondition> aParts) {
      throw createUnsupportedException();
    }

    @Override
    public ILcdOGCCondition orMerge(List<ILcdOGCCondition> aParts) {
      throw createUnsupportedException();
    }

    @Override
    public ILcdOGCCondition bbox(ILcdBounds aBounds, ILcdGeoReference aModelReference) {
      throw createUnsupportedException();
    }

    @Override
    public ILcdOGCCondition minBoundsSize(double aMinSizeX, double aMinSizeY) {
      throw createUnsupportedException();
    }

    @Override
    public boolean contains(ILcdOGCCondition aCondition1, ILcdOGCCondition aCondition2) {
      throw createUnsupportedException();
    }

    @Override
    public FilterAsSQL toSQL(ILcdOGCCondition aCondition,
                             ILcdModelReference aTargetReference,
                             BiFunction<String, ILcdBounds, String> aBoundsConverter,
                             BiFunction<Double, Double, String> aMinSizeConverter,
                             Function<String, String> aPropertyConverter,
                             Function<String, Class> aPropertyTypeConverter,
                             String aPrimaryKeyProperty) {
      throw createUnsupportedException();
    }

    @Override
    public String toSQL(ILcdOGCSortBy aSortBy,
                        Function<String, String> aPropertyConverter) {
      throw createUnsupportedException();
    }

    @Override
    public ILcdOGCCondition createAlwaysFalseCondition() {
      // Returns a new anonymous condition with no members on each call, so two results are
      // distinct objects, and Objects.equals in contains treats them as unequal.
      return new ILcdOGCCondition() {};
    }

    /**
     * Returns rather than throws the exception so that callers can write throw
     * createUnsupportedException(), which satisfies the compiler in methods that must return a
     * value.
     */
    private RuntimeException createUnsupportedException() {
      return new UnsupportedOperationException("This is a dummy filter implementation with limited functionality. Make " +
                                               "sure the OGC filter component is present on the classpath to avoid this exception.");
    }
  }
}
